/*
 * Reads and writes a fixed subset of an ANALYZE header: volume dimensions, bits per voxel, voxel
 * spacing and the maximum and minimum grey levels, held as package fields. The constructor settles
 * the header file name. readHeader loads the first 348 bytes into a buffer and picks fields at
 * fixed byte offsets, and saveHeader writes those same fields at the same offsets with zero bytes
 * between them, so a saved file reads back into the same values.
 */
package edu.ucla.loni.Virtual3D;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** This class reads and writes the ANALYZE+LONI header (HDR). Note that this
    code does not support byte-swapping; values are always read and
    written in Big Endian order.
 */

class AnalyzeHeader{
	
	short bits = 0;
	short x_dim = 0, y_dim = 0, z_dim = 0, t_dim = 0;
	float x_step = 1.0F, y_step = 1.0F, z_step = 1.0F;
	int glmax = 0;
	int glmin = 0;
	/**
	 * Sized for the whole 348-byte header, although only the fields below are decoded.
	 */
	private byte[] fullheader = new byte[348];
	String HDR_file = "";

	AnalyzeHeader(String filename) throws IOException {
	    // Example: "brain" and "brain.img" both become "brain.hdr", while "brain.lhd" or
	    // "brain.header" are kept as given.
	    if (!filename.endsWith(".hdr") && !filename.endsWith(".img") && !filename.endsWith(".LHD") && !filename.endsWith(".lhd") && !filename.endsWith(".header")) {
		filename = filename + ".hdr";
	    } else if ( filename.endsWith(".img") ) {
		filename = filename.substring(0,filename.length()-4) + ".hdr";
	    }
	    HDR_file = filename;
	}
	
	void readHeader() {
	    readHeader(HDR_file);
	}
	
	void readHeader(String filename) {
		try {
			FileInputStream fr;
			fr = new FileInputStream(filename);
	 		fr.read( fullheader );
			fr.close();		
			DataInputStream fr2 = new DataInputStream(
					new ByteArrayInputStream(fullheader));
         	// Offsets: the four dimensions sit at bytes 42, 44, 46 and 48; after 22 more bytes,
         	// bits is at 72; after 6 more, the three steps are at 80, 84 and 88; after 48 more,
         	// glmax is at 140 and glmin at 144.
         	fr2.skipBytes(42);
         	x_dim = fr2.readShort();
         	y_dim = fr2.readShort();
         	z_dim = fr2.readShort();
       		t_dim = fr2.readShort();
         	fr2.skipBytes(22);
			bits = fr2.readShort();
         	fr2.skipBytes(6);
         	x_step = fr2.readFloat();
 			y_step = fr2.readFloat();
 			z_step = fr2.readFloat();
 			fr2.skipBytes(48);
       		glmax = fr2.readInt();
 			glmin = fr2.readInt();

			fr2.close();
			System.out.println("AnalyzeHeader::File: " + filename + "\n" +
							   "getBits()=" + getBits());
		}
		catch(IOException e) {
			// Errors are only printed; fields keep their previous values or defaults.
			System.out.println("Can't open for reading header LHD file:"+filename);
		}
	}
	
	void writeHeader() {
	    saveHeader(HDR_file);
	}
	void writeHeader(String filename) {
	    saveHeader(filename);
	}
	void saveHeader() {
	    saveHeader(HDR_file);
	}   
	void saveHeader(String filename) {
		try{
			FileOutputStream fw = new FileOutputStream(filename);
			DataOutputStream fw2 = new DataOutputStream(fw);
			// Padding mirrors the skips in readHeader so each field lands at the offset it is read
			// from; the written file ends after glmin at byte 148, with every other byte zero.
			byte[] skip_bytes = new byte[42];
			int i;
			for(i=0; i<42; i++) skip_bytes[i]=0;
			fw2.write(skip_bytes,0,42);
			fw2.writeShort(x_dim);
			fw2.writeShort(y_dim);
			fw2.writeShort(z_dim);
			fw2.writeShort(t_dim);
			skip_bytes = new byte[22];
			for(i=0; i<22; i++) skip_bytes[i]=0;
			fw2.write(skip_bytes,0,22);
			fw2.writeShort(bits);
			skip_bytes = new byte[6];
			for(i=0; i<6; i++) skip_bytes[i]=0;
			fw2.write(skip_bytes,0,6);
			fw2.writeFloat(x_step);
			fw2.writeFloat(y_step);
			fw2.writeFloat(z_step);
			skip_bytes = new byte[48];
			for(i=0; i<48; i++) skip_bytes[i]=0;
			fw2.write(skip_bytes,0,48);
			fw2.writeInt(glmax);
			fw2.writeInt(glmin);
			fw2.close();
			fw.close();
		}
		catch(IOException e){
			System.out.println("Can't open for reading header LHD file:"+filename);
		}
	}
	
	void AnalyzeToLONI_headerConvert() {
	    
	}

    void LONI_to_Analyze_headerConvert() {
	    
	}
    
	short getBits() { return bits; }
	short getXdim() { return x_dim; }
	short getYdim() { return y_dim; }
	short getZdim() { return z_dim; }
	short getTdim() { return t_dim; }
	float getXstep() { return x_step; }
	float getYstep() { return y_step; }
	float getZstep() { return z_step; }
	int getGLmax() { return glmax; }
	int getGLmin() { return glmin; }
	
	void setBits(short b) { bits = b; }
    void setXdim(short x) { x_dim = x; }
    void setYdim(short y) { y_dim = y; }
    void setZdim(short z) { z_dim = z; }
    void setTdim(short t) { t_dim = t; }
    void setXstep(float x) { x_step = x; }
    void setYstep(float y) { y_step = y; }
    void setZstep(float z) { z_step = z; }
    void setGLmax(int max) { glmax = max; }
    void setGLmin(int min) { glmin = min; }
	
	
	
}

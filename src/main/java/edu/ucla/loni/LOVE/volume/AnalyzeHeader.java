/*
 * Reads and writes a 348-byte image header and the raw byte volume that goes with it. The
 * constructor works out the header path in HDR_file, and the no-argument read and write methods
 * all use that path. readHeader reads big-endian dimensions, bits, voxel steps and glmax/glmin
 * from fixed offsets into fields. The getters and setters expose those fields. saveHeader writes
 * the fields back at the same offsets with zeros everywhere else, and saveLONIHeader writes a
 * subset of them as key=value text. writeVolume writes a [z][y][x] byte array to the .img file
 * that matches HDR_file.
 */
package edu.ucla.loni.LOVE.volume;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

public class AnalyzeHeader{

    /**
     * Header fields that readHeader fills and that saveHeader and saveLONIHeader write out; the
     * trailing comments give the byte width of each field.
     */
    short				bits = 0;
    short				x_dim = 0, y_dim = 0, z_dim = 0;            // 2+2+2+2
    short 				t_dim = 0;                                  // 2
    float				x_step = 1, y_step = 1, z_step = 1;         // 4+4+4
    int                         glmax = 0;
    int                         glmin = 0;

    /**
     * 48*7+12 = 348 bytes, the whole header; readHeader parses from this copy, but saveHeader does
     * not write it back and rebuilds the header from the fields instead.
     */
    private byte[] fullheader = new byte[48 * 7 + 12];              // entire  Analyze header

    /**
     * Path used by every no-argument read, write and save method; only the constructor sets it.
     */
    String HDR_file = "";

    /**
     * Only works out the header file name; no file is opened until readHeader or a save method is
     * called.
     */
    AnalyzeHeader(String filename) throws IOException {
        
        // For example "brain" becomes "brain.hdr", "brain.img" becomes "brain.hdr", and
        // "brain.LHD" or "brain.header" stay unchanged.
        if (!filename.endsWith(".hdr") &&
            !filename.endsWith(".img") &&
            !filename.endsWith(".LHD") &&
            !filename.endsWith(".lhd") &&
            !filename.endsWith(".header")) {
            // If filename has no known header extension, 
            // then append ".hdr" to file name
            filename = new StringBuffer(filename).append(".hdr").toString();        

        } else if (filename.endsWith(".img")) {
            // If filename ends with ".img", 
            // then replace it with ".hdr"
            filename = new StringBuffer(filename.substring(0,filename.length()-4)).append(".hdr").toString();
        }
        HDR_file = filename;

    } // end of AnalyzeHeader constructor
    
    
    void readHeader() {
        
        readHeader(HDR_file);
    }

    /**
     * Reads the whole header into fullheader, then parses selected fields from that in-memory
     * copy.
     */
    void readHeader( String filename ) {

        // read the whole 348 bytes into our array memory structure for later writeout
        // Open the file for read in FullHeader mode
        try {
            FileInputStream  fiStream = new FileInputStream( filename );
            fiStream.read( fullheader );
            fiStream.close();
            // DataInputStream reads big-endian, so a header written in little-endian byte order
            // gives byte-swapped values; every read ends by offset 148, inside the 348-byte array.
            DataInputStream diStream = new DataInputStream( new ByteArrayInputStream(fullheader) );
            // The four shorts x_dim..t_dim sit at byte offsets 42 to 49.
            diStream.skipBytes(42);		// skip through the header structure prior to x_dim[]
            x_dim = diStream.readShort();
            y_dim = diStream.readShort();
            z_dim = diStream.readShort();
            t_dim = diStream.readShort();
            // 50 + 22 = 72, the offset of the bits short.
            diStream.skipBytes(22);		// skip through the header structure to bits
            bits = diStream.readShort();
            // 74 + 6 = 80, where the three float steps start (offsets 80 to 91).
            diStream.skipBytes(6);		// skip through the header structure to pixdim[
            x_step = diStream.readFloat();
            y_step = diStream.readFloat();
            z_step = diStream.readFloat();
            // 92 + 48 = 140, so glmax is at offset 140 and glmin at 144.
            diStream.skipBytes(48);                     // here we skip to the glmax and glmin vars in the header
            glmax = diStream.readInt();
            glmin = diStream.readInt();
            diStream.close();

            System.out.println("AnalyzeHeader::File: " + filename + "\n" + "getBits()=" + getBits());
        } catch (IOException e) {
            System.out.println( "Can't open for reading header LHD file:" + filename );
        }
    }
    
    
    /**
     * The writeHeader and writeLONIHeader overloads only forward to saveHeader and saveLONIHeader.
     */
    void writeHeader() {
        
        saveHeader(HDR_file);
    }
    
    void writeHeader( String filename ) {

        saveHeader(filename);
    }

    void writeLONIHeader() {
        
        saveLONIHeader(HDR_file);
    }
    
    void writeLONIHeader( String filename ) {

        saveLONIHeader(filename);
    }

    /**
     * Writes only raw voxel bytes, one x row at a time, with y rows inside each z slice; for a
     * 30x20x10 [z][y][x] array the file is 6000 bytes. No header is written here.
     */
    void writeVolume(byte[][][] voi_volume) {
        
        // voi_volume is indexed [z][y][x]

        DataOutputStream f_out;
        // Swaps the header extension for ".img", so "brain.hdr" writes "brain.img".
        String IMG_file = new String(HDR_file.substring(0,HDR_file.length()-(HDR_file.endsWith(".header") ? 7 : 4))+".img");
        
        System.err.println("(writeVolume):: writing file: " + IMG_file);
        
        try {
            f_out = new DataOutputStream( new FileOutputStream( IMG_file ) );

            System.err.println("Writing out MASK volume: ");
            for (int z=0; z< voi_volume.length; z++) {
                System.err.print(".");
                // Row count and row length are taken from voi_volume[0] and voi_volume[0][0] for
                // every slice, so all slices and rows must share those sizes.
                for (int y=0; y< voi_volume[0].length; y++) {
                    f_out.write( voi_volume[z][y], 0, voi_volume[0][0].length );
                }
            }
            System.err.println(".  Done!");
            
            f_out.close();
        } catch ( FileNotFoundException e ) {
            System.out.println( "(AnalyzeHeader)Can't Read data file: " + IMG_file + "\n\t Exiting ..." );
        } catch ( IOException e ) {
            System.out.println( "(AnalyzeHeader)Can't READ 4 your BYTE data entries!!!" );
        } catch ( Exception e ) {
            System.out.println( "(AnalyzeHeader)Can't READ 5 your BYTE data entries!!!" );
            System.out.println( "(AnalyzeHeader)Exception: "+e );
        }
    }

    void saveHeader() {
        
        saveHeader(HDR_file);
    }

    /**
     * Lays out the same offsets readHeader uses: 42 zero bytes, four shorts, 22 zeros, bits, 6
     * zeros, three floats, 48 zeros, two ints and 200 zeros, for a total of 348 bytes.
     */
    void saveHeader( String filename ) {

        // write out the whole 348 byte header, zero-filling the fields we don't keep
        try {
            FileOutputStream foStream = new FileOutputStream( filename );
            DataOutputStream doStream = new DataOutputStream( foStream );
            byte[] skip_bytes = new byte[42];
            for ( int i=0; i<42; i++){ skip_bytes[i] = 0;}
            doStream.write(skip_bytes,0,42);		// skip through the header structure prior to x_dim[]
            
            doStream.writeShort(x_dim);
            doStream.writeShort(y_dim);
            doStream.writeShort(z_dim);
            doStream.writeShort(t_dim);
            skip_bytes = new byte[22];
            for ( int i=0; i<22; i++){ skip_bytes[i] = 0;}
            doStream.write(skip_bytes,0,22);		// skip through the header structure to bits
            
            // The field itself is set to 8 before writing, so getBits returns 8 after any save
            // whatever was read or set.
            bits = 8;
            doStream.writeShort(bits);
            skip_bytes = new byte[6];
            for ( int i=0; i<6; i++){ skip_bytes[i] = 0;}
            doStream.write(skip_bytes,0,6);		// skip through the header structure to pixdim[

            doStream.writeFloat(x_step);
            doStream.writeFloat(y_step);
            doStream.writeFloat(z_step);
            skip_bytes = new byte[48];
            for ( int i=0; i<48; i++){ skip_bytes[i] = 0;}
            doStream.write(skip_bytes,0,48);            // here we skip to the glmax and glmin vars in the header

            doStream.writeInt(glmax);
            doStream.writeInt(glmin);
            skip_bytes = new byte[200];
            for ( int i=0; i<200; i++){ skip_bytes[i] = 0;}
            // 148 + 200 = 348, which pads the file to the full header size.
            doStream.write(skip_bytes,0,200);           // here we skip the rest of the header
            
            // Closing the DataOutputStream also closes foStream, so the second close has no
            // further effect.
            doStream.close();
            foStream.close();
        } catch (IOException e) {
            System.out.println( "(AnalyzeHeader)::Can't open for writing ANALYZE *.hdr file:" + filename );
        }
    }

    void saveLONIHeader() {
        
        saveLONIHeader(HDR_file);
    }
    
    /**
     * Writes ten lines of text; bits/pixel is always 8, the three start values are always 0, and
     * t_dim, glmax and glmin are not written.
     */
    void saveLONIHeader( String filename ) {
        FileWriter       fileWrite;
        BufferedWriter   buffWrite;

        // write out the LONI text header, one key=value per line
        try {
            fileWrite  = new FileWriter( filename );
            buffWrite  = new BufferedWriter( fileWrite );

            buffWrite.write( "bits/pixel=" + 8 ); buffWrite.newLine();
            buffWrite.write( "x_dim=" + x_dim ); buffWrite.newLine();
            buffWrite.write( "y_dim=" + y_dim ); buffWrite.newLine();
            buffWrite.write( "z_dim=" + z_dim ); buffWrite.newLine();
            // Floats use Java's default formatting, so a step of 1 is written as "1.0".
            buffWrite.write( "x_step=" + x_step ); buffWrite.newLine();
            buffWrite.write( "y_step=" + y_step ); buffWrite.newLine();
            buffWrite.write( "z_step=" + z_step ); buffWrite.newLine();
            buffWrite.write( "x_start=" + 0 ); buffWrite.newLine();
            buffWrite.write( "y_start=" + 0 ); buffWrite.newLine();
            buffWrite.write( "z_start=" + 0 ); buffWrite.newLine();
            
            buffWrite.close();

        } catch (IOException e) {
            System.out.println( "(AnalyzeHeader)::Can't open for writing LONI LHD file:" + filename );
        }
    }
    
    
    
    void AnalyzeToLONI_headerConvert() {
    }

    void LONI_to_Analyze_headerConvert() {
    }


    short getBits() {return bits;}
    short getXdim() {return x_dim;}
    short getYdim() {return y_dim;}
    short getZdim() {return z_dim;}
    short getTdim() {return t_dim;}
    float getXstep() {return x_step;}
    float getYstep() {return y_step;}
    float getZstep() {return z_step;}
    int getGLmax() {return glmax; }
    int getGLmin() {return glmin; }

    /**
     * Setters only change the in-memory fields; nothing reaches disk until a save or write method
     * runs.
     */
    void setBits(short b) {bits=b;}
    void setXdim(short x) {x_dim=x;}
    void setYdim(short y) {y_dim=y;}
    void setZdim(short z) {z_dim=z;}
    void setTdim(short t) {t_dim=t;}
    void setXstep(float x) {x_step=x;}
    void setYstep(float y) {y_step=y;}
    void setZstep(float z) {z_step=z;}
    void setGLmax(int max) {glmax=max; }
    void setGLmin(int min) {glmin=min; }

}

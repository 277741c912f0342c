/*
 * Reads and writes the fixed 348-byte binary header of an Analyze volume, plus a plain-text LONI
 * header and a raw byte image file. The constructor settles the header file name, and the
 * no-argument read and write methods use that name. readHeader fills the size, step, bits and
 * grey-level fields from big-endian offsets, and getters and setters expose them. saveHeader
 * writes those fields back at the same offsets with zeros elsewhere. writeVolume derives the .img
 * name from the header name.
 */
package edu.ucla.loni.LOVE;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

public class AnalyzeHeader 
{
      /**
       * These defaults apply until readHeader or the setters change them: zero sizes and bits, and
       * unit voxel steps.
       */
      short                        bits = 0;
      short                        x_dim = 0;
      short                        y_dim = 0;
      short                        z_dim = 0;
      short                        t_dim = 0;
      float                        x_step = (float)1.0;
      float                        y_step = (float)1.0;
      float                        z_step = (float)1.0;
      int                          glmax = 0;
      int                          glmin = 0;
      /**
       * Holds the header bytes read from disk; 348 matches the byte count saveHeader writes, and
       * every read offset falls inside it.
       */
      private byte[]               fullheader = new byte[348];
      String HDR_file = "";


/**
 * Turns the name into a header file name: "brain.img" becomes "brain.hdr" and "brain" becomes
 * "brain.hdr". Names ending in .hdr, .LHD, .lhd or .header are kept as given.
 */
AnalyzeHeader(String hdr_file) throws IOException
{
    if ( ((hdr_file).endsWith(".hdr")) || ((hdr_file).endsWith(".img")) || ((hdr_file).endsWith(".LHD")) ||
            ((hdr_file).endsWith(".lhd")) || ((hdr_file).endsWith(".header")) )
    {  //  Already have an acceptable file extention
           if ((hdr_file).endsWith(".img"))
           {   //  remove the ".img" string that in the file name and append ".hdr"
                    hdr_file = hdr_file.substring(0,hdr_file.length()-4);
                    hdr_file += ".hdr";
            }
    }
    else 
    {
	   hdr_file += ".hdr";
    }
    HDR_file = hdr_file;
}
void readHeader()
{
	readHeader(HDR_file);
}
void readHeader(String hdr_file)
{
     // On an IOException only a message is printed, and the fields keep whatever values they held
     // before.
     try
     {
            FileInputStream file1 = new FileInputStream(hdr_file);
            // One read call fills the buffer with up to 348 bytes; the parsing below works on this
            // in-memory copy after the file is closed.
            file1.read(fullheader);
            file1.close();

            DataInputStream volheader = new DataInputStream(new ByteArrayInputStream(fullheader));
            // skip the 42 caracters before the size
            volheader.skipBytes(42);
			// DataInputStream reads big-endian, so the four sizes come from bytes 42 to 49.
			x_dim = volheader.readShort();
			y_dim = volheader.readShort();
			z_dim = volheader.readShort();
			t_dim = volheader.readShort();
         	// skip up to the datatype
            volheader.skipBytes(22);
			// After the 22-byte skip this short sits at byte 72 (42 + 8 + 22).
			bits    = volheader.readShort();	
         	// skip up to the size of the volume in mm
            volheader.skipBytes(6);
			// The three steps are floats at bytes 80, 84 and 88, reached by skipping 6 bytes past
			// byte 74.
			x_step     = volheader.readFloat();
			y_step     = volheader.readFloat();
			z_step     = volheader.readFloat();
         	// skip up to the max and min
         	volheader.skipBytes(48);
			// The position here is 92 + 48 = 140, so glmax is read from bytes 140 to 143 and glmin
			// from 144 to 147.
			glmax     = volheader.readInt();
			glmin     = volheader.readInt();
            volheader.close();
		    System.out.println("AnalyzeHeader::File: "+hdr_file+"\ngetBits()="+getBits());
     }
     catch (IOException e) 
     {
        System.out.println("Can't open for reading header LHD file:" + hdr_file);
     }
}

void writeHeader()
{
	saveHeader(HDR_file);
}

void writeHeader(String hdr_file)
{
	saveHeader(hdr_file);
}
void writeLONIHeader()
{
	saveLONIHeader(HDR_file);
}

void writeLONIHeader(String hdr_file)
{
	saveLONIHeader(hdr_file);
}

/**
 * Derives the image name by cutting the header suffix: 7 characters for ".header", otherwise 4. So
 * "brain.hdr" and "brain.header" both give "brain.img".
 */
void writeVolume(byte[][][] vol)
{
    //  Modify HDR_file, to be proper IMG_file
    String IMG_file = new String(HDR_file.substring(0,HDR_file.length()-(HDR_file.endsWith(".header") ? 7 : 4))+".img");
    System.err.println("(writeVolume):: writing file: "+IMG_file);
    try 
    {
        DataOutputStream output_stream = new DataOutputStream (
                new FileOutputStream (IMG_file ));

          System.err.println("Writing out MASK volume: ");
          // Slices (z) are the outer loop and rows (y) the inner one, and each row is written as
          // vol[0][0].length raw bytes. Every row must therefore be at least that long, and an
          // empty array gives an empty file.
          for( int z=0; z<vol.length; z++ )
          {
                   System.err.print(".");
				  for(int y=0; y<vol[0].length; y++)
				  {
		        	  output_stream.write(vol[z][y],0,vol[0][0].length);
                   }
          }
		  System.err.println(".  Done!");
		  output_stream.close();
    }
    catch ( FileNotFoundException e1 )
    {
                System.out.println("(AnalyzeHeader)Can't Read data file: " + IMG_file + 
                    "\n\t Exiting ...");
    }
    catch (IOException e2)
    {
            System.out.println("(AnalyzeHeader)Can't READ 4 your BYTE data entries!!!");
    }
    catch (Exception e3)
    {
            System.out.println("(AnalyzeHeader)Can't READ 5 your BYTE data entries!!!");
            System.out.println("(AnalyzeHeader)Exception: "+e3);
    }
}

void saveHeader()
{
	saveHeader(HDR_file);
}

/**
 * Uses the same offsets readHeader uses: 42 zeros, the four sizes, 22 zeros, bits at 72, 6 zeros,
 * steps at 80, 48 zeros, then glmax and glmin at 140. A final 200 zeros bring the total to 348
 * bytes.
 */
void saveHeader(String hdr_file)
{
    byte tmp[];
    FileOutputStream filestream;
    DataOutputStream headerheader;
    try 
    {
    	filestream     = new FileOutputStream(hdr_file);
    	headerheader   = new DataOutputStream(filestream); 
        tmp       = new byte[42];
        for (int i=0; i<tmp.length; i++) 
        	tmp[i] = (byte)0;
        headerheader.write(tmp,0, tmp.length);

	headerheader.writeShort(x_dim);
	headerheader.writeShort(y_dim);
	headerheader.writeShort(z_dim);
	headerheader.writeShort(t_dim);
       tmp  = new byte[22];
        for (int i=0; i<tmp.length; i++) 
        	tmp[i] = (byte)0;
        headerheader.write(tmp, 0, tmp.length);

	// This also overwrites the field, so getBits returns 8 after any save.
	bits = 8; // force to be "unsigned char"
	headerheader.writeShort(bits);
       tmp  = new byte[6];
        for (int i=0; i<tmp.length; i++) 
        	tmp[i] = (byte)0;
        headerheader.write(tmp, 0, tmp.length);

		headerheader.writeFloat(x_step);
       	headerheader.writeFloat(y_step);
       	headerheader.writeFloat(z_step);
       tmp        = new byte[48];
        for (int i=0; i<tmp.length; i++) 
        	tmp[i] = (byte)0;
        headerheader.write(tmp, 0, tmp.length);
        headerheader.writeInt(glmax);
        headerheader.writeInt(glmin);
       	tmp        = new byte[200];
        for (int i=0; i<tmp.length; i++) 
        	tmp[i] = (byte)0;
        headerheader.write(tmp, 0, tmp.length);
	headerheader.close();
    	filestream.close();
    } 
    catch (IOException e) 
    {
	    System.out.println("(AnalyzeHeader)::Can't open for writing ANALYZE *.hdr file:"+hdr_file);
    }
}

void saveLONIHeader()
{
	saveLONIHeader(HDR_file);
}

/**
 * Writes one key=value line per item and replaces any existing file. bits/pixel is always 8 and
 * the start coordinates are always 0, whatever the fields hold.
 */
void saveLONIHeader(String hdr_file)
{
    FileWriter fstream;
    BufferedWriter out;
    try 
    {
    fstream = new FileWriter(hdr_file);
    out = new BufferedWriter(fstream);

    out.write("bits/pixel=8");
    out.newLine();
    out.write("x_dim="+x_dim);
    out.newLine();
    out.write("y_dim="+y_dim);
    out.newLine();
    out.write("z_dim="+z_dim);
    out.newLine();
    out.write("x_step="+x_step);
    out.newLine();
    out.write("y_step="+y_step);
    out.newLine();
    out.write("z_step="+z_step);
    out.newLine();
    out.write("x_start=0");
    out.newLine();
    out.write("y_start=0");
    out.newLine();
    out.write("z_start=0");
    out.newLine();
    out.close();

    } 
    catch (IOException e) 
    {
	    System.out.println("(AnalyzeHeader)::Can't open for writing LONI LHD file:"+hdr_file);
    }
}

void AnalyzeToLONI_headerConvert()
{

}

void LONI_to_Analyze_headerConvert()
{

}

//  Get methods
short getBits()      { return(bits); }
short getXdim()      { return(x_dim); }
short getYdim()      { return(y_dim); }
short getZdim()      { return(z_dim); }
short getTdim()      { return(t_dim); }
float getXstep()     { return(x_step); }
float getYstep()     { return(y_step); }
float getZstep()     { return(z_step); }
int getGLmax()      { return(glmax); }
int getGLmin()      { return(glmin); }


//  Set methods
void setBits( short b)      {bits  = b;}
void setXdim( short x)      {x_dim = x;}
void setYdim( short y)      {y_dim = y;}
void setZdim( short z)      {z_dim = z;}
void setTdim( short t)      {t_dim = t;}
void setXstep( float x)     {x_step = x;}
void setYstep( float y)     {y_step = y;}
void setZstep( float z)     {z_step = z;}
void setGLmax( int m)      {glmax = m;}
void setGLmin( int m)      {glmin = m;}

}

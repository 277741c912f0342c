package edu.ucla.loni.LOVE.plugins.decoders.volume;

import edu.ucla.loni.LOVE.utility.Utilities;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;

/**
 * The MR Image File Header.
 */

class MRHeader {

    /**
     * MR image width in pixels.
     */
    public int width;

    /**
     * MR image height in pixels.
     */
    public int height;

    /**
     * MR image pixel depth.
     */
    public int bitsPerPixel;


    /**
     * Relative pointers to various class structures in the MR file header.
     */
    public int ptrPixelData, ptrExamHeader, ptrSeriesHeader, ptrImageHeader;


    /**
     * The MR Suite ID.
     */
    public String suiteID;


    /**
     * The MR Exam Number.
     */
    public int examNumber;


    /**
     * The MR patient ID.
     */
    public String patientID;


    /**
     * The MR Patient Name.
     */
    public String patientName;


    /**
     * The MR patient age.
     */
    public int patientAge;


    /**
     * The MR patient sex.
     */
    public int patientSex;


    /**
     * The MR exam type.
     */
    public String examType;


    /**
     * The MR series number.
     */
    public int seriesNumber;


    /**
     * The MR image anatomical reference.
     */
    public String anatomicalReference;


    /**
     * The MR scan protocol name.
     */
    public String scanProtocolName;


    /**
     * The MR image number.
     */
    public int imageNumber;


    /**
     * The MR slice thickness.
     */
    public float sliceThickness;


    /**
     * The MR pixel resolution in X and Y direction.
     */
    public float pixelSizeX, pixelSizeY;


    /**
     * The MR image location.
     */
    public float imageLocation;


    /**
     * Reads the fixed-offset image header, then follows each nonzero section pointer. Each pointer
     * is an offset from the file start, reached through reset to the mark.
     */
    public MRHeader(String fileName) {
	FileInputStream fi = null;
	try {
	    fi = new FileInputStream(fileName);
	    BufferedInputStream bi = new BufferedInputStream(fi);
	    DataInputStream in = new DataInputStream(bi);

	    // The mark limit must exceed the largest offset followed below, or reset fails and the
	    // read stops in the catch.
	    in.mark(1000000);
	    in.skipBytes(4);

	    ptrPixelData = in.readInt();	
	    width = in.readInt();
	    height = in.readInt();
	    bitsPerPixel = in.readInt();

	    // After skipping the 4-byte magic and reading four ints, the stream is at byte 20; this
	    // skip brings it to the section pointers at 132.
	    in.skipBytes(112);

	    ptrExamHeader = in.readInt();
	    in.skipBytes(4);

	    ptrSeriesHeader = in.readInt();
	    in.skipBytes(4);

	    ptrImageHeader = in.readInt();

	    // A zero pointer means the section is absent, so its fields keep their defaults: 0 or
	    // null.
	    if (ptrExamHeader != 0) {
	        in.reset();
	        in.skipBytes(ptrExamHeader);

                suiteID = Utilities.readString(in, 4);
                in.skipBytes(4);
                examNumber = in.readUnsignedShort();
                in.skipBytes(72);
                patientID = Utilities.readString(in, 13);
                patientName = Utilities.readString(in, 25);
                patientAge = in.readShort();
                in.skipBytes(2);
                patientSex = in.readShort();
                in.skipBytes(177);
                examType = Utilities.readString(in, 3);
            } 
            if (ptrSeriesHeader != 0) {
	        in.reset();
	        in.skipBytes(ptrSeriesHeader);

                in.skipBytes(10);
                seriesNumber = in.readShort();

                in.skipBytes(72);
                anatomicalReference = Utilities.readString(in, 3);
                in.skipBytes(5);
                scanProtocolName = Utilities.readString(in, 25);
            }
            if (ptrImageHeader != 0) {
	        in.reset();
	        // Image-header fields sit at fixed offsets from its start: number at 12, thickness at
	        // 26, pixel X size at 30, location at 126.
	        in.skipBytes(ptrImageHeader + 12);
                imageNumber = in.readShort();

                in.reset();
                in.skipBytes(ptrImageHeader + 26);
                sliceThickness = in.readFloat();

                in.reset();
                in.skipBytes(ptrImageHeader + 30);
                pixelSizeX = in.readFloat();

                System.out.println("Pixel Size X");
                System.out.println(pixelSizeX);

                // Pixel Y size follows X after 2 bytes, so it lives at offset 36.
                in.skipBytes(2);
                pixelSizeY = in.readFloat();

                System.out.println("Pixel Size Y");
                System.out.println(pixelSizeY);

                in.reset();
                in.skipBytes(ptrImageHeader + 126);
                imageLocation = in.readFloat();
	    }
	} catch (Exception e) {
            e.printStackTrace();
	} finally {
	    if (fi != null) {
	        try {
	            fi.close();
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	    }
	}

    }

}

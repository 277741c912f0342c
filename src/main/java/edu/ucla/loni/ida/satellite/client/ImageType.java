package edu.ucla.loni.ida.satellite.client;

/**
 * This is the image type for the scan.
 */
public class ImageType {
    /**
     * Codes run from 1 to 4 with no gaps.
     */
    public static final int ORIGINAL = 1;
    public static final int PROCESSED = 2;
    public static final int SYNTHETIC = 3;
    public static final int POST_PROCESSED = 4;    
}

package edu.ucla.loni.ccb.shape.image.uif;

import edu.ucla.loni.ccb.shape.image.ShapeToolsImageReaderSPI;

/**
 *  UIF specific extension of {@link ShapeToolsImageReaderSPI}.
 *  This holds common constants for the family of UIF readers.
 *
 */
abstract class UIFReaderSpi extends ShapeToolsImageReaderSPI {

    public static final int UIF_HEADER_SIZE = 512;
    /**
     * Header size plus eight bytes of margin for marking the stream.
     */
    public static final int MARK_BYTES      = UIF_HEADER_SIZE + 8;

    /**
     * Header type names must match these constants exactly for valueOf to succeed.
     */
    public enum UIF_TYPES{FPIC, SPIC, PIC, RGB, UNKNOWN};

}

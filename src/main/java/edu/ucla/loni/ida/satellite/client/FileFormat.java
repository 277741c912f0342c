/*
 * Named int codes for image file formats, to compare with the value IdaSeries.getFileFormatType
 * returns; the codes run 1 to 8 and 10 to 14, and no constant uses 9.
 */
package edu.ucla.loni.ida.satellite.client;

public interface FileFormat {
        
        public static final int DICOM_TYPE = 1;
        public static final int GE_TYPE = 2;
        public static final int ANALYZE_TYPE = 3;
        public static final int TIFF_TYPE = 4;
        public static final int TGA_TYPE = 5;
        public static final int PNG_TYPE = 6;
        public static final int GIF_TYPE = 7;
        public static final int JPEG_TYPE = 8;
        public static final int MINC_TYPE = 10;
        public static final int ECAT_TYPE = 11;
        public static final int INTERFILE_TYPE = 12;
        public static final int HRRT_INTERFILE_TYPE = 13;
		public static final int NIFTI_TYPE = 14;
}

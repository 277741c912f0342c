package edu.ucla.loni.ccb.curvedraw;

/**
 * An enumeration holding all the file types supported when saving curves.
 * 
 */
public enum SaveAsFileTypeEnum {
    /**
     * VTK XML Polydata text file format.
     */
    VTK,
    /**
     * UCF contour file format.
     */
    UCF,
    /**
     * Minc Line file format.
     */
    OBJ,
    /**
     * Default CurveDraw text file format.
     */
    CDW
}

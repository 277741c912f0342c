package edu.ucla.loni.ccb.shapeio.minc.plugin;

import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;

/**
 * Meta information about the MNI .obj file format (ascii, FileTypes.MINC_LINES_OBJ).
 */
public class MincAsciiLineObjFileProperties extends FileFormatProperties
{
    /**
     * Registers the MINC lines type and marks the format as text with asciiFile 1.
     */
    public MincAsciiLineObjFileProperties()
    {
        _shapeToolsfileType = FileTypes.MINC_LINES_OBJ;
        setProperty("asciiFile", 1);
    }
}

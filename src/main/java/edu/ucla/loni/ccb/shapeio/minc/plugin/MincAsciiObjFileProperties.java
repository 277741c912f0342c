package edu.ucla.loni.ccb.shapeio.minc.plugin;

import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;

/**
 * Meta information about the MNI .obj file format (ascii, FileTypes.MINC_ASCII_OBJ).
 */
public class MincAsciiObjFileProperties extends FileFormatProperties
{
    /**
     * Registers the MINC text polygon type and marks the format as text with asciiFile 1.
     */
    public MincAsciiObjFileProperties()
    {
        _shapeToolsfileType = FileTypes.MINC_ASCII_OBJ;
        setProperty("asciiFile", 1);
    }
}

package edu.ucla.loni.ccb.shapeio.minc.plugin;

import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;

/**
 * Meta information about the MNI .obj file format (binary, FileTypes.MINC_BINARY_OBJ).
 */
public class MincBinaryObjFileProperties extends FileFormatProperties
{
    public MincBinaryObjFileProperties()
    {
        // Sets only the file type, with no asciiFile property, since this format is binary.
        _shapeToolsfileType = FileTypes.MINC_BINARY_OBJ;
    }
}

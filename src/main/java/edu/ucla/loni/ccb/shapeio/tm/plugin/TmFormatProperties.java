package edu.ucla.loni.ccb.shapeio.tm.plugin;

import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;

/**
 * Meta information about the LONI TM triangle mesh file format.
 */
public class TmFormatProperties extends FileFormatProperties
{
    public TmFormatProperties()
    {
        // Older providers built with these properties take this as their FileType (see
        // _fileTypeOf).
        _shapeToolsfileType = FileTypes.LONI_TRI;
        setProperty("asciiFile", 1);
        setMandatoryProperty("hasTriangularFaces", 1);
    }
}

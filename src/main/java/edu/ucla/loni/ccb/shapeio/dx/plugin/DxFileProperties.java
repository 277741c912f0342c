package edu.ucla.loni.ccb.shapeio.dx.plugin;

import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;

/**
 * Meta information about the OpenDX native shape file format.
 */
public class DxFileProperties extends FileFormatProperties
{
    public DxFileProperties()
    {
        _shapeToolsfileType = FileTypes.OPENDX_NATIVE;
        // Both flags are 1: the format is text and stores scalars per vertex.
        setProperty("asciiFile", 1);
        setProperty("hasVertexScalars", 1);
    }
}

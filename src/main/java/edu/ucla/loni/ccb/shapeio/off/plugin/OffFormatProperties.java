package edu.ucla.loni.ccb.shapeio.off.plugin;

import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;

/**
 * Meta information about the Geomview OFF shape file format.
 */
public class OffFormatProperties extends FileFormatProperties
{
    public OffFormatProperties()
    {
        _shapeToolsfileType = FileTypes.GEOMVIEW_OFF;
        // Marks the format as text, in line with the reader's isAscii returning true.
        setProperty("asciiFile", 1);
    }
}

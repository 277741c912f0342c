package edu.ucla.loni.ccb.shapeio.plugin;

import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;

/**
 * FileFormatProperties with no property set: for plug-ins that claim no
 * particular capability (its properties may be set afterwards).
 */
public class FileFormatPropertiesImpl extends FileFormatProperties
{
    public FileFormatPropertiesImpl()
    {
        // Adds nothing to the superclass constructor, and no property is set here.
        super();
    }
}

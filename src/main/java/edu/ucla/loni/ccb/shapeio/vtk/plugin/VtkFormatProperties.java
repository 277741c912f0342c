package edu.ucla.loni.ccb.shapeio.vtk.plugin;

import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;

/**
 * Format properties of the legacy ASCII VTK readers and writers.
 */
public class VtkFormatProperties extends FileFormatProperties {

    public VtkFormatProperties() {
        // Both the file type and the asciiFile flag are fixed, so every provider built with these
        // properties reports the ASCII polygon type.
        this._shapeToolsfileType = FileTypes.VTK_ASCII_POLYGON;
        this.setProperty("asciiFile", 1);
    }
}

/*
 * Declares the FreeSurfer binary triangle file type for the format properties and sets the
 * asciiFile property to 0.
 */
package edu.ucla.loni.ccb.shapeio.freesurfer.plugin;

import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;

public class FreeSurferBinaryTriangleFormatProperties extends FileFormatProperties {

    public FreeSurferBinaryTriangleFormatProperties() {
        this._shapeToolsfileType = FileTypes.FREESURF_BINARY_TRIANGLE;
        this.setProperty("asciiFile", 0);
    }
}

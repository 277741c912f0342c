/*
 * Declares the FreeSurfer binary quad file type for the format properties and sets the asciiFile
 * property to 0.
 */
package edu.ucla.loni.ccb.shapeio.freesurfer.plugin;

import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;

public class FreeSurferBinaryQuadFormatProperties extends FileFormatProperties {

    public FreeSurferBinaryQuadFormatProperties() {
        this._shapeToolsfileType = FileTypes.FREESURF_BINARY_QUAD;
        this.setProperty("asciiFile", 0);
    }
}

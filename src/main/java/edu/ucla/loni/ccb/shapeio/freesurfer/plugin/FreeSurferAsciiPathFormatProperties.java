/*
 * Declares the FreeSurfer ASCII path file type for the format properties and sets the asciiFile
 * property to 0.
 */
package edu.ucla.loni.ccb.shapeio.freesurfer.plugin;

import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;

public class FreeSurferAsciiPathFormatProperties extends FileFormatProperties {

    public FreeSurferAsciiPathFormatProperties() {
        this._shapeToolsfileType = FileTypes.FREESURF_ASCII_PATH;
        this.setProperty("asciiFile", 0);
    }

}

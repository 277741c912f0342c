/*
 * Format properties that mark the PLY ASCII mesh file type and set asciiFile to 1.
 */
package edu.ucla.loni.ccb.shapeio.ply.plugin;

import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;

public class PlyAsciiMeshFormatProperties extends FileFormatProperties {
    public PlyAsciiMeshFormatProperties(){
        super();
        _shapeToolsfileType = FileTypes.PLY_ASCII_MESH;
        setProperty("asciiFile", 1);
    }
}

package edu.ucla.loni.ccb.shapeio.ply.plugin;

import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;

/**
 * Format properties whose file type is set to FileTypes.PLY_BIG_ENDIAN_BINARY_MESH; no ASCII
 * flag is set.
 */
public class PlyBinaryMeshFormatProperties extends FileFormatProperties {

    public PlyBinaryMeshFormatProperties(){
        super();
        _shapeToolsfileType = FileTypes.PLY_BIG_ENDIAN_BINARY_MESH;
    }
}

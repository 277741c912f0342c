/*
 * Format properties that tag data as the big-endian binary mesh type by setting the inherited
 * file-type field.
 */
package edu.ucla.loni.ccb.shapeio.brainvisa.plugin;

import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;

public class BrainVisaBinaryMeshFormatProperties extends FileFormatProperties {
    public BrainVisaBinaryMeshFormatProperties() {
        _shapeToolsfileType = FileTypes.BRAIN_VISA_BIG_ENDIAN_BINARY_MESH;
    }
}

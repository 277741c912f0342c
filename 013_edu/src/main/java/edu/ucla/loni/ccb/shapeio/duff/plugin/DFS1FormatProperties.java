/*
 * Format properties for DFS 1 that set the inherited file type field to FileTypes.DFS1 when
 * constructed.
 */
package edu.ucla.loni.ccb.shapeio.duff.plugin;

import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;

public class DFS1FormatProperties
    extends FileFormatProperties
{
    public DFS1FormatProperties ()
    {
        _shapeToolsfileType = FileTypes.DFS1;
    }
}

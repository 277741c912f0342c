/*
 * Format properties for DFS 2 that set the inherited file type field to FileTypes.DFS2 when
 * constructed.
 */
package edu.ucla.loni.ccb.shapeio.duff.plugin;

import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;

public class DFS2FormatProperties
    extends FileFormatProperties
{
    public DFS2FormatProperties ()
    {
        _shapeToolsfileType = FileTypes.DFS2;
    }
}

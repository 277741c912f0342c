/*
 * Describes the CCB .bm format for plug-in lookup: it carries the CCBBM id and flags ascii data
 * and vertex scalars, with triangular faces set as mandatory.
 */
package edu.ucla.loni.ccb.shapeio.ccbbm.plugin;

import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;

/**
 * Meta information about the CCB .bm text mesh format.
 */
public class BmFormatProperties extends FileFormatProperties
{
    public BmFormatProperties()
    {
        _shapeToolsfileType = FileTypes.CCBBM;
        setProperty("asciiFile", 1);
        setMandatoryProperty("hasTriangularFaces", 1);
        setProperty("hasVertexScalars", 1);
    }
}

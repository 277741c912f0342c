package edu.ucla.loni.ccb.shapeio.ply.model;

/**
 * The "end_header" line of a PLY header.
 */
public class PlyEndOfHeader
{
    /**
     * Returns only the marker text; PlyHeader appends the line break.
     */
    public String toString()
    {
        return PlyCommon.END_HEADER_STRING;
    }
}

package edu.ucla.loni.ccb.shapeio.ply.model;

/**
 * An "obj_info" line of a PLY header, kept whole.
 */
public class PlyObjInfo
{
    private String _line;

    /**
     * Stored as given and returned unchanged by toString, so the header line is reproduced
     * exactly.
     */
    public PlyObjInfo(String line)
    {
        _line = line;
    }

    public String get() { return _line; }

    public String toString() { return _line; }
}

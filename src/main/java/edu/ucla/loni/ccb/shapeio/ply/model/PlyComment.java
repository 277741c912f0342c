package edu.ucla.loni.ccb.shapeio.ply.model;

/**
 * A "comment" line of a PLY header, kept whole.
 */
public class PlyComment
{
    private String _line;

    /**
     * The line is stored as given, and get and toString return the same text.
     */
    public PlyComment(String line)
    {
        _line = line;
    }

    public String get() { return _line; }

    public String toString() { return _line; }
}

package edu.ucla.loni.freesurfer;

/**
 * Header of a FreeSurfer ascii curv ("label") file: the comment that follows the "#!ascii"
 * magic on the first line, and the vertex count on the second.
 */
public class AsciiCurvMeta
{
    private byte[] _comment;
    private int _vertexCount;

    public AsciiCurvMeta(byte[] comment, int vertexCount)
    {
        // A null comment is stored as empty, so getComment always returns a string, possibly
        // empty.
        _comment = (comment == null) ? new byte[0] : comment;
        _vertexCount = vertexCount;
    }

    /**
     * The comment as text; the bytes are decoded as they were encoded, with the default charset.
     */
    public String getComment()
    {
        return new String(_comment);
    }

    public int getVertexCount()
    {
        return _vertexCount;
    }
}

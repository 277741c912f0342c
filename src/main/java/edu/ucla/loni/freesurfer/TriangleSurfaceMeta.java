package edu.ucla.loni.freesurfer;

/**
 * Header and footer of a FreeSurfer binary triangle surface: the creator text that follows the
 * magic number, the vertex and face counts, and the bytes after the vertex and face data.
 */
public class TriangleSurfaceMeta
{
    private byte[] _creatorUser;
    private int _vertexCount;
    private int _faceCount;
    private byte[] _footer;

    public TriangleSurfaceMeta(byte[] creatorUser, int vertexCount, int faceCount, byte[] footer)
    {
        // Null creator text or footer is stored as empty, so the getters and the tree conversion
        // always have bytes to work with.
        _creatorUser = (creatorUser == null) ? new byte[0] : creatorUser;
        _vertexCount = vertexCount;
        _faceCount = faceCount;
        _footer = (footer == null) ? new byte[0] : footer;
    }

    /**
     * The creator text; the bytes are decoded as they were encoded, with the default charset.
     */
    public String getCreatorUser()
    {
        return new String(_creatorUser);
    }

    public int getVertexCount()
    {
        return _vertexCount;
    }

    public int getFaceCount()
    {
        return _faceCount;
    }

    public byte[] getFooter()
    {
        // Returns the stored array itself; changes made by a caller show in this object.
        return _footer;
    }
}

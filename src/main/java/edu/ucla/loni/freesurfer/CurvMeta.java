package edu.ucla.loni.freesurfer;

/**
 * Header of a FreeSurfer binary curv file: vertex count, face count and values per vertex.
 */
public class CurvMeta
{
    private int _vertexCount;
    private int _faceCount;
    private int _valsPerVertex;

    public CurvMeta(int vertexCount, int faceCount, int valsPerVertex)
    {
        // Counts are stored unchecked; CurvBlobReader rejects negative vertex and value counts
        // before building one.
        _vertexCount = vertexCount;
        _faceCount = faceCount;
        _valsPerVertex = valsPerVertex;
    }

    public int getVertexCount()
    {
        return _vertexCount;
    }

    public int getFaceCount()
    {
        return _faceCount;
    }

    public int getValsPerVertex()
    {
        return _valsPerVertex;
    }
}

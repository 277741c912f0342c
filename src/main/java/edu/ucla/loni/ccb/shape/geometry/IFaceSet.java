package edu.ucla.loni.ccb.shape.geometry;

/**
 * A set of faces (polygons) over the edges and points of a shape. size()
 * is the number of faces.
 */
public interface IFaceSet extends IComponentSet
{
    public IPointSet getPoints();

    public void setPoints(IPointSet points);

    public IEdgeSet getEdges();

    /**
     * Faces hold edge indices, so replacing the edge set changes which points each face names.
     */
    public void setEdges(IEdgeSet edges);

    /** Adds a face given by its edge indices. */
    public void addFace(int[] edges);

    /** @return the point indices of a face, in order */
    public int[] getVertexIndices(int faceIndex);

    /** @return the edge indices of a face, in order */
    public int[] getEdgeIndices(int faceIndex);

    /** @return the faces that use a point */
    public int[] getFaceIndices(int pointIndex);

    /** @return the faces that use an edge */
    public int[] getFaceIndicesWithEdge(int edgeIndex);

    /** @return the number of faces that use an edge */
    public int countFaces(int edgeIndex);

    /**
     * These queries mirror IEdgeSet and describe the edges beneath the faces, not the faces
     * themselves.
     */
    public int countEdges();

    public int countEdges(int pointIndex);

    public int countUndirectedEdges();

    public int[] getEdgeVertices(int edgeIndex);

    public int[] getConnectedPoints(int pointIndex);

    public int getEdge(int start, int end);

    public int[] getEdges(int pointIndex);

    public boolean areConnected(int start, int end);

    public boolean areConnected(int start, int end, boolean directional);

    /** @return a short description */
    public String info();
}

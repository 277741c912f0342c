package edu.ucla.loni.ccb.shape.geometry;

/**
 * A set of directed edges between the points of a point set. size() is the
 * number of edges.
 */
public interface IEdgeSet extends IComponentSet
{
    public IPointSet getPoints();

    /**
     * Edges hold point indices, so a replacement set must contain every point they name.
     */
    public void setPoints(IPointSet points);

    /** Adds the edge start-&gt;end. @return its index */
    public int addEdge(int start, int end);

    /** Adds the edge start-&gt;end unless it is there already. @return its index */
    public int connect(int start, int end);

    /** @return the number of edges */
    public int countEdges();

    /** @return the number of edges at a point */
    public int countEdges(int pointIndex);

    /** @return the number of point pairs joined by an edge, whatever its direction */
    public int countUndirectedEdges();

    /** @return {start, end} of an edge */
    public int[] getEdgeVertices(int edgeIndex);

    /** @return the points joined to a point by an edge */
    public int[] getConnectedPoints(int pointIndex);

    /** @return the index of edge start-&gt;end, or -1 */
    public int getEdge(int start, int end);

    /** @return the indices of the edges at a point */
    public int[] getEdges(int pointIndex);

    /**
     * In ImmutableEdgeSet and IrregularEdgeSet this is areConnected(start, end, false).
     */
    public boolean areConnected(int start, int end);

    /**
     * With directional false, an edge in either direction counts. With true, only start->end
     * counts.
     */
    public boolean areConnected(int start, int end, boolean directional);

    /**
     * Whether index may be used as a point of this set.
     */
    public boolean validPointIndex(int index);
}

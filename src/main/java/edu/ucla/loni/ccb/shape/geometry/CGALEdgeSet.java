/*
 * Presents the edges of a CGALFaceSet through the IEdgeSet interface: the edge count, per-point
 * counts, lookups and connection tests are all answered by the face set, while adding edges is
 * refused by ImmutableEdgeSet. setPoints passes the new point set on to the face set as well as
 * storing it.
 */
package edu.ucla.loni.ccb.shape.geometry;

/**
 * The edges of a CGALFaceSet: every query is passed on to the face set,
 * whose faces define the edges.
 */
public class CGALEdgeSet extends ImmutableEdgeSet
{
    private CGALFaceSet _faceSet;

    public CGALEdgeSet(IPointSet points, CGALFaceSet faceSet)
    {
        super();
        _points = points;
        _faceSet = faceSet;
    }

    @Override
    public IPointSet getPoints()
    {
        // Reads the face set rather than _points, so the points the face set holds are the ones
        // that every query here answers about.
        return _faceSet.getPoints();
    }

    public void setPoints(IPointSet points)
    {
        _points = points;
        // The face set must be updated too, because getPoints, validPointIndex and all the edge
        // queries read the face set, not _points.
        _faceSet.setPoints(points);
    }

    public int size()
    {
        return _faceSet.countEdges();
    }

    public int countEdges(int pointIndex)
    {
        return _faceSet.countEdges(pointIndex);
    }

    public int countUndirectedEdges()
    {
        return _faceSet.countUndirectedEdges();
    }

    public int[] getEdgeVertices(int edgeIndex)
    {
        return _faceSet.getEdgeVertices(edgeIndex);
    }

    public int[] getConnectedPoints(int pointIndex)
    {
        return _faceSet.getConnectedPoints(pointIndex);
    }

    public int getEdge(int start, int end)
    {
        return _faceSet.getEdge(start, end);
    }

    public int[] getEdges(int pointIndex)
    {
        return _faceSet.getEdges(pointIndex);
    }

    public boolean areConnected(int start, int end, boolean directional)
    {
        return _faceSet.areConnected(start, end, directional);
    }

    @Override
    public boolean validPointIndex(int index)
    {
        return _faceSet.validPointIndex(index);
    }
}

/*
 * Stores directed edges as {start, end} pairs in a Vector, and an edge's index is its position in
 * the order of adding. Every lookup (getEdge, getEdges, getConnectedPoints, countUndirectedEdges)
 * is a linear scan of that list. addEdge checks both ends against the point set, then appends.
 * connect first looks for an existing start->end edge through getEdge and adds one only if none is
 * found.
 */
package edu.ucla.loni.ccb.shape.geometry;

import edu.ucla.loni.ccb.shape.ShapeComponent;

import java.util.Vector;

/**
 * An edge set holding each edge as a pair of point indices, in the order
 * the edges were added.
 */
public class IrregularEdgeSet extends ShapeComponent implements IEdgeSet
{
    protected IPointSet _points;
    protected Vector<int[]> _edges = new Vector<int[]>();

    public IrregularEdgeSet(IPointSet points)
    {
        super();
        _points = points;
    }

    /** An empty set with room for numEdges edges before it grows. */
    public IrregularEdgeSet(IPointSet points, int numEdges)
    {
        this(points);
        // Only reserves room; the set still starts with no edges.
        _edges.ensureCapacity(numEdges);
    }

    public int size()
    {
        return _edges.size();
    }

    public IPointSet getPoints()
    {
        return _points;
    }

    public void setPoints(IPointSet points)
    {
        _points = points;
    }

    public synchronized int addEdge(int start, int end)
    {
        if (!validPointIndex(start) || !validPointIndex(end))
        {
            throw new IllegalArgumentException("Invalid edge " + start + "->" + end);
        }
        _edges.add(new int[] { start, end });
        return _edges.size() - 1;
    }

    public synchronized int connect(int start, int end)
    {
        int edge = getEdge(start, end);
        // Only the same direction counts as present: connect(2,1) after addEdge(1,2) adds a second
        // edge, 2->1.
        return edge >= 0 ? edge : addEdge(start, end);
    }

    public int countEdges()
    {
        return _edges.size();
    }

    public int countEdges(int pointIndex)
    {
        return getEdges(pointIndex).length;
    }

    public synchronized int countUndirectedEdges()
    {
        java.util.HashSet<Long> pairs = new java.util.HashSet<Long>();
        for (int i = 0; i < _edges.size(); i++)
        {
            int[] e = _edges.get(i);
            long a = Math.min(e[0], e[1]);
            long b = Math.max(e[0], e[1]);
            // Ordering the pair makes both directions give one key: 1->2 and 2->1 both become
            // (1<<32)|2 and are counted once. addEdge keeps indices non-negative, so b stays in
            // the low 32 bits.
            pairs.add(new Long((a << 32) | b));
        }
        return pairs.size();
    }

    public int[] getEdgeVertices(int edgeIndex)
    {
        if (edgeIndex < 0 || edgeIndex >= _edges.size())
        {
            throw new IllegalArgumentException("Invalid edge index: " + edgeIndex);
        }
        // Hands back a copy, so a caller changing it leaves the stored edge as it was.
        return _edges.get(edgeIndex).clone();
    }

    public synchronized int[] getConnectedPoints(int pointIndex)
    {
        Vector<Integer> points = new Vector<Integer>();
        for (int i = 0; i < _edges.size(); i++)
        {
            int[] e = _edges.get(i);
            // other is the far end of an edge touching pointIndex, or -1 if the edge does not
            // touch it; a self-loop (p,p) gives p itself. Each point is listed once, in the order
            // of the first edge found.
            int other = e[0] == pointIndex ? e[1] : (e[1] == pointIndex ? e[0] : -1);
            if (other >= 0 && !points.contains(new Integer(other)))
            {
                points.add(new Integer(other));
            }
        }
        return _toArray(points);
    }

    public synchronized int getEdge(int start, int end)
    {
        for (int i = 0; i < _edges.size(); i++)
        {
            int[] e = _edges.get(i);
            if (e[0] == start && e[1] == end)
            {
                // Returns the earliest match, so a duplicate added later through addEdge is never
                // returned here.
                return i;
            }
        }
        return -1;
    }

    public synchronized int[] getEdges(int pointIndex)
    {
        Vector<Integer> edges = new Vector<Integer>();
        for (int i = 0; i < _edges.size(); i++)
        {
            int[] e = _edges.get(i);
            // Matches either end, so incoming and outgoing edges both count, and a self-loop
            // counts once; countEdges(pointIndex) relies on this.
            if (e[0] == pointIndex || e[1] == pointIndex)
            {
                edges.add(new Integer(i));
            }
        }
        return _toArray(edges);
    }

    public boolean areConnected(int start, int end)
    {
        return areConnected(start, end, false);
    }

    public boolean areConnected(int start, int end, boolean directional)
    {
        return getEdge(start, end) >= 0 || (!directional && getEdge(end, start) >= 0);
    }

    /**
     * With no point set, any non-negative index is accepted.
     */
    public boolean validPointIndex(int index)
    {
        return index >= 0 && (_points == null || index < _points.size());
    }

    /**
     * Protected and static so that IrregularFaceSet can use it for its own index lists.
     */
    protected static int[] _toArray(Vector<Integer> values)
    {
        int[] a = new int[values.size()];
        for (int i = 0; i < a.length; i++)
        {
            a[i] = values.get(i).intValue();
        }
        return a;
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + ": " + size() + " edges";
    }
}

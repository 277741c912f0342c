package edu.ucla.loni.ccb.shape.geometry;

import edu.ucla.loni.ccb.shape.ShapeComponent;

/**
 * Base of the edge sets whose edges follow from another structure (e.g. a
 * face set) and cannot be added one by one.
 */
public abstract class ImmutableEdgeSet extends ShapeComponent implements IEdgeSet
{
    /**
     * Set by subclasses. validPointIndex reads it through getPoints() and throws a
     * NullPointerException while it is null.
     */
    protected IPointSet _points;

    public IPointSet getPoints()
    {
        return _points;
    }

    /** @throws UnsupportedOperationException always */
    public int addEdge(int start, int end)
    {
        throw new UnsupportedOperationException(getClass().getName() + " cannot add edges");
    }

    /** @throws UnsupportedOperationException always */
    public int connect(int start, int end)
    {
        throw new UnsupportedOperationException(getClass().getName() + " cannot add edges");
    }

    /**
     * Relies on subclasses defining size() as the number of edges.
     */
    public int countEdges()
    {
        return size();
    }

    public boolean areConnected(int start, int end)
    {
        // Ignores direction: an edge either way counts.
        return areConnected(start, end, false);
    }

    public boolean validPointIndex(int index)
    {
        return index >= 0 && index < getPoints().size();
    }
}

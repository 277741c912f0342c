/*
 * Walks edge indices from 0 up to countEdges() of an IEdgeSet and returns each edge as its {start,
 * end} array from getEdgeVertices. The count is read again on every hasNext, so edges appended
 * during the walk are reached as well. Removal is refused.
 */
package edu.ucla.loni.ccb.shape.geometry;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the edges of an edge set, each as {start, end}.
 */
public class EdgeSetIterator implements Iterator
{
    private IEdgeSet _edges;
    private int _next = 0;

    public EdgeSetIterator(IEdgeSet edges)
    {
        _edges = edges;
    }

    public boolean hasNext()
    {
        return _next < _edges.countEdges();
    }

    public Object next()
    {
        if (!hasNext())
        {
            throw new NoSuchElementException();
        }
        return _edges.getEdgeVertices(_next++);
    }

    public void remove()
    {
        throw new UnsupportedOperationException();
    }
}

/*
 * Walks point indices from 0 up to size() of an IPointSet and returns each point as a new PointND.
 * The count is read again on each hasNext. Every returned point holds its own clone of the
 * coordinates, and removal is refused.
 */
package edu.ucla.loni.ccb.shape.geometry;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the points of a point set, as IPoints.
 */
public class PointSetIterator implements Iterator
{
    private IPointSet _points;
    private int _next = 0;

    public PointSetIterator(IPointSet points)
    {
        _points = points;
    }

    public boolean hasNext()
    {
        return _next < _points.size();
    }

    public Object next()
    {
        if (!hasNext())
        {
            throw new NoSuchElementException();
        }
        return new PointND(_points.getPoint(_next++));
    }

    public void remove()
    {
        throw new UnsupportedOperationException();
    }
}

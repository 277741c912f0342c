package edu.ucla.loni.ccb.shape.geometry;

/**
 * Walks the points of a CoordinateDimensionArray in order.
 */
public class CoordinateDimensionArrayIterator
{
    private CoordinateDimensionArray _array;
    private int _next = 0;

    public CoordinateDimensionArrayIterator(CoordinateDimensionArray array)
    {
        _array = array;
    }

    public boolean hasNext()
    {
        return _next < _array.size();
    }

    /** @return the coordinates of the next point */
    public IPoint nextPoint()
    {
        // Call only while hasNext() is true. Past the last point, the array access throws.
        float[] point = _array.allocateCartesian();
        _array.getCoordinate(_next++, point);
        return new PointND(point);
    }

    /** Starts again at the first point. */
    public void restart()
    {
        _next = 0;
    }
}

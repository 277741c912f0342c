/*
 * Keeps point coordinates in a CoordinateDimensionArray laid out [dimension][point]; the number of
 * dimensions is the length of the outer array and the number of points is the length of each inner
 * one. Single-point reads and setPoint check the index, then copy one value per dimension.
 * getPoints and setPoints hand over or take the whole array without copying. The number of points
 * is fixed by the array in use, and setPoints is the only way to change it.
 */
package edu.ucla.loni.ccb.shape.geometry;

import edu.ucla.loni.ccb.shape.ShapeComponent;

/**
 * A point set holding each point's coordinates, in no particular grid.
 */
public class IrregularPointSet extends ShapeComponent implements IPointSet
{
    protected CoordinateDimensionArray _coordinates;

    /** An empty set of 3-D points. */
    public IrregularPointSet()
    {
        this(new CoordinateDimensionArray(3, 0));
    }

    /** @param coordinates [dimension][point] (not copied) */
    public IrregularPointSet(float[][] coordinates)
    {
        this(new CoordinateDimensionArray(coordinates));
    }

    /** A set holding the given points (all of the dimension of the first). */
    public IrregularPointSet(IPoint[] points)
    {
        // With no points given, the set is 3-D and empty. Otherwise the dimension comes from the
        // first point: a later point with fewer coordinates makes setPoint throw
        // ArrayIndexOutOfBoundsException, and extra coordinates are ignored.
        this(new CoordinateDimensionArray(points.length == 0 ? 3 : points[0].getNumDimensions(),
                                          points.length));
        for (int i = 0; i < points.length; i++)
        {
            setPoint(i, points[i].getCoordinates());
        }
    }

    public IrregularPointSet(CoordinateDimensionArray coordinates)
    {
        super();
        _coordinates = coordinates;
    }

    public int size()
    {
        return _coordinates.size();
    }

    public int getPointDimensions()
    {
        return _coordinates.length();
    }

    public float[] getPoint(int index)
    {
        if (index < 0 || index >= size())
        {
            throw new IllegalArgumentException("Invalid point index: " + index);
        }
        // Allocates a fresh array on every call; the buffer overload below fills an array the
        // caller supplies instead.
        float[] point = _coordinates.allocateCartesian();
        _coordinates.getCoordinate(index, point);
        return point;
    }

    public void getPoint(int index, float[] buffer)
    {
        if (index < 0 || index >= size())
        {
            throw new IllegalArgumentException("Invalid point index: " + index);
        }
        // buffer needs at least getPointDimensions() entries.
        _coordinates.getCoordinate(index, buffer);
    }

    public void setPoint(int index, float[] coordinates)
    {
        if (index < 0 || index >= size())
        {
            throw new IllegalArgumentException("Invalid point index: " + index);
        }
        for (int d = 0; d < getPointDimensions(); d++)
        {
            _coordinates.setCoordinate(d, index, coordinates[d]);
        }
    }

    public float[][] getPoints()
    {
        // This is the live array, so writing into it changes the set.
        return _coordinates.getAsDimArray();
    }

    public void setPoints(float[][] coordinates)
    {
        // Replaces the whole array, so both the point count and the dimension follow the new
        // array.
        _coordinates = new CoordinateDimensionArray(coordinates);
    }

    public CoordinateDimensionArray getCoordinateArray()
    {
        return _coordinates;
    }

    @Override
    public String toString()
    {
        return "IrregularPointSet: " + size() + " points of dimension " + getPointDimensions();
    }
}

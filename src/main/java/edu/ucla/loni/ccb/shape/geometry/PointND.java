/*
 * Keeps its coordinates in a private copy: the constructor and getCoordinates both clone, so no
 * caller shares the array.
 */
package edu.ucla.loni.ccb.shape.geometry;

/**
 * A point of any dimension.
 */
public class PointND implements IPoint
{
    protected float[] _coordinates;

    public PointND(float[] coordinates)
    {
        _coordinates = coordinates.clone();
    }

    public float[] getCoordinates()
    {
        return _coordinates.clone();
    }

    public int getNumDimensions()
    {
        return _coordinates.length;
    }

    public float get(int dimension)
    {
        return _coordinates[dimension];
    }

    @Override
    public boolean equals(Object o)
    {
        // Equal to any IPoint with the same coordinates, whatever its class. Arrays.equals
        // compares floats as Float.equals does, so NaN equals NaN while 0.0 and -0.0 differ.
        return (o instanceof IPoint)
            && java.util.Arrays.equals(_coordinates, ((IPoint) o).getCoordinates());
    }

    @Override
    public int hashCode()
    {
        return java.util.Arrays.hashCode(_coordinates);
    }

    @Override
    public String toString()
    {
        return java.util.Arrays.toString(_coordinates);
    }
}

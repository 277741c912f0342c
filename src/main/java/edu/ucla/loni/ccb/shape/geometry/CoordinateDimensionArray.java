package edu.ucla.loni.ccb.shape.geometry;

/**
 * Point coordinates stored dimension-major: one array per axis, indexed
 * [dimension][point].
 */
public class CoordinateDimensionArray
{
    /**
     * Each inner array holds one axis. They are expected to be the same length, since size() reads
     * only the first.
     */
    protected float[][] _coordinates;

    /** Allocates dimensions x numPoints coordinates, all 0. */
    public CoordinateDimensionArray(int dimensions, int numPoints)
    {
        _coordinates = new float[dimensions][numPoints];
    }

    /** Wraps coordinates given as [dimension][point] (not copied). */
    public CoordinateDimensionArray(float[][] dimArray)
    {
        _coordinates = dimArray;
    }

    /** @return the number of points */
    public int size()
    {
        // With no dimensions there is no axis to read a length from, so the point count is 0.
        return _coordinates.length == 0 ? 0 : _coordinates[0].length;
    }

    /** @return the number of dimensions */
    public int length()
    {
        return _coordinates.length;
    }

    public int getDimensions()
    {
        return _coordinates.length;
    }

    public void setCoordinate(int dimension, int pointIndex, float value)
    {
        _coordinates[dimension][pointIndex] = value;
    }

    public float getCoordinate(int dimension, int pointIndex)
    {
        return _coordinates[dimension][pointIndex];
    }

    /** Copies the coordinates of a point into the given array (one value per dimension). */
    public void getCoordinate(int pointIndex, float[] coordinates)
    {
        // coordinates needs at least getDimensions() entries. Entries beyond that are left as they
        // were.
        for (int d = 0; d < _coordinates.length; d++)
        {
            coordinates[d] = _coordinates[d][pointIndex];
        }
    }

    /** @return an array to hold the coordinates of one point */
    public float[] allocateCartesian()
    {
        return new float[_coordinates.length];
    }

    /** @return the coordinates as [dimension][point] (not copied) */
    public float[][] getAsDimArray()
    {
        return _coordinates;
    }

    public CoordinateDimensionArrayIterator getIterator()
    {
        return new CoordinateDimensionArrayIterator(this);
    }
}

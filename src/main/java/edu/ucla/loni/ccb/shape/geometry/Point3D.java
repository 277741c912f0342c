/*
 * A PointND that always has three coordinates, with X, Y and Z reading indices 0, 1 and 2.
 */
package edu.ucla.loni.ccb.shape.geometry;

/**
 * A point in three dimensions.
 */
public class Point3D extends PointND
{
    public Point3D(float x, float y, float z)
    {
        super(new float[] { x, y, z });
    }

    public Point3D(float[] coordinates)
    {
        // Takes only the first three values: a longer array is cut to three, and a shorter one
        // throws ArrayIndexOutOfBoundsException.
        super(new float[] { coordinates[0], coordinates[1], coordinates[2] });
    }

    public float X()
    {
        return _coordinates[0];
    }

    public float Y()
    {
        return _coordinates[1];
    }

    public float Z()
    {
        return _coordinates[2];
    }
}

package edu.ucla.loni.ccb.flatmap.model;

import edu.ucla.loni.ccb.flatmap.util.FlatMapUtil;

/**
 * Represents a 2-dimensional real vector.
 * @see FlatMap
 */
public class RealVector
{
    /**
     * The dimension of the vector
     */
    public static final int DIM    = 2;
    /**
     * The index of the x coordinate in an array of coordinates
     */
    public static final int X_INDEX = 0;
    /**
     * The index of the y coordinate in an array of coordinates
     */
    public static final int Y_INDEX = 1;

    private double _x;
    private double _y;

    /**
     * Creates a new RealVector. Sets all the coordinates to 0.
     */
    public RealVector()
    {
    }

    /**
     * Creates a new RealVector with the specified coordinate values.
     * @param x the x coordinate
     * @param y the y coordinate
     */
    public RealVector(double x, double y)
    {
        // The no-argument constructor leaves both coordinates at 0, and set then applies the same
        // zero snapping that every later update goes through.
        this();
        set(x, y);
    }

    public double getX()
    {
        return _x;
    }

    public double getY()
    {
        return _y;
    }

    public void set(double x, double y)
    {
        // Values that FlatMapUtil treats as zero are stored as exactly 0, so a tiny residue or
        // -0.0 never reaches the stored coordinates or toString.
        _x = FlatMapUtil.isZero(x) ? 0 : x;
        _y = FlatMapUtil.isZero(y) ? 0 : y;
    }

    public String toString()
    {
        return "[RealVector = (" + _x + "," + _y + ")]";
    }

    /**
     * Compares this RealVector to the specified object. The result is <code>true</code> if
     * and only if the argument is of type RealVector and the values of the
     * two coordinates in that object equal the corresponding values of the
     * two coordinates in this object. Any difference below the precision
     * specified in {@link FlatMapUtil} is ignored.
     *
     * @param   obj   the vector to compare with this vector.
     * @return  <code>true</code> if the objects are the same;
     *          <code>false</code> otherwise.
     * @see FlatMapUtil#equal(double, double)
     */
    public boolean equals(Object obj)
    {
        // Equality is tolerance based and hashCode is not overridden, so two vectors that compare
        // equal may still hash differently in hash-based collections.
        if(this == obj)
        {
            return true;
        }

        if(obj instanceof RealVector)
        {
            RealVector vec = (RealVector) obj;
            return FlatMapUtil.equal(vec.getX(), getX()) && FlatMapUtil.equal(vec.getY(), getY());
        }

        return false;
    }
}

package edu.ucla.loni.ccb.flatmap.ops;

import edu.ucla.loni.ccb.flatmap.model.RealVector;

/**
 * The supporting class for {@link RealVector} algebra.
 * This class provides simple algebra and common vector operations.
 */
public final class VectorMath
{
    /**
     * Measures the distance between two vectors. The returned distance
     * is computed as the square root of "(x1-x2)^2+(y1-y2)^2".
     */
    public static double distance(RealVector v1, RealVector v2)
    {
        double dx = v1.getX()-v2.getX(),
               dy = v1.getY()-v2.getY();
        return Math.sqrt(dx*dx+dy*dy);
    }

    /**
     * Performs the plus-equals operation.
     */
    public static void plusEquals(RealVector lhs, RealVector rhs)
    {
        // The result goes through RealVector.set, so near-zero results are snapped to exactly 0.
        lhs.set(lhs.getX() + rhs.getX(), lhs.getY() + rhs.getY());
    }

    /**
     * Performs the equivalent to the minus-equals operator. Subtracts
     * the values of the coordinates in <code>rhs</code> from the 
     * <code>lhs</code>.
     */
    public static void minusEquals(RealVector lhs, RealVector rhs)
    {
        lhs.set(lhs.getX() - rhs.getX(), lhs.getY() - rhs.getY());
    }

    /**
     * This multiplies component by component, not a dot product. Passing the same vector as both
     * arguments squares each coordinate.
     */
    public static void timesEquals(RealVector lhs, RealVector rhs)
    {
        lhs.set(lhs.getX() * rhs.getX(), lhs.getY() * rhs.getY());
    }

    public static void timesEquals(RealVector lhs, double rhs)
    {
        lhs.set(lhs.getX() * rhs, lhs.getY() * rhs);
    }

    public static void set(RealVector lhs, RealVector rhs)
    {
        lhs.set(rhs.getX(), rhs.getY());
    }
}

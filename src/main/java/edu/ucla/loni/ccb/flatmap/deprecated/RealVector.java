/*
 * Holds a two-component double vector. Every write goes through set, which turns any value
 * FlatMapUtil.isZero accepts into exactly 0.0. equals compares the components with
 * FlatMapUtil.equal instead of ==.
 */
package edu.ucla.loni.ccb.flatmap.deprecated;

import edu.ucla.loni.ccb.flatmap.util.FlatMapUtil;

/**
 * A vector in R^2.
 */
public class RealVector
{
    public static final int DIM = 2;
    public static final int X_INDEX = 0;
    public static final int Y_INDEX = 1;
    
    private double _x;
    private double _y;
    
    public RealVector() {
    }
    
    public RealVector(final double x, final double y) {
        this();
        
        set(x, y);
    }
    
    public double getX() {
        return _x;
    }
    
    public double getY() {
        return _y;
    }
    
    public void set(final double x, final double y) {
        // The snap means near-zero noise or -0.0 is stored as 0.0, so toString and later
        // arithmetic see a clean zero.
        _x = (FlatMapUtil.isZero(x) ? 0.0 : x);
        _y = (FlatMapUtil.isZero(y) ? 0.0 : y);
    }
    
    public String toString() {
        return "[RealVector = (" + _x + "," + _y + ")]";
    }
    
    /**
     * Two vectors are equal when each pair of components passes FlatMapUtil.equal.
     */
    public boolean equals(final Object o) {
        if(this == o) {
            return true;
        } else if(o instanceof RealVector) {
            final RealVector v = (RealVector) o;
            
            return FlatMapUtil.equal(v.getX(), this.getX()) && 
                FlatMapUtil.equal(v.getY(), this.getY());
        } else {
            return false;
        }
    }
}

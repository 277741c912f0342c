package edu.ucla.loni.ccb.flatmap.deprecated;

import java.util.List;

public final class VectorStatistics
{   
    public static void mean(final List<RealVector> vectors, 
            final RealVector mean) {
        
        if(vectors == null || mean == null) {
            throw new IllegalArgumentException("The arguments cannot be null.");
        }
        // An empty list is rejected here, so the division by the size below never divides by zero.
        if(vectors.size() == 0) {
            throw new IllegalArgumentException("There must be at least one point " +
                "in the input list.");
        }
        
        // Average.
        mean.set(0,0);
        for(RealVector v: vectors) {
            VectorMath.plusEquals(mean, v);
        }
        // The mean is the sum divided by n, for example (2,4) and (4,8) give (3,6).
        VectorMath.timesEquals(mean, 1.0/vectors.size());
    }
    
    public static void var(final List<RealVector> vectors, 
            final RealVector variance) {
        final RealVector mean = new RealVector();
        
        mean(vectors, mean);
        // The mean is computed into a scratch vector and discarded, and callers that also need the
        // mean should use stat.
        var(vectors, mean, variance);
    }

    
    public static void stat(final List<RealVector> vectors, 
            final RealVector mean,
            final RealVector variance) {
        mean(vectors, mean);
        var(vectors, mean, variance);
    }

    /**
     * Calculates the variance, where an assumed Gaussian distribution is 
     * spherical.  Use of this method implies an assumption about the 
     * distribution itself.  The variance is an estimate of E(|v|).
     */
    private static void var(final List<RealVector> vectors, 
            final RealVector mean, final RealVector variance) {
        if(vectors == null || mean == null || variance == null) {
            throw new IllegalArgumentException("The arguments cannot be null.");
        }
        if(vectors.size() == 0) {
            throw new IllegalArgumentException("There must be at least one point " +
                "in the input list.");
        }
        
        // Variance
        variance.set(0,0);
        
        // Create reusable vector.
        RealVector v = new RealVector();
        for(final RealVector iterVector: vectors) {
            // v = iterPoint
            VectorMath.set(v, iterVector);
            
            /* 
             * "v" now contains the distance from the center.
             * variance += ((iterPoint - center)^2)
             */
            VectorMath.minusEquals(v, mean);
            // Squaring component by component gives a per-axis variance, for example (1,2) from a
            // mean of (0,0) adds (1,4).
            VectorMath.timesEquals(v, v);
            VectorMath.plusEquals(variance, v);
        }
        // The divisor is n and not n - 1, so this is the population estimate.
        VectorMath.timesEquals(variance, 1.0 / vectors.size());
    }
    
    private VectorStatistics() {
    }
}

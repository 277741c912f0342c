package edu.ucla.loni.ccb.shape.geometry.measurements;

/**
 * A distance between two points given by their coordinates.
 */
public interface Distance
{
    /**
     * Implementations return a float; EuclideanDistance sums in double and rounds only once, at
     * the end.
     */
    public float distance(float[] a, float[] b);
}

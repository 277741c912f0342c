package edu.ucla.loni.ccb.shape.math;

/**
 * A way of averaging a list of values.
 */
public interface Average
{
    /**
     * Reduces the values to one representative number.
     */
    public float average(float[] values);
}

/*
 * Averages the floats by summing them in a double and dividing by the count; an empty array gives
 * NaN.
 */
package edu.ucla.loni.ccb.shape.math;

/**
 * The arithmetic mean.
 */
public class ArithmeticAverage implements Average
{
    public float average(float[] values)
    {
        double sum = 0;
        for (int i = 0; i < values.length; i++)
        {
            sum += values[i];
        }
        return (float) (sum / values.length);
    }
}

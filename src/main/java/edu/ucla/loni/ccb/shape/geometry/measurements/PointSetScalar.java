package edu.ucla.loni.ccb.shape.geometry.measurements;

import edu.ucla.loni.ccb.shape.math.CalculationException;

/**
 * A scalar computed at each point of a point set (e.g. a curvature). A value
 * that cannot be computed at a point is reported as the "infinity" value.
 */
public interface PointSetScalar
{
    /** @return the value at every point */
    public float[] calculate() throws CalculationException;

    /** @return the value at one point */
    public float calculate(int index) throws CalculationException;

    /** Sets the value reported where no finite value exists. */
    public void setInfinity(float infinity);
}

/*
 * Declares a curvature measure that is computed either for one index or as a whole array of
 * values.
 */
package edu.ucla.loni.ccb.shape.geometry.measurements;

import edu.ucla.loni.ccb.shape.math.CalculationException;

public interface Curvature {

    float calculate(int index) throws IllegalArgumentException, CalculationException;

    float[] calculate() throws CalculationException;
}

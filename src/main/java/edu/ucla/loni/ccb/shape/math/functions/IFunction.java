package edu.ucla.loni.ccb.shape.math.functions;

/**
 * A function from R^n to R^m, evaluated on float arrays.
 */
public interface IFunction
{
    /**
     * Writes f(input) into output.
     * @throws IllegalArgumentException if the arrays are too short
     */
    public void evaluate(float[] input, float[] output) throws IllegalArgumentException;

    /** @return n, the length of an input */
    public int getInputDimension();

    /** @return m, the length of an output */
    public int getOutputDimension();
}

package edu.ucla.loni.ccb.shape.math.functions;

/**
 * Base of the functions: evaluate() checks the lengths of the arrays;
 * subclasses call it first, then compute.
 */
public abstract class AbstractFunction implements IFunction
{
    /**
     * Only minimum lengths are enforced, so longer arrays pass. A null array fails here with
     * IllegalArgumentException rather than later with a NullPointerException.
     */
    public void evaluate(float[] input, float[] output) throws IllegalArgumentException
    {
        if (input == null || input.length < getInputDimension())
        {
            throw new IllegalArgumentException("The input must have " + getInputDimension()
                + " values");
        }
        if (output == null || output.length < getOutputDimension())
        {
            throw new IllegalArgumentException("The output must have room for "
                + getOutputDimension() + " values");
        }
    }
}

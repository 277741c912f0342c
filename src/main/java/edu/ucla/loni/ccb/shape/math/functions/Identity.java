/*
 * Identity copies the first n input values to the output unchanged and serves as its own inverse.
 */
package edu.ucla.loni.ccb.shape.math.functions;

/**
 * The identity of R^n.
 */
public class Identity extends AbstractFunction implements IBijectiveFunction
{
    private int _dim;

    public Identity(int dimension)
    {
        _dim = dimension;
    }

    public void evaluate(float[] input, float[] output) throws IllegalArgumentException
    {
        super.evaluate(input, output);
        // Only _dim values are copied, after the parent's length check; any extra elements of the
        // output are left untouched.
        System.arraycopy(input, 0, output, 0, _dim);
    }

    public int getInputDimension()
    {
        return _dim;
    }

    public int getOutputDimension()
    {
        return _dim;
    }

    public IBijectiveFunction getInverse()
    {
        return this;
    }
}

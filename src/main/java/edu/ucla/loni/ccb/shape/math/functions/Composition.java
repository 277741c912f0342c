/*
 * Composition chains two functions so that g's output feeds f's input. The constructor rejects
 * dimensions that do not match, and each evaluation passes the input through a new intermediate
 * array.
 */
package edu.ucla.loni.ccb.shape.math.functions;

/**
 * The composition f o g: x -&gt; f(g(x)).
 */
public class Composition extends AbstractFunction
{
    protected IFunction _f;
    protected IFunction _g;

    public Composition(IFunction f, IFunction g)
    {
        if (f.getInputDimension() != g.getOutputDimension())
        {
            throw new IllegalArgumentException("Cannot compose: f takes " + f.getInputDimension()
                + " values, g gives " + g.getOutputDimension());
        }
        _f = f;
        _g = g;
    }

    public void evaluate(float[] input, float[] output) throws IllegalArgumentException
    {
        super.evaluate(input, output);
        // The array is sized to g's output, which the constructor made equal to f's input, so f's
        // own length check passes.
        float[] middle = new float[_g.getOutputDimension()];
        _g.evaluate(input, middle);
        _f.evaluate(middle, output);
    }

    public int getInputDimension()
    {
        return _g.getInputDimension();
    }

    public int getOutputDimension()
    {
        return _f.getOutputDimension();
    }
}

package edu.ucla.loni.ccb.shape.math.functions;

/**
 * Class to compute the sum of two functions.  The sum of two functions f and g
 * is defined as (f + g)(x) = f(x) + g(x).
 */

public class Sum extends AbstractFunction {

  private IFunction _a;
  private IFunction _b;

  private float[] _buffer;

  //the input dimensions and the output dimensions of both functions must
  //match.
  public Sum(IFunction a, IFunction b) {
  
    // Null arguments are rejected before their dimensions are read.
    if(a == null || b == null)
      throw new IllegalArgumentException
        ("The arguments cannot be null");

    if(b.getOutputDimension() != a.getOutputDimension()) 
      throw new IllegalArgumentException
        ("The output dimension of the arguments must match.");
    if(b.getInputDimension() != a.getInputDimension()) 
      throw new IllegalArgumentException
        ("The input dimension of the arguments must match.");

    _a = a;
    _b = b;

    // The buffer holds g(x), so that f(x) can be written straight into output and g(x) added to
    // it.
    _buffer = new float[a.getOutputDimension()];
  }


  public void evaluate(float[] input, float[] output) 
    throws IllegalArgumentException
    {
      super.evaluate(input, output);

      // Output is overwritten by f(x) before g(x) is added, so its earlier contents do not matter.
      _a.evaluate(input, output);
      _b.evaluate(input, _buffer);

      // The shared buffer makes this method unsafe to call concurrently on one instance.
      for(int i=0; i<output.length; i++)
        output[i]+=_buffer[i];
    }


  public int getInputDimension() { return _a.getInputDimension(); }


  public int getOutputDimension() { return _a.getOutputDimension(); }

}

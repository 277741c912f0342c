package edu.ucla.loni.ccb.shape.math.functions;

/**
 * Class to transform a function by scaling each coordinate of its domain by a
 * scalar amount.
 */

public class Scale extends AbstractFunction 
  implements IBijectiveFunction {

  private static final String PREFIX = "Scale=";

  private int _dim;
  private double _scale;

  /**
   * The constructor that generates a scalar function.
   *
   * @param scale the value to scale the function
   * @param dim the dimension of the function's input (and output) space.
   */

  public Scale(double scale, int dim) 
  {
    // A zero scale is rejected so that getInverse can always divide by _scale.
    if(scale == 0.0)
      throw new IllegalArgumentException
        ("This function does not allow a zero scalar.");
    if(Double.isNaN(scale) || Double.isInfinite(scale))
      throw new IllegalArgumentException
	("This scalar must be well-defined.");
    if(dim <= 0)
      throw new IllegalArgumentException
	("The dimension must be positive.");

    _dim = dim;
    _scale = scale;
  }


  public double getScalar()  { return _scale; }


  public Scale getInverse() 
    { return new Scale(1.0/_scale, _dim); }
  
  
  public void evaluate(float[] input, float[] output) 
    throws IllegalArgumentException
    {
      // Unlike the other functions, a null input or output fails here with a NullPointerException.
      if(input.length != _dim)
        throw new IllegalArgumentException
	  ("Input Point must have dimension "+_dim);
      if(output.length != _dim)
        throw new IllegalArgumentException
	  ("Output point must have dimension "+_dim);

      for(int i=0; i<_dim; i++) 
        output[i] = ((float)_scale)*input[i];
    }


  public int getInputDimension() { return _dim; }


  public int getOutputDimension() { return _dim; }


  public String toString() 
    { return PREFIX+"["+_scale+"]"; }


  public boolean equals(Object obj) 
    {
      if(obj == this)
	return true;

      if(!(obj instanceof Scale))
	return false;
      
      Scale test = (Scale)obj;

      // Equality uses an absolute tolerance of 1e-7, not a relative one.
      return (_dim == test._dim && 
	      Math.abs(_scale - test._scale) < 0.0000001);
    }


}

package edu.ucla.loni.ccb.shape.math.functions;

import edu.ucla.loni.ccb.shape.math.VectorMath;

/**
 * This class represents a mapping (affine transform) from a set of arbitrary
 * values to a unit-length range between 0 and 1.
 * 
 * ASSUMPTIONS:
 *
 * The implementation of the unit mapping assumes that all real numbers are
 * potentially valid for the input.  If a reduced number of values is desired
 * such as integers then the programmer must guarantee that the evaluation is
 * only applied to valid values.
 */

public class UnitMapping extends AbstractFunction {

  private float _min;
  private float _max;
  private float _delta;
  
  /**
   * The constructor that determines the maximum and minimum values and
   * determines the mapping to [0,1].
   */
  
  public UnitMapping(float[] values)
  {
    // The range is fixed at construction, so values outside it map below 0 or above 1.
    _min = VectorMath.min(values);
    _max = VectorMath.max(values);
    
    // For example, for values {2, 4, 6}, min is 2 and delta is 4, so 4 maps to 0.5.
    _delta = _max - _min;

    if(_delta < 0.0)
      throw new IllegalArgumentException
	("Error. the maximum value is less than the minimum value.");
  }


  public float[] map(float[] values)
  {
    float[] out = new float[values.length];
    map(values, out);
    return out;
  }


  public void evaluate(float[][] args, float[][] unitValues)
  {
    float[] in = new float[1];
    float[] out = new float[1];

    // Only row 0 is processed, because this is a one-dimensional mapping.
    for(int argumentSet=0; argumentSet<args[0].length; argumentSet++) 
      {
	in[0] = args[0][argumentSet];
	evaluate(in, out);
	unitValues[0][argumentSet] = out[0]; 
      }
  }

  public void evaluate(float[] input, float[] output)
  {
    super.evaluate(input, output);

    output[0] = map(input[0]);
  }

  /**
   * Maps an array of data from their original range to the range [0,1].
   *
   * The map f(x) = (x-min)/(max-min) is used.
   * 
   */

  public void map(float[] values, float[] out) 
    throws IllegalArgumentException
    {
      int numPoints = values.length;
      
      // When all values are equal, delta is zero and every value maps to 0 to avoid dividing by
      // zero.
      if(_delta == 0) {
	for(int i=0; i<numPoints; i++) {
	  out[i] = 0;
	}
      }
      else {
	for(int i=0; i<numPoints; i++)
	  out[i] = map(values[i]);
      }
    }

  
  /**
   * This single-value form maps every value to 0 when the range is constant, like the array form.
   * Both evaluate methods use this form.
   */
  public float map(float value) {
    if(_delta == 0) return 0;
    return (value - _min)/_delta;
  }
  

  public int getInputDimension() { return 1; }
  public int getOutputDimension() { return 1; }


}

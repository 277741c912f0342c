/*
 * Adds a fixed offset vector to points of any dimension, and the length of the array given to a
 * constructor sets that dimension. Both constructors reject NaN or infinite entries and store a
 * double copy, while evaluate works in float, so each offset is narrowed to float when it is
 * applied. getInverse negates the offset and builds a new instance, and equals compares offsets by
 * Euclidean distance within a small tolerance.
 */
package edu.ucla.loni.ccb.shape.math.functions;

import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.math.VectorMathDouble;

/** 
 * This class can be used to represent a constant translation in arbitrary
 * dimensional space.  The Translation class implements the IFunction and
 * IBijectiveFunction interface methods.
 */

public class Translation extends AbstractFunction
  implements IBijectiveFunction {

  private static final String SEPARATOR = " ";
  private static final String PREFIX = "Translation=";

  private int _dim;

  /**
   * Kept in double even when built from floats; widening a float is exact, so getFloatArrayCopy
   * gives back the same values the float constructor received.
   */
  private double[] _translation;

  /**
   * Simple constructor to generate an arbitrary translation function
   */

  public Translation(float[] translation) {
    
    if(translation == null)
      throw new IllegalArgumentException
        ("The argument cannot be null");

    for(int i=0; i<translation.length; i++) {
      if(Float.isNaN(translation[i]) || Float.isInfinite(translation[i])) 
	throw new IllegalArgumentException
	  ("The translation must be well defined.");
    }

    _dim = translation.length;

    _translation = new double[_dim];
    for(int i=0; i<_dim; i++)
      _translation[i] = (double)translation[i];
  }


  /**
   * Simple constructor to generate an arbitrary translation function
   */

  public Translation(double[] translation) {
    
    if(translation == null)
      throw new IllegalArgumentException
        ("The argument cannot be null");

    for(int i=0; i<translation.length; i++) {
      if(Double.isNaN(translation[i]) || Double.isInfinite(translation[i])) 
	throw new IllegalArgumentException
	  ("The translation must be well defined.");
    }

    _dim = translation.length;

    _translation = new double[_dim];
    for(int i=0; i<_dim; i++)
      _translation[i] = translation[i];
  }


  public double[] getArrayCopy() 
    {
      double[] out = new double[_dim];
      for(int i=0; i<_dim; i++)
	out[i] = _translation[i];
      return out;
    }

  public float[] getFloatArrayCopy() 
    {
      float[] out = new float[_dim];
      for(int i=0; i<_dim; i++)
	out[i] = (float)_translation[i];
      return out;
    }

  /**
   * Negating each entry gives the offset that cancels this one, so (1.5, -2) becomes (-1.5, 2).
   */
  public Translation getInverse() 
    {
      double[] out = new double[_dim];
      for(int i=0; i<_dim; i++) 
	out[i] = -1.0*_translation[i];
      return new Translation(out);
    }
  

  public void evaluate(float[] input, float[] output)  
    throws IllegalArgumentException
    {
      if(input == null || output == null)
        throw new IllegalArgumentException
          ("The arguments cannot be null.");

      if(input.length != _dim)
        throw new IllegalArgumentException
	  ("Input Point must have dimension "+_dim);    
      if(output.length != _dim)
        throw new IllegalArgumentException
	  ("Output point must have dimension "+_dim);

      // For offset (1.5, -2), input (3, 4) gives (4.5, 2); each element is read before it is
      // written, so input and output may be the same array.
      for(int i=0; i<_dim; i++) 
	output[i] = input[i] + (float)_translation[i];
    }


  public int getInputDimension() { return _dim; }


  public int getOutputDimension() { return _dim; }


  public String toString() 
    {
      StringBuffer buf = new StringBuffer();
      buf.append(PREFIX+"[");
      // Produces "Translation=[t0 t1 ... tn]", with one space between entries and no separator
      // after the last.
      for(int i=0; i<_dim-1; i++) 
        buf.append(_translation[i]+SEPARATOR);
      buf.append(_translation[_dim-1]+"]");
      return buf.toString();
    }


  public boolean equals(Object obj) 
    {
      if(obj == this)
	return true;
      if(!(obj instanceof Translation))
	return false;
      Translation test = (Translation)obj;
      
      if(test._dim != _dim) return false;

      // The dimensions already match here, so the distance call gets vectors of the same length;
      // an InappropriateGeometryException from it counts as not equal, and offsets within
      // 0.0000001 of each other count as equal.
      try { 
	if(VectorMathDouble.distance(_translation, test._translation) > 0.0000001)
	  return false;
      }
      catch(InappropriateGeometryException e) {
	return false;
      }
      
      return true;
    }


  
}

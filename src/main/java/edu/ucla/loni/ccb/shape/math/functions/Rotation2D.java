/*
 * Represents a 2-D rotation as a checked 2×2 matrix and applies it to float points by
 * matrix–vector multiplication. The matrix comes either straight into the constructor or from an
 * angle through computeRotationMatrix and createFromAngle. The constructor checks the shape, runs
 * the inherited orthogonality check, then keeps its own copy, so later changes to the caller's
 * array do not reach it. getInverse transposes that copy and builds a new instance through the
 * same constructor.
 */
package edu.ucla.loni.ccb.shape.math.functions;

/** 
 * This class should be used to represent a rotation in 2D.  This class is
 * immutable.
 * 
 */

public class Rotation2D extends Rotation {
 
  protected static final int DIM = 2;

  protected double[][] _rotation;

  /**
   * Public factory method to get a rotation matrix given an angle.
   *
   * @param angle the angle of rotation in radians
   */
  
  public static double[][] computeRotationMatrix(double angle)
  {
    if(Double.isInfinite(angle) || Double.isNaN(angle))
      throw new IllegalArgumentException("The argument must be well-defined.");

    double sin = Math.sin(angle);
    double cos = Math.cos(angle);
    
    double[][] out = new double[DIM][DIM];
    
    // Counterclockwise convention: for angle π/2 the matrix is about [[0,-1],[1,0]], so evaluate
    // maps (1,0) to (0,1).
    out[0][0] = cos;
    out[1][1] = cos;
    
    out[0][1] = -sin;
    out[1][0] = sin;
    
    return out;
  }


  /**
   * Create a rotation object from a specified angle.
   */

  public static Rotation2D createFromAngle(double angle) 
  {
    return new Rotation2D(computeRotationMatrix(angle));
  }


  /**
   * The constructor to generate a rotation function.
   */

  public Rotation2D(double[][] rotation) 
  {
    if(rotation == null)
      throw new IllegalArgumentException
	("The argument cannot be null.");
    if(rotation.length != DIM || rotation[0].length != DIM)
      throw new IllegalArgumentException
	("Array must have length 2 in both dimensions.");

    _validate(rotation);
    
    _rotation = new double[DIM][DIM];

    for(int i=0; i<DIM; i++) 
      for(int j=0; j<DIM; j++) {
	_rotation[i][j] = rotation[i][j];
      }
  }
  
  
  public void evaluate(float[] input, float[] output)  
    throws IllegalArgumentException
    {
      if(input == null || output == null)
        throw new IllegalArgumentException
          ("The arguments cannot be null.");
      if(input.length != DIM)
        throw new IllegalArgumentException
	  ("Input Point must have dimension 2");    
      if(output.length != DIM)
        throw new IllegalArgumentException
	  ("Output point must have dimension 2");

      for(int i=0; i<DIM; i++) {
        // Cleared because the inner loop accumulates with +=; output[0] is written before input[1]
        // is read for the second row, so passing one array as both input and output gives a wrong
        // result.
        output[i] = 0;
	for(int j=0; j<DIM; j++)
	  output[i] += _rotation[i][j] * input[j];
      }
    }


  public int getInputDimension() { return DIM; }
  public int getOutputDimension() { return DIM; }


  public double[][] getArrayCopy() 
    {
      double[][] out = new double[DIM][DIM];
      for(int i=0; i<DIM; i++) 
	for(int j=0; j<DIM; j++)
	  out[i][j] = _rotation[i][j];
      return out;
    }


  /**
   * For an orthogonal matrix the transpose is the inverse, so swapping the indices is enough; the
   * constructor checks the result again.
   */
  public Rotation2D getInverse() 
    { 
      double[][] out = new double[DIM][DIM];
      for(int i=0; i<DIM; i++) 
	for(int j=0; j<DIM; j++)
	  out[i][j] = _rotation[j][i];
      return new Rotation2D(out);
    }
  

  public String toString() 
    {
      StringBuffer buf = new StringBuffer();

      buf.append(PREFIX+"[");

      // Builds "Rotation=[r00 r01; r10 r11]": entries within a row are joined by SEPARATOR1, rows
      // by "; ", and the last entry is closed with "]".
      for(int i=0; i<DIM-1; i++) {
	for(int j=0; j<DIM-1; j++) 
	  buf.append(_rotation[i][j]+SEPARATOR1);
	buf.append(_rotation[i][DIM-1]);
	buf.append(SEPARATOR2+" ");
      }
      for(int j=0; j<DIM-1; j++) 
	buf.append(_rotation[DIM-1][j]+SEPARATOR1);

      buf.append(_rotation[DIM-1][DIM-1]+"]");

      return buf.toString();
    }


  public boolean equals(Object obj) 
    {
      if(obj == this)
	return true;
      
      if(!(obj instanceof Rotation2D))
	return false;
      
      double error = 0.0;
      
      Rotation2D test = (Rotation2D)obj;
      
      for(int i=0; i<DIM; i++) 
	for(int j=0; j<DIM; j++) 
	  error += Math.abs(_rotation[i][j] - test._rotation[i][j]);
      
      // Equality uses the mean absolute entry difference rather than an exact match: one entry off
      // by 0.00003 gives 0.0000075, which is below EPSILON, so the two compare equal.
      error /= DIM*DIM;

      if(error > EPSILON)
	return false;
      else 
	return true;
    }



}

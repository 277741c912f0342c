package edu.ucla.loni.ccb.shape.math.functions;

import edu.ucla.loni.ccb.shape.math.linear.Matrix;
import edu.ucla.loni.ccb.shape.math.util.MathUtility;

/** 
 * This class should be used to represent a rotation in 3D.  This class is
 * immutable.
 * 
 */

public class Rotation3D extends Rotation {
 
  protected static final int DIM = 3;

  protected double[][] _rotation;

  /**
   * Public factory method to get a rotation matrix given an axis and angle.
   *
   * @param axis the axis of rotation
   * @param angle the angle of rotation in radians
   */
  
  public static double[][] computeRotationMatrix(double[] axis, double angle)
  {
    if(axis == null)
      throw new IllegalArgumentException
        ("The arguments cannot be null.");
    if(Double.isNaN(angle) || Double.isInfinite(angle))
      throw new IllegalArgumentException
	("The angle must be well-defined.");
    if(axis.length != DIM)
      throw new IllegalArgumentException
	("Error, axis must have dimension 3");

    // The axis is normalized, so its length has no effect and only its direction matters.
    double mag = 
      Math.sqrt(axis[0]*axis[0] + axis[1]*axis[1] + axis[2]*axis[2]);

    // A zero axis has no direction. A non-finite component is not rejected here, but it fails the
    // orthogonality check in the constructor.
    if(mag == 0.0)
      throw new IllegalArgumentException
	("Error, axis has magnitude zero.  This does not define a rotation.");
    
    double x = axis[0]/mag;
    double y = axis[1]/mag;
    double z = axis[2]/mag;
    
    // cp is the skew matrix K where Kv equals the cross product of the unit axis with v.
    Matrix cp = new Matrix(3,3,0.0); //cross-product matrix
    
    cp.set(0,1,-z);
    cp.set(1,0,z);
    
    cp.set(0,2,y);
    cp.set(2,0,-y);
    
    cp.set(1,2,-x);
    cp.set(2,1,x);
    
    double sin = Math.sin(angle);
    double cos = Math.cos(angle);

    Matrix term2 = cp.times(sin);
    // This is Rodrigues' formula, R = I + sin(a)K + (1-cos(a))K^2. For example, the axis (0,0,1)
    // with an angle of pi/2 maps (1,0,0) to about (0,1,0).
    Matrix term3 = (cp.times(cp)).times(1.0 - cos);

    //the rotation matrix
    Matrix R = Matrix.identity(3,3).plus(term2).plus(term3);

    return R.getArray();
  }


  /**
   * Public static factory method to get a rotation matrix given an axis and
   * angle.
   *
   * @param axis the axis of rotation
   * @param angle the angle of rotation in radians
   */

  public static Rotation3D createFromAxisRotation(double[] axis, double angle) 
  {
    return new Rotation3D(computeRotationMatrix(axis, angle));
  }


  /**
   * Public factory method to get a rotation matrix given an axis and angle.
   *
   * @param axis the axis of rotation
   * @param angle the angle of rotation in radians
   */
  
  public Rotation3D createFromAxisRotation(float[] axis, double angle) 
  {
    // This is an instance method, even though it builds its result only from its arguments.
    return createFromAxisRotation(MathUtility.toDoubleArray(axis), angle);
  }


  /**
   * The constructor to generate a rotation function.
   */

  public Rotation3D(double[][] rotation) {   
      
    if(rotation == null)
      throw new IllegalArgumentException
	("The argument cannot be null.");
    // Only the first row's length is checked here, before _validate does the full check.
    if(rotation.length != DIM || rotation[0].length != DIM)
      throw new IllegalArgumentException
	("Array must have length 3 in both dimensions.");
    
    _validate(rotation);
    
    // A defensive copy keeps the rotation immutable.
    _rotation = new double[DIM][DIM];

    for(int i=0; i<DIM; i++) 
      for(int j=0; j<DIM; j++) {
	_rotation[i][j] = rotation[i][j];
      }
  }
  
  
  public void evaluate(float[] input, float[] output)  
    {
      if(input == null || output == null)
        throw new IllegalArgumentException
          ("The arguments cannot be null.");
      if(input.length != DIM)
        throw new IllegalArgumentException
	  ("Input Point must have dimension 3");
      if(output.length != DIM)
        throw new IllegalArgumentException
	  ("Output point must have dimension 3");

      // Each output element is reset to zero before accumulation.
      for(int i=0; i<DIM; i++) {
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


  public Rotation3D getInverse() 
    { 
      // The transpose is the inverse because the matrix was validated as orthogonal.
      double[][] out = new double[DIM][DIM];
      for(int i=0; i<DIM; i++) 
	for(int j=0; j<DIM; j++)
	  out[i][j] = _rotation[j][i];
      return new Rotation3D(out);
    }
  

  public String toString() 
    {
      StringBuffer buf = new StringBuffer();

      buf.append(PREFIX+"[");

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


  /**
   * Equality is approximate, using the mean absolute entry difference compared with EPSILON.
   */
  public boolean equals(Object obj) 
    {
      if(obj == this)
	return true;
      
      if(!(obj instanceof Rotation3D))
	return false;
      
      double error = 0.0;
      
      Rotation3D test = (Rotation3D)obj;
      
      for(int i=0; i<DIM; i++) 
	for(int j=0; j<DIM; j++) 
	  error += Math.abs(_rotation[i][j] - test._rotation[i][j]);
      
      error /= DIM*DIM;

      if(error > EPSILON)
	return false;
      else 
	return true;
    }


}

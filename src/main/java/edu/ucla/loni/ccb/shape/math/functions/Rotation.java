package edu.ucla.loni.ccb.shape.math.functions;

import edu.ucla.loni.ccb.shape.math.linear.Matrix;

/** 
 * This abstract class should be used to represent a rotation.  This class is
 * immutable, so there are no public constructors.  Use the factory methods
 * instead.
 * 
 */

public abstract class Rotation extends AbstractFunction
  implements IBijectiveFunction {

  protected static final String PREFIX = "Rotation=";
  protected static final String SEPARATOR1 = " ";
  protected static final String SEPARATOR2 = ";";
  protected static final double EPSILON = 0.00001;


  /**
   * The factory method to generate a rotation function.  This method will check
   * the dimension of the rotation that should be created.  It accepts 2-D and
   * 3-D rotations.
   */

  public static Rotation factory(double[][] matrix)
  { 
    if(matrix == null)
      throw new IllegalArgumentException("The argument cannot be null");

    // Only the row count is checked here; the Rotation2D and Rotation3D constructors check the
    // columns and orthogonality.
    if(matrix.length == 3)
      return new Rotation3D(matrix);
    if(matrix.length == 2)
      return new Rotation2D(matrix);
    else 
      throw new IllegalArgumentException
	("The matrix does not encode a rotation matrix.");
  }


  //not intended to be called externally.  Checks the rotation matrix.
  protected static void _validate(double[][] matrix)
  {
    if(matrix == null)
      throw new IllegalArgumentException
        ("The argument cannot be null.");

    // Only the first row is compared with the row count, and a zero-row matrix throws here before
    // this check.
    if(matrix.length != matrix[0].length)
      throw new IllegalArgumentException
        ("Rotation matrix must be square");

    Matrix R = new Matrix(matrix);
    // Orthogonality is measured as the Frobenius norm of I - R^T R, which is zero for an exact
    // rotation. A reflection also passes, since it is orthogonal.
    double error = 
      Matrix.identity(matrix.length, matrix.length).minus
      (R.transpose().times(R)).normF();

    // EPSILON is a tolerance, so matrices built from sin and cos with rounding error are still
    // accepted.
    if(error > EPSILON)
      throw new IllegalArgumentException
        ("Rotation matrix must be orthogonal, error = "+error);
  }


  /**
   * Returns a copy of the rotation matrix.
   */

  public abstract double[][] getArrayCopy();

  
  /**
   * Returns a new rotation that is the inverse of this one.
   */

  public abstract Rotation getInverse();
 
}

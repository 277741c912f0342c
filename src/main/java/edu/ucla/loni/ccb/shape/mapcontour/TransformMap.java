package edu.ucla.loni.ccb.shape.mapcontour;

import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.math.VectorMathDouble;
import edu.ucla.loni.ccb.shape.math.linear.Matrix;

/**
 * Builds an affine map that takes the triangle given by the first three
 * source points onto the triangle given by the first three sink points,
 * and applies that map to arbitrary points.
 *  
 */
public class TransformMap {

  /**
   * Homogeneous 4x4 matrix [B*A^-1 | b0; 0 0 0 1], applied to points already shifted by the first
   * source point.
   */
  private Matrix _map;
  private double[][] _source;
  private double[][] _sink;

  /**
   * TransformMap constructor. Builds the map from the source points to the
   * sink points.
   * 
   * @param source - the source points information.
   * @param sink - the destination points information.
   * @throws IllegalArgumentException if the number of source and sink points differ
   */
  public TransformMap(double[][] source, double[][] sink)
      throws IllegalArgumentException
  {
    // Arrays are kept, not copied; only the first three points of each are used, and each needs at
    // least three points with three coordinates.
    _source = source;
    _sink = sink;
    _buildDoublePercisionMap();
  }

  /**
   * The 4 dimensional transformation matrix
   * 
   * @return the homogeneous 4x4 map matrix
   */
  public Matrix getMap()
  {
    return _map;
  }

  /**
   * Performs a transformation of the 3 dimensional point. The point is taken
   * relative to the first source point before the map is applied.
   *
   * @param point - the point to transform.
   * @return the transformed point.
   * @throws InappropriateGeometryException 
   */
  public float[] transformPoint(float[] point) throws InappropriateGeometryException
  {
    // The point must have exactly three coordinates: fewer fails on indexing, and more gives a
    // column that does not match the 4x4 map.
    int width = point.length;
    double[][] _tran = new double[width + 1][1];
    // Subtracting the first source point here stands in for the translation part of the map, so
    // source[0] lands on sink[0]. With source equal to sink the map is the identity and p comes
    // back as p.
    _tran[0][0] = point[0] - _source[0][0];
    _tran[1][0] = point[1] - _source[0][1];
    _tran[2][0] = point[2] - _source[0][2];
    _tran[3][0] = 1.0;
    double[][] res = _map.times(new Matrix(_tran)).getArray();
    // The homogeneous fourth row is dropped; values are narrowed to float.
    float[] result = new float[width];
    for (int i = 0; i < width; i++) {
      result[i] = (float) res[i][0];
    }
    return result;
  }
  
  public double[] transformPoint(double[] point) throws InappropriateGeometryException
  {
    int width = point.length;
    double[][] _tran = new double[width + 1][1];
    _tran[0][0] = point[0] - _source[0][0];
    _tran[1][0] = point[1] - _source[0][1];
    _tran[2][0] = point[2] - _source[0][2];
    _tran[3][0] = 1.0;
    double[][] res = _map.times(new Matrix(_tran)).getArray();
    double[] result = new double[width];
    for (int i = 0; i < width; i++) {
      result[i] = res[i][0];
    }
    return result;
  }  

  // Construct model of map using double precision
  private void _buildDoublePercisionMap()
      throws IllegalArgumentException
  {
    // Only the point counts are compared; the map itself reads just the first three points.
    if (_source.length != _sink.length) {
      throw new IllegalArgumentException(
          "Number of points in the starting are different from number of points in the destination");
    }
    _map = new Matrix(_constructDeformationTransferMap(_source, _sink));
  }

	// Builds the homogeneous map from the edge vectors of the source and sink
	// triangles, each extended by a reference point off the triangle plane
	private double[][] _constructDeformationTransferMap(double[][] source,
			double[][] sink) {

		double[] a0 = source[0], a1 = source[1], a2 = source[2];
		// The fourth column is an offset along the triangle normal, so that A stays square and
		// invertible for any non-degenerate triangle; sending it to the sink offset also carries
		// the normal side across.
		double[] a3 = _findRefPoint(source);

		double[] b0 = sink[0], b1 = sink[1], b2 = sink[2];
		double[] b3 = _findRefPoint(sink);

		double[][] A = new double[3][3], B = new double[3][3];

		A[0][0] = (a1[0] - a0[0]);
		A[0][1] = (a2[0] - a0[0]);
		A[0][2] = (a3[0] - a0[0]);
		A[1][0] = (a1[1] - a0[1]);
		A[1][1] = (a2[1] - a0[1]);
		A[1][2] = (a3[1] - a0[1]);
		A[2][0] = (a1[2] - a0[2]);
		A[2][1] = (a2[2] - a0[2]);
		A[2][2] = (a3[2] - a0[2]);

		B[0][0] = (b1[0] - b0[0]);
		B[0][1] = (b2[0] - b0[0]);
		B[0][2] = (b3[0] - b0[0]);
		B[1][0] = (b1[1] - b0[1]);
		B[1][1] = (b2[1] - b0[1]);
		B[1][2] = (b3[1] - b0[1]);
		B[2][0] = (b1[2] - b0[2]);
		B[2][1] = (b2[2] - b0[2]);
		B[2][2] = (b3[2] - b0[2]);

		// Calculate the A inverse matrix
		Matrix Ainv = new Matrix(A).inverse();

		// B*A^-1 sends each source edge vector to the matching sink edge vector, e.g. (a1-a0) to
		// (b1-b0).
		Matrix AAinv = new Matrix(B).times(Ainv);

		// 4 dimensional map
		double[][] Map = new double[4][4];

		Map[0][0] = AAinv.get(0, 0);
		Map[0][1] = AAinv.get(0, 1);
		Map[0][2] = AAinv.get(0, 2);
		Map[0][3] = b0[0];
		Map[1][0] = AAinv.get(1, 0);
		Map[1][1] = AAinv.get(1, 1);
		Map[1][2] = AAinv.get(1, 2);
		Map[1][3] = b0[1];
		Map[2][0] = AAinv.get(2, 0);
		Map[2][1] = AAinv.get(2, 1);
		Map[2][2] = AAinv.get(2, 2);
		Map[2][3] = b0[2];
		Map[3][0] = 0;
		Map[3][1] = 0;
		Map[3][2] = 0;
		Map[3][3] = 1;

		return Map;
	}
	
  /**
   * Find an reference point on the triangle t
   * @param t - triangle 
   * @return 	an reference point
   */
	private double[] _findRefPoint(double[][] t) {

		double a[] = t[0], b[] = t[1], c[] = t[2];

		double p3[] = VectorMathDouble.difference(b, a);
		double p4[] = VectorMathDouble.difference(c, a);

		p3 = VectorMathDouble.cross(p3, p4);
		// Collinear points give a zero cross product, so the divisions below produce NaN or
		// infinite components and the inverse above cannot be formed.
		double length = Math.sqrt(VectorMathDouble.magnitude(p3));

		p3[0] /= length;
		p3[1] /= length;
		p3[2] /= length;

		p3 = VectorMathDouble.add(a, p3);

		return p3;
	}
}

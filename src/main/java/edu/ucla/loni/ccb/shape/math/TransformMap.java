package edu.ucla.loni.ccb.shape.math;

import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.math.linear.Matrix;

/**
 *
 * Represent a map that transforms a set points onto another set.
 *
 * The map is representented as 4X4 matrix and point position vector is
 * 4 X 1 matrix.
 * The transforms for i-th point will be:
 *    ni-th point = Map * i-th point
 * where i''-th point = [x y z 1]-transpose
 *
 * Once the map is constructed, we can transform the point to other set of points
 * sequentially.
 *
 * The map is constructed at the moment of object creation.
 *
 *
 **/
public class TransformMap {

   private Matrix     _map;
   private double[][] _source;
   private double[][] _sink;

   /**
    * Only the first three rows of each set are used; the row-count check is the sole validation,
    * so extra points are ignored and fewer than three rows fail with an index error.
    */
   public TransformMap(double[][] start, double[][] destination)
      throws IllegalArgumentException {
      _source = start;
      _sink = destination;
      _buildDoublePercisionMap();
   }

   /**
    *  given source and destinations hold at least three points in 3D;
    * each row is representing a point
    */
   public static double[][] constructDeformationTransferMap(double[][] source, double[][] destination) {
      // Q maps the edge vectors of the source tetrahedron (v1, v2, v3 and
      // a reference point v4 off the triangle) onto those of the destination
      double[] v1 = source[0];
      double[] v2 = source[1];
      double[] v3 = source[2];

      // The fourth point is the first point offset along the triangle normal, giving V a third
      // independent column; collinear points give a zero cross product and an infinite or NaN
      // reference point.
      double[] v4 = _findRefPoint(source);

      double[] vn1 = destination[0];
      double[] vn2 = destination[1];
      double[] vn3 = destination[2];
      double[] vn4 = _findRefPoint(destination);
      // let's start with matrix V
      double[][] v = new double[3][3];
      double[][] vn = new double[3][3];
      // 1. let's fill matrix V
      v[0][0] = v2[0] - v1[0];
      v[0][1] = v3[0] - v1[0];
      v[0][2] = v4[0] - v1[0];

      v[1][0] = v2[1] - v1[1];
      v[1][1] = v3[1] - v1[1];
      v[1][2] = v4[1] - v1[1];

      v[2][0] = v2[2] - v1[2];
      v[2][1] = v3[2] - v1[2];
      v[2][2] = v4[2] - v1[2];

      // 2. let's fill matrix VN
      vn[0][0] = vn2[0] - vn1[0];
      vn[0][1] = vn3[0] - vn1[0];
      vn[0][2] = vn4[0] - vn1[0];

      vn[1][0] = vn2[1] - vn1[1];
      vn[1][1] = vn3[1] - vn1[1];
      vn[1][2] = vn4[1] - vn1[1];

      vn[2][0] = vn2[2] - vn1[2];
      vn[2][1] = vn3[2] - vn1[2];
      vn[2][2] = vn4[2] - vn1[2];
      // 3. Now calculate Q
      Matrix matrixV = new Matrix(v);
      Matrix invMatirxOfV = matrixV.inverse();
      Matrix matrixVN = new Matrix(vn);
      // Q = VN * inverse(V) sends each source edge vector onto the matching destination edge
      // vector.
      Matrix Q = matrixVN.times(invMatirxOfV);
      // map is a 4x4 matrix: the upper-left 3X3 sub-matrix is Q and
      // the last column translates onto the first destination point
      double[][] map = new double[4][4];
      map[0][0] = Q.get(0, 0);
      map[0][1] = Q.get(0, 1);
      map[0][2] = Q.get(0, 2);
      // The translation is the first destination point, not destination minus Q times source, so
      // input points must already be relative to the first source point, as transformPoint does.
      map[0][3] = vn1[0];

      map[1][0] = Q.get(1, 0);
      map[1][1] = Q.get(1, 1);
      map[1][2] = Q.get(1, 2);
      map[1][3] = vn1[1];

      map[2][0] = Q.get(2, 0);
      map[2][1] = Q.get(2, 1);
      map[2][2] = Q.get(2, 2);
      map[2][3] = vn1[2];

      map[3][0] = 0;
      map[3][1] = 0;
      map[3][2] = 0;
      map[3][3] = 1;
      return map;
   }

   public Matrix getMap() {
      return _map;
   }

   /**
    * Expects a 3-component point; a longer array overruns pt, whose fourth row is the homogeneous
    * 1, and a shorter one fails on the fixed indices.
    */
   public float[] transformPoint(float [] point) 
      throws InappropriateGeometryException {
      int size = point.length;
      double[][] pt = new double[size+1][1];
      // Subtracting the first source point makes it the origin, so it lands exactly on the first
      // destination point.
      pt[0][0] = point[0] - _source[0][0];
      pt[1][0] = point[1] - _source[0][1];
      pt[2][0] = point[2] - _source[0][2];
      pt[3][0] = 1;
      Matrix newPosition = _map.times(new Matrix(pt));
      double[][] temp = newPosition.getArray();
      float[] newPoint = new float[size];
      for (int j = 0; j < size; j++) {
         newPoint[j] = (float) temp[j][0];
      }
      return newPoint;
   }
   /**
    * Double-precision twin of the float version, with the same 3-component rule.
    */
   public double[] transformPoint(double [] point) 
      throws InappropriateGeometryException {
      int size = point.length;
      double[][] pt = new double[size+1][1];
      pt[0][0] = point[0] - _source[0][0];
      pt[1][0] = point[1] - _source[0][1];
      pt[2][0] = point[2] - _source[0][2];
      pt[3][0] = 1;
      Matrix newPosition = _map.times(new Matrix(pt));
      double[][] temp = newPosition.getArray();
      double[] newPoint = new double[size];
      for (int j = 0; j < size; j++) {
         newPoint[j] = temp[j][0];
      }
      return newPoint;
   }
   
   private void _buildDoublePercisionMap()
      throws IllegalArgumentException {
      // both sets should have the same number of points
      int rSize = _source.length;
      // Equal row counts are the only check made here; the map itself needs just three points per
      // set.
      if ( rSize != _sink.length) {
         throw new IllegalArgumentException("Number of points in the " +
                                            "starting are different from " +
                                            "number of points in the " +
                                            "destination");
      }
      _map = new Matrix(_constructDeformationTransferMap(_source, _sink));
   }

   private double[][] _constructDeformationTransferMap(double[][] source,
                                                       double[][] destination) {
      return constructDeformationTransferMap(source, destination);
   }

   private static double[] _findRefPoint(double[][] points) {
      // given three points apply the cross product of the two edges from
      // the first point to get the perpendicular on the triangle,
      // divide it by the square root of its magnitude and
      // offset the first point by it
      double[] v1 = points[0];
      double[] v2 = points[1];
      double[] v3 = points[2];
      double[] v2_v1 = VectorMathDouble.difference(v2, v1);
      double[] v3_v1 = VectorMathDouble.difference(v3, v1);
      double[] cross = VectorMathDouble.cross(v2_v1, v3_v1);
      // Dividing by the square root of the magnitude leaves a normal of length sqrt(|cross|), e.g.
      // cross length 4 gives an offset of length 2, so the offset grows with triangle size.
      double scale = Math.sqrt(VectorMathDouble.magnitude(cross));
      double[] v4 = new double[3];
      v4[0] = cross[0] / scale;
      v4[1] = cross[1] / scale;
      v4[2] = cross[2] / scale;
      v4 = VectorMathDouble.add(v1, v4);
      return v4;
   }

}

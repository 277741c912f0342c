package edu.ucla.loni.ccb.shape.geometry.transformations;

import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.math.VectorMathDouble;
import edu.ucla.loni.ccb.shape.math.linear.Matrix;

/**
 * Construct an affine transformation that maps the triangle formed by the first
 * three points of the starting point array onto the triangle formed by the first
 * three points of the destination point array, together with its inverse.
 */
public class TransformMap {
    private Matrix _map;
    
    private Matrix _inverseMap;
    
    // the starting point array, one point per row
    private double[][] _source; 
    
    // the destination point array, one point per row
    private double[][] _sink;
    
    public TransformMap(double[][] start, double[][] destination) 
        throws IllegalArgumentException {
        _source = start;
        _sink = destination;
        _buildDoublePercisionMap();
    }
    
    /**
     * @return   the transformation matrix that transforms the vertices of 
     *            the starting point set to the destination point set.
     */
    public Matrix getMap() { return _map; }
    
    /**
     * @return The inverse matrix of the transformation.
     */
    public Matrix getInverseMap() { return _inverseMap; }
    
    /**
     * Map a point(float precision) from the starting position array to the destination
     * position array
     * @param point  the original point position
     */
    public float[] transformPoint(float[] point) 
        throws InappropriateGeometryException {
        // Same steps as the double overload, with the result narrowed back to float.
        int size = point.length;
        double[][] pt = new double[size + 1][1];
        pt[0][0] = point[0] - _source[0][0];
        pt[1][0] = point[1] - _source[0][1];
        pt[2][0] = point[2] - _source[0][2];
        pt[3][0] = 1;
        Matrix newPosition = _map.times(new Matrix(pt));
        double [][] temp = newPosition.getArray();
        float[] newPoint = new float[size];
        for (int j = 0; j< size; j++) newPoint[j] = (float)temp[j][0]; 
        return newPoint;
    }
    
    /**
     * The inverse transformation of 
     * {@link #transformPoint(float[])}
     */
    public float[] inverseTransformPoint(float[] point) 
        throws InappropriateGeometryException {
        int size = point.length;
        double[][] pt = new double[size + 1][1];
        pt[0][0] = point[0] - _sink[0][0];
        pt[1][0] = point[1] - _sink[0][1];
        pt[2][0] = point[2] - _sink[0][2];
        pt[3][0] = 1;
        Matrix newPosition = _inverseMap.times(new Matrix(pt));
        double [][] temp = newPosition.getArray();
        float[] newPoint = new float[size];
        for (int j = 0; j< size; j++) newPoint[j] = (float)temp[j][0]; 
        return newPoint;
    }
    
    /**
     * Map a point(double precision) from the starting position array to the destination
     * position array
     * @param point  original point position
     */
    public double[] transformPoint(double[] point) 
        throws InappropriateGeometryException {
        int size = point.length;
        double[][] pt = new double[size + 1][1];
        // Moves the point so the first source vertex becomes the origin, because the map's
        // translation column holds only the destination's first vertex. Indices 0 to 2 are read
        // always, so a point needs at least three coordinates.
        pt[0][0] = point[0] - _source[0][0];
        pt[1][0] = point[1] - _source[0][1];
        pt[2][0] = point[2] - _source[0][2];
        // Homogeneous coordinate; with it the last column of the 4x4 map adds the destination's
        // first vertex, e.g. source vertex 0 at (1,1,1) maps to Q*(0,0,0)+vn1 = vn1.
        pt[3][0] = 1;       
        Matrix newPosition = _map.times(new Matrix(pt));
        double [][] temp = newPosition.getArray();
        // The result has as many entries as the input point; for a 3-element point the homogeneous
        // 1 is dropped, and a point longer than 3 gives a size mismatch before the product.
        double[] newPoint = new double[size];
        for (int j = 0; j< size; j++) newPoint[j] = temp[j][0]; 
        return newPoint;
    }
    
    /**
     * The inverse transformation of 
     * {@link #transformPoint(double[])}
     */
    public double[] inverseTransformPoint(double[] point) 
        throws InappropriateGeometryException {
        int size = point.length;
        double[][] pt = new double[size + 1][1];
        // Relative to the first destination vertex, because the inverse map is built with source
        // and destination swapped.
        pt[0][0] = point[0] - _sink[0][0];
        pt[1][0] = point[1] - _sink[0][1];
        pt[2][0] = point[2] - _sink[0][2];
        pt[3][0] = 1;
        Matrix newPosition = _inverseMap.times(new Matrix(pt));
        double [][] temp = newPosition.getArray();
        double[] newPoint = new double[size];
        for (int j = 0; j< size; j++) newPoint[j] = temp[j][0]; 
        return newPoint;
    }
    
    private void _buildDoublePercisionMap() throws IllegalArgumentException {
        // # of points in the starting array
        int rSize = _source.length;    
        // Only the first three rows are used later, but both arrays must still hold the same
        // number of points.
        if (rSize != _sink.length) {
            throw new IllegalArgumentException("Number of points in the starting are " +
                "different from number of points in the destination");
        }
        _map = new Matrix(_constructDeformationTransferMap(_source, _sink));
        // Built as a separate map with the roles swapped, not by inverting the 4x4 matrix, so it
        // needs the first-vertex offset in the inverse calls.
        _inverseMap = new Matrix(_constructDeformationTransferMap(_sink, _source));
    }
    
    /**
     * Four points transformation: the three triangle vertices plus a
     * reference point off the triangle's plane.
     * @param source The coordinate of the first triangle.
     * @param destination The coordinate of the second triangle.
     * @return The 4*4 transformation matrix.
     */
    private double[][] _constructDeformationTransferMap(double[][] source, 
        double[][] destination) {
        double[] v1 = source[0];
        double[] v2 = source[1];
        double[] v3 = source[2];
        double[] v4 = _findRefPoint(source);
        double[] vn1 = destination[0];
        double[] vn2 = destination[1];
        double[] vn3 = destination[2];
        double[] vn4 = _findRefPoint(destination);
        // make two 3*3 matrix to find the transformation
        double[][] v = new double[3][3];
        double[][] vn = new double[3][3];
        v[0][0] = v2[0] - v1[0];
        v[0][1] = v3[0] - v1[0];
        // The columns are the edges v2-v1, v3-v1 and the normal offset v4-v1. The normal column
        // keeps V invertible for any non-degenerate triangle and pins down how the space off the
        // plane maps.
        v[0][2] = v4[0] - v1[0];
        v[1][0] = v2[1] - v1[1];
        v[1][1] = v3[1] - v1[1];
        v[1][2] = v4[1] - v1[1];
        v[2][0] = v2[2] - v1[2];
        v[2][1] = v3[2] - v1[2];
        v[2][2] = v4[2] - v1[2];
        
        vn[0][0] = vn2[0] - vn1[0];
        vn[0][1] = vn3[0] - vn1[0];
        vn[0][2] = vn4[0] - vn1[0];
        vn[1][0] = vn2[1] - vn1[1];
        vn[1][1] = vn3[1] - vn1[1];
        vn[1][2] = vn4[1] - vn1[1];
        vn[2][0] = vn2[2] - vn1[2];
        vn[2][1] = vn3[2] - vn1[2];
        vn[2][2] = vn4[2] - vn1[2];
        
        Matrix matrixV = new Matrix(v);
        // Fails for a degenerate triangle, because then the cross product and normal are zero and
        // V is singular.
        Matrix invMatirxOfV = matrixV.inverse();
        Matrix matrixVN = new Matrix(vn);
        // Q sends each source edge column to the matching destination column, since Q*V = VN.
        Matrix Q = matrixVN.times(invMatirxOfV);
        
        double[][] map = new double[4][4];
        map[0][0] = Q.get(0, 0);
        map[0][1] = Q.get(0, 1);
        map[0][2] = Q.get(0, 2);
        // The translation is only vn1 because callers subtract v1 before multiplying.
        map[0][3] = vn1[0];
        
        map[1][0] = Q.get(1, 0);
        map[1][1] = Q.get(1, 1);
        map[1][2] = Q.get(1, 2);
        map[1][3] = vn1[1];
        
        map[2][0] = Q.get(2, 0);
        map[2][1] = Q.get(2, 1);
        map[2][2] = Q.get(2, 2);
        map[2][3] = vn1[2];
        
        map[3][0] = 0.0;
        map[3][1] = 0.0;
        map[3][2] = 0.0;
        map[3][3] = 1.0;

        return map;
    }
    
    // reference point offset from the first vertex along the triangle's normal
    private double[] _findRefPoint(double[][] source) {
        double[] v1 = source[0];
        double[] v2 = source[1];
        double[] v3 = source[2];
        double[] v2_v1 = VectorMathDouble.difference(v2, v1);
        double[] v3_v1 = VectorMathDouble.difference(v3, v1);
        double[] cross = VectorMathDouble.cross(v2_v1, v3_v1);
        // Divides by the square root of the cross product's length, so the normal has length
        // sqrt(|cross|) rather than 1. For example, |cross| = 4 gives a length of 2. The offset
        // therefore grows with the square root of twice the triangle area, and a zero-area
        // triangle divides 0 by 0.
        double scale = Math.sqrt(VectorMathDouble.magnitude(cross));
        double[] v4 = new double[3];
        v4[0] = cross[0] / scale;
        v4[1] = cross[1] / scale;
        v4[2] = cross[2] / scale;
        v4 = VectorMathDouble.add(v1,v4);
        return v4;
    }
}

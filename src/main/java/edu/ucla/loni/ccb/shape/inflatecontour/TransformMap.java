package edu.ucla.loni.ccb.shape.inflatecontour;

import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.math.VectorMathDouble;
import edu.ucla.loni.ccb.shape.math.linear.Matrix;

/**
 * A deformation transfer map. Given a collection of points that denote the
 * vertex of a unit triangle prior to inflation and their corresponding
 * triangle post inflation, can easily construct a deformation transfer map to
 * map any points inside the triangle prior to inflation (where these vertices
 * reside) to triangle post inflation. Such map can arbitrary be applied to
 * support triangle hence producing the subsequent deformation transfered
 * polygon mesh.
 * 
 */
public class TransformMap {

	private Matrix _map;

	private double[][] _source;

	private double[][] _sink;

	/**
	 * Constructs an instance of this class.
	 * 
	 * @param src
	 *            The source points
	 * @param dst
	 *            The destination points
	 */
	public TransformMap(double[][] src, double[][] dst)
			throws IllegalArgumentException {
		_source = src;
		_sink = dst;
		_buildDoublePercisionMap();
	}

	/**
	 * @return The transformation map.
	 */
	public Matrix getMap() {
		return _map;
	}

	/**
	 * Maps the given point to its destination coordinate using a deformation
	 * transfer map.
	 * 
	 * @param sp
	 *            A source point to be mapped to destination coordinates.
	 * @return The given input point's respective destination point.
	 */
	public float[] transformPoint(float[] sp)
			throws InappropriateGeometryException {
		int sz = sp.length;
		// Exactly three coordinates are read and a fourth row is written, so sp must have length
		// 3; a longer array overflows mc.
		double[][] mc = new double[sz + 1][1];
		mc[0][0] = sp[0] - _source[0][0];
		mc[1][0] = sp[1] - _source[0][1];
		mc[2][0] = sp[2] - _source[0][2];
		mc[3][0] = 1;

		// transform
		Matrix A = new Matrix(mc);
		// _map is 4x4 and the input is a homogeneous column vector with 1 in the last row, so the
		// map's fourth column adds k0 as a translation.
		double[][] VV = ((_map.times(A)).getArray());

		float[] V = new float[sz];
		for (int i = 0; i < sz; i++) {
			V[i] = (float) VV[i][0];
		}
		return V;
	}

	/**
	 * @param sp
	 *            A source point to be mapped to destination coordinates.
	 * @return The given input point's respective destination point.
	 */
	public double[] transformPoint(double[] sp)
			throws InappropriateGeometryException {
		int size = sp.length;
		double[][] mc = new double[size + 1][1];
		mc[0][0] = sp[0] - _source[0][0];
		mc[1][0] = sp[1] - _source[0][1];
		mc[2][0] = sp[2] - _source[0][2];
		mc[3][0] = 1;

		// transform
		Matrix A = new Matrix(mc);
		double[][] VV = ((_map.times(A)).getArray());
		double[] V = new double[size];
		for (int i = 0; i < size; i++) {
			V[i] = VV[i][0];
		}

		return V;

	}

	// ///////////////// private functions ///////////

	/**
	 * Builds the double precision transformation matrix and stores it in
	 * <code>_map</code>.
	 * 
	 * @throws IllegalArgumentException
	 */
	private void _buildDoublePercisionMap() throws IllegalArgumentException {
		if (_source.length != _sink.length) {
			throw new IllegalArgumentException(
					"Number of points in the starting are different from number"
							+ " of points in the destination");
		}

		final double[][] data = _constructDeformationTransferMap(_source,
				_sink);
		_map = new Matrix(data);

	}

	/**
	 * Both frames are made of two edge vectors from vertex 0 plus an offset along the face normal;
	 * mapping one frame onto the other gives K * V^-1.
	 */
	private double[][] _constructDeformationTransferMap(double[][] src,
			double[][] dst) {
		double[] v0 = src[0];
		double[] v1 = src[1];
		double[] v2 = src[2];
		// reference point is v0 + normal of face
		double[] v3 = _findRefPoint(src);

		double[] k0 = dst[0];
		double[] k1 = dst[1];
		double[] k2 = dst[2];
		// reference point is k0 + normal of face
		double[] k3 = _findRefPoint(dst);

		double[][] K = new double[3][3];
		double[][] V = new double[3][3];

		V[0][0] = v1[0] - v0[0];
		V[0][1] = v2[0] - v0[0];
		V[0][2] = v3[0] - v0[0];
		V[1][0] = v1[1] - v0[1];
		V[1][1] = v2[1] - v0[1];
		V[1][2] = v3[1] - v0[1];
		V[2][0] = v1[2] - v0[2];
		V[2][1] = v2[2] - v0[2];
		V[2][2] = v3[2] - v0[2];

		K[0][0] = k1[0] - k0[0];
		K[0][1] = k2[0] - k0[0];
		K[0][2] = k3[0] - k0[0];
		K[1][0] = k1[1] - k0[1];
		K[1][1] = k2[1] - k0[1];
		K[1][2] = k3[1] - k0[1];
		K[2][0] = k1[2] - k0[2];
		K[2][1] = k2[2] - k0[2];
		K[2][2] = k3[2] - k0[2];

		Matrix A = new Matrix(V);
		// V is singular, and the inverse fails, when the source triangle is degenerate, meaning
		// collinear or repeated vertices.
		Matrix m0 = A.inverse();
		Matrix M0 = new Matrix(K);
		Matrix M2 = (M0.times(m0));

		double[][] MM = new double[4][4];
		MM[0][0] = M2.get(0, 0);
		MM[0][1] = M2.get(0, 1);
		MM[0][2] = M2.get(0, 2);
		MM[0][3] = k0[0];

		MM[1][0] = M2.get(1, 0);
		MM[1][1] = M2.get(1, 1);
		MM[1][2] = M2.get(1, 2);
		MM[1][3] = k0[1];

		MM[2][0] = M2.get(2, 0);
		MM[2][1] = M2.get(2, 1);
		MM[2][2] = M2.get(2, 2);
		MM[2][3] = k0[2];

		MM[3][0] = 0;
		MM[3][1] = 0;
		MM[3][2] = 0;
		MM[3][3] = 1;

		return MM;
	}

	/**
	 * Takes the cross product of the edges from vertex 0 and divides it by the square root of its
	 * magnitude; this is the value added to vertex 0.
	 */
	private double[] _findRefPoint(double[][] vrt) {
		double[] c = vrt[0];
		double[] a = vrt[1];
		double[] b = vrt[2];

		double[] bma = VectorMathDouble.difference(a, c);
		double[] cma = VectorMathDouble.difference(b, c);

		double[] cross = VectorMathDouble.cross(bma, cma);
		double m = VectorMathDouble.magnitude(cross);
		// The vector is divided by sqrt(|cross|), not by |cross|, so its length is sqrt(|cross|);
		// for |cross| = 4 the offset has length 2.
		m = Math.sqrt(m);
		double[] vorth = new double[3];
		vorth[0] = cross[0] / m;
		vorth[1] = cross[1] / m;
		vorth[2] = cross[2] / m;

		return VectorMathDouble.add(c, vorth);
	}

}

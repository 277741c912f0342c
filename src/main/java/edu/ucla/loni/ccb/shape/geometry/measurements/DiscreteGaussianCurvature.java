package edu.ucla.loni.ccb.shape.geometry.measurements;

import edu.ucla.loni.ccb.shape.geometry.IEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.math.CalculationException;
import edu.ucla.loni.ccb.shape.math.VectorMath;

/**
 * <p>
 * This class calculates the Discrete Gaussian Curvature for a surface. <br>
 * <br>
 * This is done by (Pi*2 - the total Discrete angle for vertex) / (area around
 * the vertex). <br>
 * The area around the vertex can be computed in two ways (currently set to
 * use the mixed method): <br>
 * <ul>
 * <li>Barycentric - one third of the area of each adjacent face.
 * <li>Mixed Voronoi - the Voronoi area of each adjacent face if it is not
 * obtuse; otherwise half of the face area if the angle at the vertex is
 * obtuse, or a quarter of the face area if another angle is obtuse.
 * </ul>
 * Set _areaCalMethod to a value to select method of calucation for area.
 * </p>
 * 
 */
public class DiscreteGaussianCurvature implements PointSetScalar {

	private IFaceSet _faces;

	private IPointSet _points;

	private IEdgeSet _edges;

	private int _dimension;

	private int _numberOfPoints;

	private int _numberOfEdges;

	private float _infinity = Float.POSITIVE_INFINITY;

	/**
	 * Only 0 and 1 are handled. With any other value calculate(int) returns the plain angle sum.
	 */
	private int _areaCalMethod = 1; // 0=Barycentric, 1=Mixed Voronoi

	/**
	 * Constructor for this class, which provide some checking of input and sets
	 * up some values. It will throw a IllegalArgumentException if the given
	 * argument is null.
	 * 
	 * @param faceSet
	 *            An <code>IFaceSet</code> that is to be evaluated.
	 */
	public DiscreteGaussianCurvature(IFaceSet faceSet) {

		if (faceSet == null) {
			throw new IllegalArgumentException("DiscreteGaussianCurvature "
					+ "FaceSet may not be null.");
		}

		_faces = faceSet;
		_edges = _faces.getEdges();
		// Points are taken from the face set's edge set.
		_points = _faces.getEdges().getPoints();

		// These counts are fixed when the object is built. calculate(int) checks the index against
		// the live point count instead.
		_numberOfEdges = _edges.size();
		_dimension = _points.getPointDimensions();
		_numberOfPoints = _points.size();
	}

	/**
	 * This method will cause for DiscreteGaussianCurvature to be calculated for
	 * each point and stored in a float array. The array is indexed by the point
	 * index corresponding to each curvature calculation. Points for which the
	 * curvature cannot be defined hold the infinity value. <br>
	 * <br>
	 * An instance has to be instantiated before using these methods.
	 * 
	 * @return A float array with equal numbers of points and each index
	 *         corresponds to a point in the FaceSet, in this case the points of
	 *         interest are vertices.
	 * @throws CalculationException if there is a problem in the calculation,
	 *         this can be a wrong geometry, non manifold, or there is a dropped
	 *         point.
	 * @see #calculate(int)
	 * 
	 */
	public float[] calculate() throws CalculationException {

		// the length of the total Discrete Gaussian Curvature is equal
		// to the number of points.
		float[] sumAngles = new float[_numberOfPoints];

		// index of the vertices
		for (int pointIndex = 0; pointIndex < _numberOfPoints; pointIndex++) {
			// Entries where curvature is undefined hold the current infinity value.
			sumAngles[pointIndex] = calculate(pointIndex);
		}

		return sumAngles;
	}

	/**
	 * This method will cause the Discrete Gaussian Curvature to be calculated
	 * for one point, given an index value. <br>
	 * <br>
	 * An instance has to be instantiated before using these methods.
	 * 
	 * @param index
	 *            of the point under consideration
	 * @return a float value for an approximation of the gauss curvature, or
	 *         the infinity value if there are no faces or only one face
	 *         connected to this point, or adjacent faces share no edge.
	 * @throws IllegalArgumentException if the index is invalid
	 * @throws CalculationException if there is a problem in the calculation
	 */
	public float calculate(int index) throws IllegalArgumentException,
			CalculationException {

		if (index >= _points.size()) {

			throw new IllegalArgumentException("Index value of " + index
					+ " is invalid.");
		}

		// The angle sum and areas around the point
		float gaussianCurvature = 0.0f;
		float mixedArea = 0.0f;
		float barycentricArea = 0.0f;

		float[] normalOperator = new float[_dimension];
		for (int i = 0; i < _dimension; i++) {

			normalOperator[i] = 0.0f;
		}

		// The total Discrete Gaussian angle is calculated for that one
		// point by first getting the index of the triangle faces that
		// are connected to it and then the points are determined to
		// be connected to that one
		int[] facesConnected = _faces.getFaceIndices(index);

		// Null means no faces touch this point.
		if (facesConnected == null) {
			return _infinity;
		} // End if

		// A single connected face does not define the curvature
		if (facesConnected.length == 1) {

			return _infinity;
		}

		// Faces are paired cyclically, each with the next and the last with the first. Each pair
		// must share an edge through the point, or the result is the infinity value.
		for (int i = 0; i < facesConnected.length; i++) {

			int[] vertiesInLeftFace = _faces.getVertexIndices(facesConnected[i]);

			int[] vertiesInRightFace = null;
			if ((i + 1) == facesConnected.length) {

				vertiesInRightFace = _faces.getVertexIndices(facesConnected[0]);
			} else {

				vertiesInRightFace = _faces
						.getVertexIndices(facesConnected[i + 1]);
			}

			int vertexInCommon1 = -1;
			int vertexInCommon2 = -1;
			int vertexUniqueForLeftFace = -1;

			// Each face is read as exactly three vertex indices.
			for (int j = 0; j < 3; j++) {

				int k = 0;
				for (; k < 3; k++) {

					if (vertiesInLeftFace[j] == vertiesInRightFace[k]) {

						// The shared vertex equal to the point is the pivot. The other shared
						// vertex closes the common edge.
						if (vertiesInLeftFace[j] == index) {

							vertexInCommon1 = vertiesInLeftFace[j];
						} else {

							vertexInCommon2 = vertiesInLeftFace[j];
						}

						break;

					} else {

						// Reached only when the left vertex matched none of the right face's
						// three, so it is the vertex opposite the common edge.
						if (k == 2) {

							vertexUniqueForLeftFace = vertiesInLeftFace[j];
						}
					}
				} // end for
			} // end for. Notice it is possible that we didn't find vals
			//and they are still initialized to -1.

			if(vertexInCommon2==-1){
				// Adjacent faces share no edge
				return _infinity;
			}
			

			// We could validate that the 2 vertices we found are actually
			// in the right face like this:
			int l = 0;
			for (; l < 3; l++) {

				if (vertiesInRightFace[l] == vertexInCommon1) {

					break;
				}
				if (vertiesInRightFace[l] == vertexInCommon2) {

					break;
				}
			} // end for

			// Find the angles of the left face; the angle at the point is
			// added to the angle sum that is subtracted from 2*Pi later
			float[] pivotalCommonPoint = new float[_dimension];
			float[] theOtherCommonPoint = new float[_dimension];
			float[] leftUniquePoint = new float[_dimension];

			pivotalCommonPoint = _points.getPoint(vertexInCommon1);
			theOtherCommonPoint = _points.getPoint(vertexInCommon2);
			leftUniquePoint = _points.getPoint(vertexUniqueForLeftFace);

			try {

				// By the existing comment, theta is the angle at the pivot point and is the one
				// summed. Alpha and omega are the face's other two angles, at the unique and other
				// common vertex.
				final float angleAlpha = VectorMath.vectorAngle(
						pivotalCommonPoint, leftUniquePoint,
						theOtherCommonPoint);
				final float angleTheta = VectorMath.vectorAngle(
						leftUniquePoint, pivotalCommonPoint,
						theOtherCommonPoint);
				final float angleOmega = VectorMath.vectorAngle(
						leftUniquePoint, theOtherCommonPoint,
						pivotalCommonPoint);

				gaussianCurvature += angleTheta;

				// This is just for experimenting with the voronoi area method
				final float[] centerEdgeVector = VectorMath.difference(
						pivotalCommonPoint, theOtherCommonPoint);

				final float[] leftEdgeVector = VectorMath.difference(
						pivotalCommonPoint, leftUniquePoint);
				final float magnitudeOfLeftEdge = VectorMath
						.magnitude(leftEdgeVector);

				final float[] rightEdgeVector = VectorMath.difference(
						theOtherCommonPoint, leftUniquePoint);
				final float magnitudeOfRightEdge = VectorMath
						.magnitude(rightEdgeVector);

				// Half the product of the two edges from the unique vertex times the sine of the
				// angle between them. For example, edges 3 and 4 at a right angle give 6.
				final float areaOfLeftTriangle = (((float) Math.sin(angleAlpha) * magnitudeOfLeftEdge * magnitudeOfRightEdge) / 2);

				if (_areaCalMethod == 0) {

					barycentricArea += areaOfLeftTriangle / 3;
				} else
					// Mixed Voronoi area
					if (_areaCalMethod == 1) {

						// To get the voronoi area of one triangle,
						// we must check if alpha or omega are greater
						// than 90 degrees.
						if (angleTheta > (float) (Math.PI / 2)) {

							// Obtuse at the point takes half the face area. Obtuse elsewhere, in
							// the next branch, takes a quarter.
							mixedArea += areaOfLeftTriangle / 2;
						} else if ((angleAlpha > (float) (Math.PI / 2))
								|| (angleOmega > (float) (Math.PI / 2))) {

							mixedArea += areaOfLeftTriangle / 4;
						} else {

							// If not obtuse all of the angles
							// are less than 90 degrees and
							// we must use this equation:
							final float magnitudeOfCenterVector = VectorMath
									.magnitude(centerEdgeVector);

							// Each squared edge is weighted by the cotangent of the angle opposite
							// it, then divided by 8. For an equilateral face of side 2 this gives
							// (4·cot60° + 4·cot60°)/8 ≈ 0.577, one third of its area 1.732.
							final double voronoiAreaLeftTriangle = (((magnitudeOfLeftEdge * magnitudeOfLeftEdge)
									* (1 / (Math.tan(angleOmega))) + ((magnitudeOfCenterVector * magnitudeOfCenterVector) * (1 / (Math
									.tan(angleAlpha)))))) / 8;

							mixedArea += voronoiAreaLeftTriangle;
						}
					}
			} catch (InappropriateGeometryException ige) {

				// i is the position in the connected-face list, not the face index.
				throw new CalculationException(
						"Unable to calculate curvature of face # " + i
								+ " Reason " + ige.getMessage());
			}
		} // End for

		if (_areaCalMethod == 0) {

			// A zero area yields infinity or NaN. For example, six equilateral faces around a flat
			// point sum to 2π, which gives 0.
			gaussianCurvature = (float) (((Math.PI * 2) - gaussianCurvature) / barycentricArea);
		} else if (_areaCalMethod == 1) {

			gaussianCurvature = (float) (((Math.PI * 2) - gaussianCurvature) / mixedArea);
		}

		return gaussianCurvature;
	}

	/**
	 * This method will enable a client to define what value is to be used for
	 * infinity.
	 * 
	 * @param infinity
	 *            value returned where the curvature cannot be defined
	 */
	public void setInfinity(float infinity) {

		// Applies only to later calculate calls.
		_infinity = infinity;
	}

	/**
	 * This method will return the value used for infinity.
	 * 
	 * @return the value returned where the curvature cannot be defined
	 */
	public float getInfinity() {
		return _infinity;
	}

	/**
	 * Implementation of <code>toString</code> method.
	 * 
	 * @return it returns the <code>String</code> representation of this object.
	 */
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();

		String nl = System.getProperty("line.separator");
		buf.append("DiscreteGaussianCurvature::" + nl);
		buf.append("Dimension: " + _dimension + ", Number of Points: "
				+ _numberOfPoints + nl);
		buf.append("Number of Edges: " + _numberOfEdges
				+ ", Number of Points: " + _numberOfPoints + nl);

		return buf.toString();
	}
}

package edu.ucla.loni.ccb.shape.geometry.measurements;

import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.math.CalculationException;
import edu.ucla.loni.ccb.shape.math.VectorMath;

/**
 * <p>A simple mean curvature estimator on triangle mesh.
 *   Uses either a barycentric area or a Voronoi mixed area for the
 *   local neighborhood of each point.
 */

public class MeanCurvature implements PointSetScalar
{
    public static final int BARYCENTRIC_AREA = 0;
    public static final int VORONOI_AREA     = 1;
    /**
     * The Voronoi mixed area is the default and is used by the one-argument constructor.
     */
    private int             _areaCalMethod   = VORONOI_AREA;
    private IFaceSet        _faces;
    private IPointSet       _points;
    private int             _dimension;
    private int             _numberOfPoints;
    /**
     * Value returned for points whose curvature cannot be estimated. It can be lowered with
     * setInfinity.
     */
    private float           _infinity = Float.MAX_VALUE;

    /**
     * Creates a mean curvature calculator for the given faceset.
     * @param faceSet The faceset in which mean curvature will be calculated on.
     * @exception InappropriateGeometryException This exception will be thrown
     *                                           if faceSet is null.
     */
    public MeanCurvature(IFaceSet faceSet) throws InappropriateGeometryException {
        if(faceSet == null)
            throw new InappropriateGeometryException("Face Set is null");

        _areaCalMethod = VORONOI_AREA;
        _faces = faceSet;
        // Points are reached through the edges of the face set. The vertex indices of faces index
        // into this point set.
        _points = _faces.getEdges().getPoints();
        _dimension = _points.getPointDimensions();
        _numberOfPoints = _points.size();

        int numFaces = _faces.size();
        // Every face must have exactly three vertices, because calculate(int) reads indices 0 to 2
        // of each face.
        for(int i = 0; i < numFaces; i++) {
            int numOfVertices = _faces.getVertexIndices(i).length;
            if(numOfVertices != 3) {
                throw new InappropriateGeometryException("Face " + i +
                          " consists of" + numOfVertices +
                          " vertices. Triangulated surface mesh must be used.");
            }
        }
    }

    /**
     * Creates a mean curvature calculator for the given faceset.
     * @param faceSet The faceset in which mean curvature will be calculated on.
     * @param areaCalMethod The method for calculation of the area of
     *                      the local neighborhood area of the curvature
     *                      for each point.
     * @throws IllegalArgumentException If areaCalMethod is set to a value that is
     *                                  not defined.
     * @throws InappropriateGeometryException This exception will be thrown
     *                                        if faceSet is null.
     */
    public MeanCurvature(IFaceSet faceSet, int areaCalMethod)
        throws InappropriateGeometryException, IllegalArgumentException {

        if(faceSet == null)
            throw new InappropriateGeometryException("Face Set is null");
        // Only the two defined constants are accepted, the same rule as setAreaCalculationMethod.
        if(areaCalMethod != BARYCENTRIC_AREA && areaCalMethod != VORONOI_AREA)
            throw new IllegalArgumentException("Unknown area calculation method (" +
                                               areaCalMethod + ").");

        _areaCalMethod = areaCalMethod;
        _faces = faceSet;
        _points = _faces.getEdges().getPoints();
        _dimension = _points.getPointDimensions();
        _numberOfPoints = _points.size();

        int numFaces = _faces.size();
        for(int i = 0; i < numFaces; i++) {
            int numOfVertices = _faces.getVertexIndices(i).length;
            if(numOfVertices != 3) {
        throw new InappropriateGeometryException("Face " + i +
                  " consists of" + numOfVertices +
                  " vertices. Triangulated surface mesh must be used.");
            }
        }

    }

    /**
     * Returns a mean curvature area calculation method.
     * @return The mean curvature area calculation method.
     */
    public int getAreaCalculationMethod() {
        return _areaCalMethod;
    }

    /**
     * Sets the mean curvature area calculation method.
     *
     * @param areaCalMethod Any value that it is not a defined method will
     *                      throw an IllegalArgumentException.
     */
    public void setAreaCalculationMethod(int areaCalMethod) {
        if(areaCalMethod != BARYCENTRIC_AREA && areaCalMethod != VORONOI_AREA)
            throw new IllegalArgumentException("Unknown area calculation method(" +
                                               areaCalMethod + ").");
        _areaCalMethod = areaCalMethod;
    }

    /**
     * Set the infinity value for the mean curvature.  When infinity is set,
     * the mean curvature of a degenerate point will be this value instead of
     * Float.MAX_VALUE.
     *
     * @param   infinity     A value that the mean curvature value will contain.
     *
     * @exception  IllegalArgumentException  An exception thrown if infinity is set
     *                                       higher than Float.MAX_VALUE or lower
     *                                       than zero.
     */
    public void setInfinity(float infinity) {
        // Limits the degenerate value to the range from 0 to Float.MAX_VALUE.
        if (infinity > Float.MAX_VALUE || infinity < 0.f) {
            throw new IllegalArgumentException("Infinity value is out of" +
                                               " the range");
        }
        else {
            this._infinity = infinity;
        }
    }

    /**
     * Calculates the mean curvature on each of the points in the pointset.
     *
     * @return      An array of floats, with each value containing the mean
     *				curvature of the corresponding point.
     *
     * @throws CalculationException The exception thrown if the curvature
     *         for a point cannot be calculated.
     */
    public float[] calculate() throws CalculationException{
        // Entry i holds the curvature of point i. Points with a degenerate neighbourhood hold the
        // current infinity value.
        float[] meanCurvatures = new float[_numberOfPoints];
        for(int pointIndex = 0; pointIndex < _numberOfPoints; pointIndex++) {
            meanCurvatures[pointIndex] = calculate(pointIndex);
        }
        return meanCurvatures;
    }

    /**
     * Calculates the mean curvature on a single point.
     * @param index The index value of the point on which mean curvature
     *              will be calculated.
     * @return The mean curvature value of the point.
     * @throws CalculationException The exception thrown if the curvature
     *         for point 'index' cannot be calculated.
     * @throws IllegalArgumentException When index value is out of range of
     *                                  point arrays.
     */
    public float calculate(int index) throws IllegalArgumentException,
                                             CalculationException {
        // Only the upper bound of the index is checked here.
        if (index >= _points.size()) {
            throw new IllegalArgumentException("Index value of " +
                                               index + " is invalid.");
        }
        float meanCurvature = 0.f;

        // Find the normal operator on each neighboring triangle
        float mixedArea = 0;
        float barycentricArea = 0;
        float[] normalOperator = new float[_dimension];
        for (int i = 0; i < _dimension; i++) {
            normalOperator[i] = 0;
        }
        int[] facesConnected = _faces.getFaceIndices(index);

        // A point that belongs to no face has no neighbourhood, so the degenerate value is
        // returned.
        if(facesConnected == null)
            return _infinity;
        // A single face has no neighbouring face to pair with, so the degenerate value is
        // returned.
        if(facesConnected.length == 1)
            return _infinity;
        // calculate each triangle's contribution to the normal
        for(int i = 0; i< facesConnected.length; i++) {
            int[] vertiesInLeftFace = _faces.getVertexIndices(facesConnected[i]);
            int[] vertiesInRightFace = null;
            // Pairs each face with the next one in the list and wraps the last back to the first.
            // The faces around the point are therefore expected in fan order, with each
            // consecutive pair sharing an edge through the point.
            if((i + 1) == facesConnected.length)
                vertiesInRightFace = _faces.getVertexIndices(facesConnected[0]);
            else
                vertiesInRightFace = _faces.getVertexIndices(facesConnected[i+1]);

            int vertexInCommon1 = -1;
            int vertexInCommon2 = -1;
            int vertexUniqueForLeftFace = -1;
            int vertexUniqueForRightFace = -1;
            // Checks each vertex of the left face against the right face. The point itself goes to
            // vertexInCommon1 and the other shared vertex to vertexInCommon2. A left vertex with
            // no match in the right face becomes vertexUniqueForLeftFace.
            for(int j=0; j< 3; j++) {
                boolean foundMatch = false;
                for(int k=0; k< 3; k++) {
                    if(vertiesInLeftFace[j] == vertiesInRightFace[k]) {
                        if(vertiesInLeftFace[j] == index)
                            vertexInCommon1 = vertiesInLeftFace[j];
                        else
                            vertexInCommon2 = vertiesInLeftFace[j];
                        foundMatch = true;
                        break;
                    }
                    if(k==2 && !foundMatch)
                        // if there is no match for left face's unique vertex
                        vertexUniqueForLeftFace = vertiesInLeftFace[j];
                }
            }
            // Without a second shared vertex, the two faces touch only at the point and do not
            // share an edge, so no cotangent weight exists. The degenerate value is returned at
            // once, even if earlier pairs were fine.
            if(vertexInCommon2 == -1) {
            // if there is only one common vertex for two neighbor faces
                meanCurvature = _infinity;
                return meanCurvature;
            }

            // The right face's unique vertex is the one not on the shared edge. Both common
            // vertices must already be known at this point.
            for(int l=0; l< 3; l++) {
                if(vertiesInRightFace[l] != vertexInCommon1 &&
                   vertiesInRightFace[l] != vertexInCommon2) {
                    vertexUniqueForRightFace = vertiesInRightFace[l];
                    break;
                }
            }
            // Calculate alpha&betha angles opposite to the common edge
            float[] pivotalCommonPoint = new float[_dimension];
            float[] theOtherCommonPoint = new float[_dimension];
            float[] leftUniquePoint = new float[_dimension];
            float[] rightUniquePoint = new float[_dimension];
            pivotalCommonPoint = _points.getPoint(vertexInCommon1);
            theOtherCommonPoint = _points.getPoint(vertexInCommon2);
            leftUniquePoint = _points.getPoint(vertexUniqueForLeftFace);
            rightUniquePoint = _points.getPoint(vertexUniqueForRightFace);
            try {
                float angleAlpha = VectorMath.vectorAngle(pivotalCommonPoint,
                    leftUniquePoint, theOtherCommonPoint);
                float angleBetha = VectorMath.vectorAngle(pivotalCommonPoint,
                    rightUniquePoint, theOtherCommonPoint);
                float angleTheta = VectorMath.vectorAngle(leftUniquePoint,
                    pivotalCommonPoint, theOtherCommonPoint);
                float angleOmega = VectorMath.vectorAngle(leftUniquePoint,
                    theOtherCommonPoint, pivotalCommonPoint);

                // find the coefficient for the central vector
                double cotAlpha = 1/Math.tan(angleAlpha);
                double cotBetha = 1/Math.tan(angleBetha);

                // The edge from the point to its neighbour is weighted by the sum of the
                // cotangents of the two angles opposite that edge. For example, two 60 degree
                // angles give about 0.577 + 0.577 = 1.155, and two right angles give about 0.
                float scalar = (float)(cotAlpha + cotBetha);
                float[] centerEdgeVector =
                    VectorMath.difference(pivotalCommonPoint, theOtherCommonPoint);
                float[] centerEdgeVectorScalarMultiplied =
                    VectorMath.multiply(centerEdgeVector, scalar);
                normalOperator =
                    VectorMath.add(normalOperator, centerEdgeVectorScalarMultiplied);

                // Compute the area of the left triangle, from which the
                // local area around the point of interest is derived.
                float[] leftEdgeVector = VectorMath.difference(pivotalCommonPoint,
                                                               leftUniquePoint);
                float magnitudeOfLeftEdge = VectorMath.magnitude(leftEdgeVector);
                float[] rightEdgeVector = VectorMath.difference(theOtherCommonPoint,
                                                               leftUniquePoint);
                float magnitudeOfRightEdge = VectorMath.magnitude(rightEdgeVector);
                // finally find the area
                float areaOfLeftTriangle = (float)Math.sin(angleAlpha) * magnitudeOfLeftEdge
                                      *magnitudeOfRightEdge/2;
                if(_areaCalMethod == BARYCENTRIC_AREA) {
                    // Each face is the left face exactly once per point, so adding a third of
                    // every face gives the barycentric area around the point.
                    barycentricArea += areaOfLeftTriangle / 3;
                } else if(_areaCalMethod == VORONOI_AREA) {
                    // Mixed area rule. If the angle at the point is obtuse, half the face is
                    // added. If another angle is obtuse, a quarter is added. Otherwise the Voronoi
                    // part inside the face is used.
                    if(angleTheta > (float)(Math.PI/2)) {
                        // if angle theta is obtuse
                        mixedArea += areaOfLeftTriangle / 2;
                    } else if(angleAlpha > (float)(Math.PI/2) ||
                              angleOmega > (float)(Math.PI/2)) {
                        // if angle theta is NOT obtuse, but either angle alpha
                        // or omega is obtuse
                        mixedArea += areaOfLeftTriangle / 4;
                    } else {
                        // if none of the angles is obtuse
                        float magnitudeOfCenterVector =
                                  VectorMath.magnitude(centerEdgeVector);
                        // if angle theta is acute, alpha and omega are acute
                        double voronoiAreaInATriangle =
                                 magnitudeOfLeftEdge * magnitudeOfLeftEdge
                                 *(1/Math.tan(angleOmega))
                                 + magnitudeOfCenterVector * magnitudeOfCenterVector
                                 *(1/Math.tan(angleAlpha));
                        // For an equilateral face with side 1, this gives (1 * 0.577 + 1 * 0.577)
                        // / 8 = 0.144. That is a third of the face area of 0.433, matching the
                        // barycentric share.
                        mixedArea += (float)voronoiAreaInATriangle / 8;
                    }
                }
            }
            catch(InappropriateGeometryException ige) {
                // The reported number is the position in the list of faces around the point, not
                // the face index in the face set.
                throw new CalculationException("Unable to calculate curvature " +
                                       "of face # " + i + " Reason " +
                                       ige.getMessage());
            }
        }
        // The summed weighted edges are divided by twice the local area. Half the length of the
        // result is the mean curvature. An area of zero leaves the division by zero to float
        // arithmetic.
        if(_areaCalMethod == BARYCENTRIC_AREA)
            normalOperator = VectorMath.multiply(normalOperator,1/(2*barycentricArea));
        else if(_areaCalMethod == VORONOI_AREA)
            normalOperator = VectorMath.multiply(normalOperator,1/(2*mixedArea));
        meanCurvature = VectorMath.magnitude(normalOperator)/2.f;
        return meanCurvature;
    }
}

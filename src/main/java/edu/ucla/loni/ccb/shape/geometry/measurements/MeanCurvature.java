package edu.ucla.loni.ccb.shape.geometry.measurements;

import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.math.CalculationException;
import edu.ucla.loni.ccb.shape.math.VectorMath;
import edu.ucla.loni.ccb.shape.math.VectorMathDouble;

/**
 * Calculates mean curvature at the vertexes.  
 * Calculated values are signed depending on orientation of edges.  If edges are ordered
 * counter clock wise, the values will be negative and vice versa.  If edges are ordered in
 * different order in different spots (inconsistent orientation of edges) the sign of curvature
 * values may be wrong.  To avoid this problem, calculate absolute mean curvature.
 */
public class MeanCurvature implements PointSetScalar
{
    /**
     * These two values are the only accepted area methods; other ints are rejected in the
     * constructors and the setter.
     */
    public static final int BARYCENTRIC_AREA = 0;
    public static final int VORONOI_AREA = 1;

    /**
     * Type of Area calculation (Barycentric or Voronoi).  BARYCENTRIC_AREA or VORONOI_AREA
     * are the 2 choices.  Default value is VORONOI.
     */
    private int _areaCalMethod = MeanCurvature.VORONOI_AREA;

    /**
     * Contains faces
     */
    private IFaceSet _faces;

    /**
     * List of points
     */
    private IPointSet _points;

    /**
     * Number of dimensions
     */
    private int _dimension;

    /**
     * Number of points
     */
    private int _numberOfPoints;

    /**
     * Value for the mean curvature at unused or boundary points, where the mean curvature
     * is undefined.
     */
    private float _infinity = Float.MAX_VALUE;

    /**
     * If true, the mean curvature is the absolute (not signed) value.
     */
    private boolean _isAbsoluteMeanCurvature = false;

        
    /**
     * Constructor which uses the Voronoi area calculation.
     * @param faceSet Face set containing 3 vertexs
     * @throws InappropriateGeometryException 
     */
    public MeanCurvature (IFaceSet faceSet)
            throws InappropriateGeometryException
    {
        // Defaults to Voronoi areas and signed curvature.
        this._initialize(faceSet, VORONOI_AREA, false);
    }
     
    /**
     * Constructor which determines type of area calculated.  
     * @param faceSet Face set containing faces with 3 vertexes
     * @param areaCalMethod Use BARYCENTRIC_AREA or VORONOI_AREA.
     * @throws InappropriateGeometryException 
     * @throws IllegalArgumentException If a value other than BARYCENTRIC_AREA or VORONIO_AREA is given.
     */
     public MeanCurvature (IFaceSet faceSet, int areaCalMethod)
             throws InappropriateGeometryException, IllegalArgumentException
    {
        this._initialize(faceSet, areaCalMethod, false);
    }
     
    /**
     * Constructor which determines type of area calculated.  
     * @param faceSet Face set containing faces with 3 vertexes
     * @param areaCalMethod Use BARYCENTRIC_AREA or VORONOI_AREA.
     * @param isAbsoluteMeanCurvature Value of true results in absolute mean curvatures;
     *                                false results in signed mean curvatures (by sign of normals).
     * @throws InappropriateGeometryException 
     * @throws IllegalArgumentException If a value other than BARYCENTRIC_AREA or VORONIO_AREA is given.
     */
    public MeanCurvature (IFaceSet faceSet, int areaCalMethod, boolean isAbsoluteMeanCurvature)
            throws InappropriateGeometryException, IllegalArgumentException
    {
        this._initialize(faceSet, areaCalMethod, isAbsoluteMeanCurvature);
    }
    
    /**
     * Obtains the method of cumputing mean curvature used.
     */
    public int getAreaCalculationMethod()
    {
        return this._areaCalMethod;
    }

    /**
     * Sets the method of cumputing mean
     * curvature. 
     * @param areaCalMethod BARYCENTRIC_AREA or VORONOI_AREA
     * @throws IllegalArgumentException If a value other than BARYCENTRIC_AREA or VORONOI_AREA is used.
     */
    public void setAreaCalculationMethod (int areaCalMethod)
    {
        if (areaCalMethod != BARYCENTRIC_AREA && areaCalMethod != VORONOI_AREA){
            throw new IllegalArgumentException ("Unknown area calculation method(" + 
                                                areaCalMethod + ").");
        }
        this._areaCalMethod = areaCalMethod;
    }

    /**
     * Sets the value of Infinity which is used in place of the mean curvature at unused
     * or boundary points, where the curvature is undefined.
     */
    public void setInfinity (float infinity)
            throws IllegalArgumentException
    {
        // Zero and positive values are accepted; negatives are rejected.
        if (infinity < 0){
            throw new IllegalArgumentException (
                                                "Infinity value " + infinity + " is out of the range");
        }
        this._infinity = infinity;
    }

    /**
     * Calculation of mean curvatures as a float array.
     * For unused or boundary points, the value is set to infinity.
     *
     * @return Mean curvatures of each point
     *
     * @throws CalculationException If one or more faces is not a planar triangle.
     */
    public float[] calculate ()
            throws CalculationException
    {
        // One entry per point in the point set, including points no face uses, which get the
        // infinity value.
        float[] meanCurvatures = new float[this._numberOfPoints];

        for (int pointIndex = 0; pointIndex < this._numberOfPoints; pointIndex++){
            meanCurvatures[pointIndex] = (float) this._calculate(pointIndex);
        }

        return meanCurvatures;
    }

    /**
     * Calculation of mean curvatures as a double array.
     * For unused or boundary points, the value is set to infinity.
     *
     * @return Mean curvatures of each point
     *
     * @throws CalculationException If one or more faces is not a planar triangle.
     */
    public double[] calculateDoublePrecision ()
            throws CalculationException
    {
        double[] meanCurvatures = new double[this._numberOfPoints];

        for (int pointIndex = 0; pointIndex < this._numberOfPoints; pointIndex++){
            meanCurvatures[pointIndex] = this._calculate(pointIndex);
        }

        return meanCurvatures;
    }

    /**
     * Calculates the mean curvatures at a vertex with index of "index".
     *
     * @param index Index of the vertex in the point set.
     *
     * @return Mean curvatures of point
     *
     * @throws IllegalArgumentException If index value is out of the range
     *         of existing vertexes.
     * @throws CalculationException If the face is not a planar triangle.
     */
    public float calculate (int index)
            throws IllegalArgumentException, CalculationException
    {
        return (float) this._calculate(index);
    }

    /**
     * Calculates the mean curvatures at a vertex with index of "index".
     *
     * @param index Index of the vertex in the point set.
     *
     * @return Mean curvatures of point
     *
     * @throws IllegalArgumentException If index value is out of the range
     *         of existing vertexes.
     * @throws CalculationException If the face is not a planar triangle.
     */
    public double calculateDoublePrecision (int index)
            throws IllegalArgumentException, CalculationException
    {
        return this._calculate(index);
    }

    /**
     * Calculation mean curvature at a point
     *
     * @param index Index of the vertex in the point set.
     *
     * @return Mean curvatures of point
     *
     * @throws IllegalArgumentException If index value is out of the range
     *         of existing vertexes.
     * @throws CalculationException If the face is not a planar triangle.
     */
    private double _calculate (int index)
            throws IllegalArgumentException, CalculationException
    {
        // Only the upper bound is checked here; a negative index reaches the face lookup
        // unchecked.
        if (index >= this._points.size()){
            throw new IllegalArgumentException ("Index value of " + 
                                                index + " is invalid.");
        }
		
        double meanCurvature = 0.0;
        double mixedArea = 0.0;
        double barycentricArea = 0.0;
        double[] normalOperator = new double[this._dimension];
        int i, j, k, l;
        for (i = 0; i < this._dimension; i++){
            normalOperator[i] = 0;
        }

        // Find indices of faces that contain index point
        int[] facesConnected = this._faces.getFaceIndices(index);
        // No connected faces means the point is unused and has no curvature.
        if (facesConnected == null){ // if point is unusued
            return this._infinity;
        }
        // A single face means the point can only be on an open boundary.
        if (facesConnected.length == 1){ // if point is on a boundary (surface is not closed)
            return this._infinity;
        }

        // Find points connected to index point (loop of edges surrounding index point)
        for (i = 0; i < facesConnected.length; i++){
            // Get vertexes of two faces that share an edge
            int[] vertiesInLeftFace = this._faces.getVertexIndices(facesConnected[i]);
            int[] vertiesInRightFace = null;
            // Faces are paired cyclically, the last with the first, so the connected faces must
            // come in order around the point for each pair to share an edge.
            if ((i + 1) == facesConnected.length){
                vertiesInRightFace = this._faces.getVertexIndices(facesConnected[0]);
            } else {
                vertiesInRightFace = this._faces.getVertexIndices(facesConnected[i+1]);
            }

            // Find unique vertex in left face, vertex in common with center point, vertex in common with non-center point, and unique vertex in right face.
            int vertexInCommon1 = -1;
            int vertexInCommon2 = -1;
            int vertexUniqueForLeftFace = -1;
            int vertexUniqueForRightFace = -1;
            // For each left vertex, the inner loop breaks on a match; a vertex that matches no
            // right vertex by k == 2 is the left face's unique vertex.
            for (j = 0; j < 3; j++){
                for (k = 0; k < 3; k++){
                    if (vertiesInLeftFace[j] == vertiesInRightFace[k]){ // found a common point
                        if (vertiesInLeftFace[j] == index){ // point in common is center
                            vertexInCommon1 = vertiesInLeftFace[j];
                        } else {
                            vertexInCommon2 = vertiesInLeftFace[j];
                        }
                        break;
                    } else if (k == 2){
                        vertexUniqueForLeftFace = vertiesInLeftFace[j];
                    }
                }
			}

            // Don't process points that are on an edge of the mesh
            if (vertexInCommon2 == -1){ // if point is on a boundary of surface
                // If consecutive faces share only the center, the ring is open, so the point
                // counts as boundary.
                return this._infinity;
            }

            // The right face's vertex that is neither shared vertex is the one across the shared
            // edge.
            for (l = 0; l < 3; l++){
                if (vertiesInRightFace[l] != vertexInCommon1 && 
                    vertiesInRightFace[l] != vertexInCommon2){
                    vertexUniqueForRightFace = vertiesInRightFace[l];
                    break;
                }
            }

            // Get data for calculations
            double[] pivotalCommonPoint = new double[this._dimension];
            double[] theOtherCommonPoint = new double[this._dimension];
            double[] leftUniquePoint = new double[this._dimension];
            double[] rightUniquePoint = new double[this._dimension];
            for (int dim = 0; dim < this._dimension; dim++){
                pivotalCommonPoint[dim] = this._points.getPoint(vertexInCommon1)[dim];
                theOtherCommonPoint[dim] = this._points.getPoint(vertexInCommon2)[dim];
                leftUniquePoint[dim] = this._points.getPoint(vertexUniqueForLeftFace)[dim];
                rightUniquePoint[dim] = this._points.getPoint(vertexUniqueForRightFace)[dim];
            }

            // Edge from the center to the neighbour on the shared edge; it drives both the
            // dihedral sum and the cotangent operator.
            double[] centerEdgeVector = VectorMathDouble.difference(theOtherCommonPoint, pivotalCommonPoint);

            // Signed mean curvature from dihedral angles - not needed for the absolute mean curvature
            if (!this._isAbsoluteMeanCurvature){
                // Calculate dihedral angle of the index point of interest and the non-index common point
                double[] v1 = VectorMathDouble.difference(leftUniquePoint, pivotalCommonPoint);
                double[] v2 = VectorMathDouble.difference(rightUniquePoint, pivotalCommonPoint);
                double[] normal1 = VectorMathDouble.cross(v1, centerEdgeVector);
                double[] normal2 = VectorMathDouble.cross(centerEdgeVector, v2);
                // Acos gives 0 to pi with no sign; the sign comes from the triple product below. A
                // degenerate face gives zero normal and NaN here.
                double dihedralAngle = Math.acos(VectorMathDouble.dot(normal1, normal2) / 
                                                 (VectorMathDouble.magnitude(normal1) * 
                                                  VectorMathDouble.magnitude(normal2)));
                // The sign of (normal1 x normal2) . edge tells convex from concave edges and makes
                // the sum signed by face orientation.
                double edgeType = VectorMathDouble.dot(VectorMathDouble.cross(normal1, normal2), 
                                                       centerEdgeVector);
                double edgeVectorEuclideanNorm = VectorMathDouble.magnitude(centerEdgeVector);
                if (edgeType < 0){
                    meanCurvature += -1.0 * edgeVectorEuclideanNorm * dihedralAngle;
                } else if (edgeType > 0){
                    meanCurvature += edgeVectorEuclideanNorm * dihedralAngle;
                } else {
                    // Do nothing.  There is no internal angle when the normals are parallel.
                    meanCurvature += 0.0;
                }
            }

            // Begin Barycentric and Voronoi area calculations
            try{
                // Calculate cot alhpa
                double angleAlpha = VectorMathDouble.vectorAngle(pivotalCommonPoint, leftUniquePoint, theOtherCommonPoint);
                // Alpha and beta are the angles opposite the shared edge in the left and right
                // faces, the angles of the cotangent formula.
                double angleBetha = VectorMathDouble.vectorAngle(pivotalCommonPoint, rightUniquePoint, theOtherCommonPoint);
                double angleTheta = VectorMathDouble.vectorAngle(leftUniquePoint, pivotalCommonPoint, theOtherCommonPoint);
                double angleOmega = VectorMathDouble.vectorAngle(leftUniquePoint, theOtherCommonPoint, pivotalCommonPoint);
                double cotAlpha = 1.0 / Math.tan(angleAlpha);
                double cotBetha = 1.0 / Math.tan(angleBetha);
                // Each edge gets (cot alpha + cot beta); a right angle gives cot 0, and an angle
                // near 0 or pi blows up the weight.
                double scalar = cotAlpha + cotBetha;

                double[] centerEdgeVectorScalarMultiplied = VectorMathDouble.multiply(centerEdgeVector, scalar);
                // Summed edge vectors become the normal operator; its length gives the absolute
                // curvature.
                normalOperator = VectorMath.add(normalOperator, centerEdgeVectorScalarMultiplied);

                // Area calcuations
                double[] leftEdgeVector = VectorMathDouble.difference(pivotalCommonPoint, leftUniquePoint);
                double magnitudeOfLeftEdge = VectorMathDouble.magnitude(leftEdgeVector);
                double[] rightEdgeVector = VectorMathDouble.difference(theOtherCommonPoint, leftUniquePoint);
                double magnitudeOfRightEdge = VectorMathDouble.magnitude(rightEdgeVector);
                // Left triangle area as half of two sides times the sine of their included angle;
                // for example sides 2 and 3 at 90 degrees give 3.
                double areaOfLeftTriangle = Math.sin(angleAlpha) * magnitudeOfLeftEdge * magnitudeOfRightEdge / 2.0;

                // Each triangle is visited once per loop pass as the left face, so every face
                // around the point is counted once.
                if (this._areaCalMethod == this.BARYCENTRIC_AREA){
                    barycentricArea += areaOfLeftTriangle/3.0;
                } else if (this._areaCalMethod == this.VORONOI_AREA){
                    // Obtuse at the center: half the triangle area goes to this point.
                    if (angleTheta > Math.PI / 2.0){ // Then angle is obtuse
                        mixedArea += areaOfLeftTriangle / 2.0;
                    } else if (angleAlpha > Math.PI / 2.0 || angleOmega > Math.PI / 2.0){ // Then angle is obtuse								
                        mixedArea += areaOfLeftTriangle / 4.0;
                    } else{  // then three angles are acute
                        // Voronoi area of the index point within the triangle
                        double magnitudeOfCenterVector = VectorMathDouble.magnitude(centerEdgeVector);									
                        // Non-obtuse case: the Voronoi share is (|PR|^2 cot Q + |PQ|^2 cot R) / 8,
                        // with each squared edge times the cotangent of the opposite angle.
                        double voronoiAreaInATriangle = magnitudeOfLeftEdge * magnitudeOfLeftEdge * (1.0 / Math.tan(angleOmega)) + magnitudeOfCenterVector * magnitudeOfCenterVector * (1.0 / Math.tan(angleAlpha));
                        mixedArea += voronoiAreaInATriangle / 8.0;
                    }								
                }
            } catch (InappropriateGeometryException ige){
                // The reported index is the position in the connected face list, not the face
                // index in the face set.
                throw new CalculationException("Unable to calculate curvature of face # " + i + " Reason " + ige.getMessage());
            }
        }
			
        if (this._areaCalMethod == this.BARYCENTRIC_AREA){
            // Zero area, such as from collapsed faces, divides by zero and yields infinite or NaN
            // results, not an exception.
            normalOperator = VectorMathDouble.multiply(normalOperator, 1.0 / (2.0 * barycentricArea));
    	    meanCurvature *= 1.0 / (4.0 * barycentricArea);
        } else if (this._areaCalMethod == this.VORONOI_AREA){
            normalOperator = VectorMathDouble.multiply(normalOperator, 1.0 / (2.0 * mixedArea));
    	    meanCurvature *= 1.0 / (4.0 * mixedArea);
        }

        double curvature = meanCurvature;
        if (this._isAbsoluteMeanCurvature){
            // Absolute curvature is half the operator's length and replaces the signed sum.
            curvature = VectorMath.magnitude(normalOperator) / 2.0;
        }

        return curvature;
    }

    /**
     * The point set, its size and dimension are taken once here; later changes to the face set are
     * not reflected in these cached values.
     */
    private void _initialize (IFaceSet faceSet, int areaCalMethod, boolean isAbsoluteMeanCurvature)
            throws InappropriateGeometryException, IllegalArgumentException
    {
        // If faces is null, throw exception
        if (faceSet == null){
            throw new InappropriateGeometryException ("Face Set is null");
        }

        this._isAbsoluteMeanCurvature = isAbsoluteMeanCurvature;

        // Check if area calculation method was used correctly
        if (areaCalMethod != BARYCENTRIC_AREA && areaCalMethod != VORONOI_AREA){
            throw new IllegalArgumentException ("Unknown area calculation method (" + 
                                                areaCalMethod + ").");
        }
        this._areaCalMethod = areaCalMethod;

        // Set local variables and do error check
        this._faces = faceSet;
        this._points = this._faces.getEdges().getPoints();
        this._dimension = this._points.getPointDimensions();
        this._numberOfPoints = this._points.size();
        int numFaces = this._faces.size();
        // Every face is checked up front so the curvature code can assume exactly three vertices
        // per face.
        for (int i = 0; i < numFaces; i++){
			int numOfVertices = this._faces.getVertexIndices(i).length;
			if (numOfVertices != 3){
                throw new InappropriateGeometryException (
                                                          "Face " + i + " consists of" + numOfVertices + " vertices. " +
                                                          "Triangulated surface mesh must be used.");
			}
        }
    }

}

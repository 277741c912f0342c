package edu.ucla.loni.ccb.shape.geometry.measurements;

import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.math.CalculationException;
import edu.ucla.loni.ccb.shape.math.VectorMath;

/**
 * Class is used to compute the point set scalar
 * curvature(s) of a IFaceSet.
 */
public class PrincipalCurvature implements PointSetScalar {

  /**
   * Selector values for the preferred return; _initialize accepts only 0 and 1 and rejects any
   * other value with IllegalArgumentException.
   */
  public static final int MAXIMUM_NORMAL_CURVATURE = 0;
  public static final int MINIMUM_NORMAL_CURVATURE = 1;

  /**
   * Returned in place of a curvature when no estimate is formed: the vertex is in no face, is in
   * only one face, or two neighbouring faces in its list share no second vertex.
   */
  private float _infinity = Float.MAX_VALUE;

  /**
   * Defaults to MINIMUM_NORMAL_CURVATURE (1); every constructor overwrites it through _initialize.
   */
  private int _preferReturnValue = MINIMUM_NORMAL_CURVATURE;

  // 0 = barycentric area, 1 = mixed area
  private int _areaCalMethod = 1;

  // Fields 
  private IFaceSet _faces;
  private IPointSet _points;
  private int _dimension; // Dimension of each point in the point set.

  private int _numberOfPoints;

  /**
   * Initializes a PrincipalCurvature object.
   * @param faces Triangulated Surface
   * @exception InappropriateGeometryException thrown if any of the faces is 
   *            not a triangle
   * @see #PrincipalCurvature(IFaceSet, int)
   */
  public PrincipalCurvature(IFaceSet faces)
  throws InappropriateGeometryException {
    this._initialize(faces, 1, MINIMUM_NORMAL_CURVATURE);
  }

  /**
   * Initializes a <code>PrincipalCurvature</code> object.
   * @param faces Triangulated Surface
   * @exception InappropriateGeometryException thrown if any of the faces is not
   *            a triangle
   * @see #PrincipalCurvature(IFaceSet)
   */
  public PrincipalCurvature(IFaceSet faces, int calMethod)
  throws InappropriateGeometryException, IllegalArgumentException {
    this._initialize(faces, calMethod, MINIMUM_NORMAL_CURVATURE);
  }

  /**
   * Initializes a <code>PrincipalCurvature</code> object.
   * @param faces Triangulated Surface
   * @exception InappropriateGeometryException thrown if any of the faces is not
   *            a triangle
   * @see #PrincipalCurvature(IFaceSet)
   */
  public PrincipalCurvature(IFaceSet faces, int calMethod, int preferredReturnValue)
  throws InappropriateGeometryException, IllegalArgumentException {
    this._initialize(faces, calMethod, preferredReturnValue);
  }

  /**
   * A static function to calculate principal curvatures based on
   * Guassian (KG) and Mean (KM) curvatures.
   * Note: it returns 2 eigen values, sorted in ascending order.
   *
   * @param KG, Guassian curvature
   * @param KM, mean curvature
   * @return a 2-element array containing eigen values. 
   */
  public static float[] calculate(float KG, float KM) {

    // The arguments are swapped on purpose: the public order is (Gaussian, mean), while the helper
    // takes (mean, Gaussian).
    return _calcSortedCurvatures(KM, KG);

  }

  
  /**
   * Computes the curvature of all of the points of the point
   * set. Important here is that the IFaceSet used to create this
   * instance contain all of the valid vertices. If vertices exist that
   * are not referenced by at least one face, the infinity value will be
   * returned for the curvature of that point.
   *
   * @return array of curvatures where the first index corresponds to the
   * first index of the point set.
   * @see #calculate(int)
   * @exception CalculationException thrown if an error occurs while
   *            calculating the curvature
   */
  public float[] calculate() throws CalculationException {

    // One slot per point in the point set, so vertices used by no face still get a slot, filled
    // with the infinity value.
    float[] curvatures = new float[_numberOfPoints];
    for (int p = 0; p < _numberOfPoints; p++) {
      curvatures[p] = this.calculate(p);
    }

    return curvatures;
  }

  /**
   * Computes the curvature of the point specified by its index
   * based on the IFaceSet used to create this instance.
   *
   * @param index Index of the point to calculate the curvature at
   * @return The preferred principal curvature of the point. The infinity
   * value will be returned if the specified point is not referenced by a face.
   * @exception CalculationException thrown if an error occurs while
   *            calculating the curvature
   * @see #calculate()
   */
  public float calculate(int index)
  throws IllegalArgumentException, CalculationException {

    // Only index > size is rejected; index == size or a negative index passes this check and goes
    // on to the face set.
    if (index > _points.size()) {
      throw new IllegalArgumentException("Index value of " + index + " is invalid.");
    }

    float meanCurvature = 0;
    float gaussianCurvature = 0;
    float mixedArea = 0;
    float barycentricArea = 0;

    float[] normalOperator = new float[_dimension];
    for (int i = 0; i < _dimension; i++) {
      normalOperator[i] = 0;
    }
   
    // The returned face list is walked as a ring: face j is paired with face j+1, and the last
    // face with the first. The two faces of each pair must share an edge through this vertex, so
    // the faces are expected in order around it.
    int[] facesConnected = _faces.getFaceIndices(index);

    // Edge case #1: this probe point does not belong to any face
    if (facesConnected == null) {
      return _infinity;
    }

    // Edge case #2: presence of a sharp edge, convex
    // Edge case #3: presence of a sharp edge, concave
    if (facesConnected.length == 1) {
      // A single face has no neighbour to pair with, so no cotangent weight can be formed.
      return _infinity;
    }

    for (int j = 0; j < facesConnected.length; j++) {

      int[] vertiesInLeftFace = _faces.getVertexIndices(facesConnected[j]);
      int[] vertiesInRightFace = null;
      if (j + 1 == facesConnected.length) {
        vertiesInRightFace = _faces.getVertexIndices(facesConnected[0]);
      } else {
        vertiesInRightFace = _faces.getVertexIndices(facesConnected[j + 1]);
      }

      int vertexInCommon1 = -1, vertexInCommon2 = -1;
      int vertexUniqueForLeftFace = -1, vertexUniqueForRightFace = -1;

      // Any vertex of the left face that matches a vertex of the right face is filed under index
      // (vertexInCommon1) or under the other shared vertex (vertexInCommon2). A left vertex with
      // no match is noted as the left face's unique vertex. If the pair does not contain index,
      // vertexInCommon1 stays -1.
      for (int k = 0; k < 3; k++) {
        for (int r = 0; r < 3; r++) {
          if (vertiesInLeftFace[k] == vertiesInRightFace[r]) {
            if (vertiesInLeftFace[k] == index) {
              vertexInCommon1 = vertiesInLeftFace[k];
            } else {
              vertexInCommon2 = vertiesInLeftFace[k];
            }
            break;
          }
          if (r == 2) { // no common vertex for this pair of verties
            vertexUniqueForLeftFace = vertiesInLeftFace[k]; }
        }
      }

      // Edge case #4: adjacent faces share no edge through the probe point
      if (vertexInCommon2 == -1) { return _infinity; }

      for (int k = 0; k < 3; k++) {
        // The right face's unique vertex is its one vertex that is neither shared vertex.
        if (vertiesInRightFace[k] != vertexInCommon1  && vertiesInRightFace[k] != vertexInCommon2) {
          vertexUniqueForRightFace = vertiesInRightFace[k]; break; }
      }
      float[] pivotalCommonPoint  = new float[_dimension];
      float[] theOtherCommonPoint = new float[_dimension];

      float[] leftUniquePoint  = new float[_dimension];
      float[] rightUniquePoint = new float[_dimension];

      pivotalCommonPoint = _points.getPoint(vertexInCommon1);
      theOtherCommonPoint = _points.getPoint(vertexInCommon2);
      leftUniquePoint = _points.getPoint(vertexUniqueForLeftFace);
      rightUniquePoint = _points.getPoint(vertexUniqueForRightFace);

      // Get the relative angles
      try {

        // Alpha and beta are the angles at the left and right unique vertices, opposite the shared
        // edge; theta is the angle of the left face at the probe point; omega is the angle at the
        // other shared vertex.
        float angleAlpha = VectorMath.vectorAngle(pivotalCommonPoint,
            leftUniquePoint, theOtherCommonPoint);
        float angleBetha = VectorMath.vectorAngle(pivotalCommonPoint,
            rightUniquePoint, theOtherCommonPoint);
        float angleTheta = VectorMath.vectorAngle(leftUniquePoint,
            pivotalCommonPoint, theOtherCommonPoint);
        float angleOmega = VectorMath.vectorAngle(leftUniquePoint,
            theOtherCommonPoint, pivotalCommonPoint);

        // Sums the angles around the probe point; the Gaussian step later subtracts this sum from
        // 2*pi (angle deficit). On a flat, fully surrounded vertex the sum is 2*pi, so the
        // Gaussian curvature is 0.
        gaussianCurvature += angleTheta;

        // Cotangent weights of the angles opposite to the shared edge
        double cotAlpha = 1.0 / Math.tan((double) angleAlpha);
        // Cotangent weights: a right angle gives 0, and an angle near 0 or pi makes the weight
        // very large.
        double cotBetha = 1.0 / Math.tan((double) angleBetha);

        float scalar = (float) (cotAlpha + cotBetha);
        float[] centerEdgeVector = VectorMath.difference(pivotalCommonPoint, theOtherCommonPoint);

        float[] centerEdgeVectorScalarMultiplied = VectorMath.multiply(
            centerEdgeVector, scalar
        );

        // Adds (cot alpha + cot beta) * (p - q) for the edge to the other shared vertex q; after
        // the loop this sum is the unscaled mean-curvature normal.
        normalOperator = VectorMath.add(normalOperator, centerEdgeVectorScalarMultiplied);

        float[] leftEdgeVector = VectorMath.difference(pivotalCommonPoint, leftUniquePoint);
        float magnitudeOfLeftEdge = VectorMath.magnitude(leftEdgeVector);

        float[] rightEdgeVector = VectorMath.difference(theOtherCommonPoint, leftUniquePoint);
        float magnitudeOfRightEdge = VectorMath.magnitude(rightEdgeVector);

        // Uses the angle at the left unique vertex and its two edges: area = 1/2 * a * b *
        // sin(angle). Example: legs 1 and 1 at 90 degrees give 0.5.
        float areaOfLeftTriangle = (float) Math.sin(angleAlpha)
        * magnitudeOfLeftEdge
        * magnitudeOfRightEdge
        / 2.0f;

        if (this._areaCalMethod == 0) { // barycentric area
          // The barycentric share gives each vertex one third of the triangle area.
          barycentricArea += areaOfLeftTriangle / 3;
        } else if (this._areaCalMethod == 1) { // mixed area
          // Mixed area: if the triangle is obtuse at the probe point, the vertex gets half the
          // triangle; if it is obtuse at another vertex, a quarter; otherwise the Voronoi share.
          if (angleTheta > ((float) Math.PI / 2)) {  // Obtuse angle case
            mixedArea += areaOfLeftTriangle / 2;
          } else if ((angleAlpha > ((float) Math.PI / 2))
              || (angleOmega > (float) (Math.PI / 2))) {
            // obtuse angle at one of the other vertices
            mixedArea += areaOfLeftTriangle / 4;
          } else {
            // Non-obtuse triangle case
            float magnitudeOfCenterVector = VectorMath.magnitude(centerEdgeVector);

            // Voronoi area of the probe point with respect to the left face
            double voronoiAreaLeftTriangle = (
                magnitudeOfLeftEdge * magnitudeOfLeftEdge
                * (1 / Math.tan((double) angleOmega))
                +  magnitudeOfCenterVector * magnitudeOfCenterVector
                * (1 / Math.tan((double) angleAlpha)))
                / 8;

            mixedArea += (float) voronoiAreaLeftTriangle;
          }
        }

      } catch (InappropriateGeometryException ige) {
        throw new CalculationException(
            "Unable to calculate curvature of face # " + j + " Reason "
            + ige.getMessage());
      }
    }

    // Assign elements of normal vector
    if (this._areaCalMethod == 0) {
      // 1/(2A); if every face added zero area, A is 0 and the result is infinite or NaN rather
      // than an exception.
      normalOperator = VectorMath.multiply(normalOperator, 1.0f / (2 * barycentricArea));
    } else if (this._areaCalMethod == 1) {
      normalOperator = VectorMath.multiply(normalOperator, 1.0f / (2 * mixedArea));
    }

    // Calculate mean-curvature, Gaussian-curvature, and k1/k2
    meanCurvature = VectorMath.magnitude(normalOperator) / 2.0f;

    if (this._areaCalMethod == 0) {
      // Angle deficit over area. Example: an angle sum of 2*pi - 0.1 over an area of 0.05 gives K
      // = 2.
      gaussianCurvature = (float) ((2 * Math.PI - gaussianCurvature) / barycentricArea);
    } else if (this._areaCalMethod == 1) {
      gaussianCurvature = (float) ((2 * Math.PI - gaussianCurvature) / mixedArea);
    }

    // Now calculate 2 principal curvatures
    float[] principalCurvature =
      _calcSortedCurvatures(meanCurvature, gaussianCurvature);

    float curvature = principalCurvature[0];
    // principalCurvature is sorted ascending, so index 1 holds the larger value and index 0 the
    // smaller.
    if (this._preferReturnValue == PrincipalCurvature.MAXIMUM_NORMAL_CURVATURE) {
      curvature = principalCurvature[1];
    } else if (this._preferReturnValue == PrincipalCurvature.MINIMUM_NORMAL_CURVATURE) {
      curvature = principalCurvature[0];
    }

    return curvature;
  }
  
  /**
   * Computes both principal curvatures of the point specified by its index.
   * @param index Index of the point
   * @return the two principal curvatures, sorted in ascending order
   * @exception IllegalArgumentException
   * @exception CalculationException
   */
  public float[] calculatePrincipalCurvature(int index)
  throws IllegalArgumentException, CalculationException {

    // Same bounds check, and the same neighbourhood walk, as calculate(int); only the return form
    // differs.
    if (index > _points.size()) {
      throw new IllegalArgumentException("Index value of " + index + " is invalid.");
    }

    float meanCurvature = 0;
    float gaussianCurvature = 0;
    float mixedArea = 0;
    float barycentricArea = 0;

    float[] normalOperator = new float[_dimension];
    for (int i = 0; i < _dimension; i++) {
      normalOperator[i] = 0;
    }

    int[] facesConnected = _faces.getFaceIndices(index);
   
    // Edge case #1: this probe point does not belong to any face
    if (facesConnected == null) { 
      // Both slots hold the infinity value, so callers can read either principal curvature
      // uniformly.
      return new float[] {_infinity, _infinity};
    }

    // Edge case #2: presence of a sharp edge, convex
    // Edge case #3: presence of a sharp edge, concave
    if (facesConnected.length == 1) {
      return new float[] {_infinity, _infinity};
    }

    for (int j = 0; j < facesConnected.length; j++) {

      int[] vertiesInLeftFace = _faces.getVertexIndices(facesConnected[j]);
      int[] vertiesInRightFace = null;
      if (j + 1 == facesConnected.length) {
        vertiesInRightFace = _faces.getVertexIndices(facesConnected[0]);
      } else {
        vertiesInRightFace = _faces.getVertexIndices(facesConnected[j + 1]);
      }
      
      int vertexInCommon1 = -1;
      int vertexInCommon2 = -1;
      int vertexUniqueForLeftFace = -1;
      int vertexUniqueForRightFace = -1;

      for (int k = 0; k < 3; k++) {
        for (int r = 0; r < 3; r++) {
          if (vertiesInLeftFace[k] == vertiesInRightFace[r]) {
            if (vertiesInLeftFace[k] == index) {
              vertexInCommon1 = vertiesInLeftFace[k];
            } else {
              vertexInCommon2 = vertiesInLeftFace[k];
            }
            break;
          }
          if (r == 2) {
            // no common vertex for this pair of verties
            vertexUniqueForLeftFace = vertiesInLeftFace[k];
          }
        }
      }

      // Edge case #4: adjacent faces share no edge through the probe point
      if (vertexInCommon2 == -1) {
        return new float[] {_infinity, _infinity};
      }

      for (int k = 0; k < 3; k++) {
        if (vertiesInRightFace[k] != vertexInCommon1
          && vertiesInRightFace[k] != vertexInCommon2) {
          vertexUniqueForRightFace = vertiesInRightFace[k];
          break;
        }
      }

      float[] pivotalCommonPoint  = new float[_dimension];
      float[] theOtherCommonPoint = new float[_dimension];
      float[] leftUniquePoint     = new float[_dimension];
      float[] rightUniquePoint    = new float[_dimension];

      pivotalCommonPoint  = _points.getPoint(vertexInCommon1);
      theOtherCommonPoint = _points.getPoint(vertexInCommon2);
      leftUniquePoint     = _points.getPoint(vertexUniqueForLeftFace);
      rightUniquePoint    = _points.getPoint(vertexUniqueForRightFace);

      // Get the relative angles
      try {

        float angleAlpha = VectorMath.vectorAngle(
            pivotalCommonPoint, leftUniquePoint,  theOtherCommonPoint
        );
        float angleBetha = VectorMath.vectorAngle(
            pivotalCommonPoint, rightUniquePoint, theOtherCommonPoint
        );
        float angleTheta = VectorMath.vectorAngle(
            leftUniquePoint, pivotalCommonPoint, theOtherCommonPoint
        );
        float angleOmega = VectorMath.vectorAngle(
            leftUniquePoint, theOtherCommonPoint, pivotalCommonPoint
        );

        gaussianCurvature += angleTheta;

        // Cotangent weights of the angles opposite to the shared edge
        double cotAlpha = 1.0 / Math.tan((double) angleAlpha);
        double cotBetha = 1.0 / Math.tan((double) angleBetha);

        float scalar = (float) (cotAlpha + cotBetha);
        float[] centerEdgeVector = VectorMath.difference(
            pivotalCommonPoint, theOtherCommonPoint
        );

        float[] centerEdgeVectorScalarMultiplied = VectorMath.multiply(
            centerEdgeVector, scalar
        );

        normalOperator = VectorMath.add(normalOperator, centerEdgeVectorScalarMultiplied);

        float[] leftEdgeVector = VectorMath.difference(
            pivotalCommonPoint, leftUniquePoint
        );
        float magnitudeOfLeftEdge = VectorMath.magnitude(leftEdgeVector);

        float[] rightEdgeVector = VectorMath.difference(
            theOtherCommonPoint, leftUniquePoint
        );
        float magnitudeOfRightEdge = VectorMath.magnitude(rightEdgeVector);

        float areaOfLeftTriangle = (float) (Math.sin(angleAlpha)
        * magnitudeOfLeftEdge
        * magnitudeOfRightEdge
        / 2.0
        );

        if (this._areaCalMethod == 0) { // barycentric area
          barycentricArea += areaOfLeftTriangle / 3;
        } else if (this._areaCalMethod == 1) { // mixed area
          if (angleTheta > ((float) Math.PI / 2)) {
            // Obtuse angle case
            mixedArea += areaOfLeftTriangle / 2;
          } else if ((angleAlpha > ((float) Math.PI / 2))
              || (angleOmega > (float) (Math.PI / 2))) {
            // obtuse angle at one of the other vertices
            mixedArea += areaOfLeftTriangle / 4;
          } else {
            // Non-obtuse triangle case
            float magnitudeOfCenterVector = VectorMath.magnitude(centerEdgeVector);

            // Voronoi area of the probe point with respect to the left face
            double voronoiAreaLeftTriangle = (
                magnitudeOfLeftEdge * magnitudeOfLeftEdge
                * (1 / Math.tan((double) angleOmega))
                +  magnitudeOfCenterVector * magnitudeOfCenterVector
                * (1 / Math.tan((double) angleAlpha)))
                / 8;
            mixedArea += (float) voronoiAreaLeftTriangle;
          }
        }
      } catch (InappropriateGeometryException ige) {
        throw new CalculationException(
            "Unable to calculate curvature of face # " + j + " Reason " + ige.getMessage()
        );
      }
    }

    // Assign elements of normal vector
    if (this._areaCalMethod == 0) {
      normalOperator = VectorMath.multiply(normalOperator, 1.0f / (2 * barycentricArea));
    } else if (this._areaCalMethod == 1) {
      normalOperator = VectorMath.multiply(normalOperator, 1.0f / (2 * mixedArea));
    }

    // Calculate mean-curvature, Gaussian-curvature, and k1/k2
    meanCurvature = VectorMath.magnitude(normalOperator) / 2.0f;

    if (this._areaCalMethod == 0) {
      gaussianCurvature = (float) ((2 * Math.PI - gaussianCurvature) / barycentricArea);
    } else if (this._areaCalMethod == 1) {
      gaussianCurvature = (float) ((2 * Math.PI - gaussianCurvature) / mixedArea);
    }

    // Returns both values in ascending order, with no preferred-value selection.
    return _calcSortedCurvatures(meanCurvature, gaussianCurvature);
  }


  /**
   * Sets the value that will be assigned for curvature of a point if
   * it does not belong to a face.
   * @see #getInfinity()
   */
  public void setInfinity(float infinity) {
    _infinity = infinity;
  }

  /**
   * Returns the value that is assigned for the curvature of a point
   * if it does not belong to a face.
   * @see #setInfinity(float)
   */
  public float getInfinity() {
    return _infinity;
  }

  /**
   * Initializes this PrincipalCurvature object.
   */
  private void _initialize(IFaceSet faces, int calMethod, int preferredReturnValue)
  throws InappropriateGeometryException, IllegalArgumentException {

    if (faces == null) {
      throw new InappropriateGeometryException("Face Set is null");
    }

    if (calMethod == 0) {
      this._areaCalMethod = 0;
    } else if (calMethod == 1) {
      this._areaCalMethod = 1;
    } else {
      throw new IllegalArgumentException("Area calculation method is unknown");
    }

    if (preferredReturnValue == PrincipalCurvature.MAXIMUM_NORMAL_CURVATURE) {
      this._preferReturnValue = PrincipalCurvature.MAXIMUM_NORMAL_CURVATURE;
    } else if (preferredReturnValue == PrincipalCurvature.MINIMUM_NORMAL_CURVATURE) {
      this._preferReturnValue = PrincipalCurvature.MINIMUM_NORMAL_CURVATURE;
    } else {
      throw new IllegalArgumentException("Return value is unknown");
    }

    this._faces           = faces;
    // Points are reached through the face set's edges; the face set and the point indices it holds
    // must refer to this same point set.
    this._points          = this._faces.getEdges().getPoints();
    this._numberOfPoints  = this._points.size();
    this._dimension       = this._points.getPointDimensions();

    // Verify that all faces are triangles
    int numFaces = this._faces.size();
    // Every later loop indexes exactly 3 vertices per face, so any face that is not a triangle is
    // rejected here, up front.
    for (int f = 0; f < numFaces; f++) {
      int numOfVertices = this._faces.getVertexIndices(f).length;
      if (numOfVertices != 3) {
        throw new InappropriateGeometryException(
            "Face " + f + " consists of" + numOfVertices + " vertices. " +
            "Triangulated " + "surface mesh " + "muse be used."
        );
      }
    }
  } // End of _initialize() method

  // Sub-routine private
  private static float[] _calcSortedCurvatures(float KH, float KG) {

    // k = H -/+ sqrt(H^2 - K). Example: H = 3, K = 5 gives sqrt(4) = 2, so the result is {1, 5}.
    float[] constants = new float[2];

    // since sqrt(-ve) is imaginary, so we should equal to KH (as spherical pt)
    if (KH * KH - KG < 0) {
      // A negative discriminant, which can occur from discretisation error, is clamped so that
      // both curvatures equal H, as at an umbilic point.
      constants[0] = KH;
      constants[1] = KH;
    } else {
      constants[0] = (float) (KH - Math.sqrt(KH * KH - KG));
      constants[1] = (float) (KH + Math.sqrt(KH * KH - KG));
    }

    // Sort the result in ascending order
    if (constants[0] > constants[1]) {
      // With a non-negative square root the two values are already in order; this swap guards the
      // ordering contract that callers rely on.
      float tmp = constants[0];
      constants[0] = constants[1];
      constants[1] = tmp;
    }

    return constants;
  }

}

package edu.ucla.loni.ccb.shape.geometry.util;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.geometry.CoordinateDimensionArray;
import edu.ucla.loni.ccb.shape.geometry.Geometry;
import edu.ucla.loni.ccb.shape.geometry.IEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPoint;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.geometry.IrregularFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shape.geometry.Point3D;
import edu.ucla.loni.ccb.shape.geometry.PointSetIterator;
import edu.ucla.loni.ccb.shape.geometry.measurements.EuclideanDistance;
import edu.ucla.loni.ccb.shape.geometry.measurements.GeometryMeasurements;
import edu.ucla.loni.ccb.shape.math.ArithmeticAverage;
import edu.ucla.loni.ccb.shape.math.Average;
import edu.ucla.loni.ccb.shape.math.VectorMath;

import java.util.HashSet;
import java.util.Random;
import java.util.Vector;

/**
 * This is a static class with collection utility methods for geometry objects.
 */
public class GeometryUtility {
	
	/**
	 * Searches the specified FaceSet for faces that share edges with 
	 * the specified face.
	 */
	public static int[] getSharedEdges(IFaceSet faceSet, int faceIndex, boolean directional) {
		HashSet sharedEdges = new HashSet();
		
		IEdgeSet edges = faceSet.getEdges();
		
		// This face's own edges are put into the set first, so faces sharing them in the same
		// direction are found.
		int[] faceEdges = faceSet.getEdgeIndices(faceIndex);
		
		//add all this face's edges to the shared edges set:
		for (int i = 0; i < faceEdges.length; ++i) {
			sharedEdges.add(new Integer(faceEdges[i]));
		}
		
		// In non-directional mode the reverse edge (v1 to v0) is also looked up. A neighbouring
		// face that runs the shared edge the other way is then counted as sharing it. getEdge
		// returns -1 when no such edge exists.
		if(!directional) {
			//if edge direction is not to be considered, reverse 
			//edges of this face, and if such an edge exists, add it to the
			//shared edges set:
			int[] vertexIndices = new int[2];
			for (int i = 0; i < faceEdges.length; ++i) {
				vertexIndices = edges.getEdgeVertices(faceEdges[i]);
				
				int reversedEdgeNumber = edges.getEdge(vertexIndices[1], vertexIndices[0]);
				if(reversedEdgeNumber != -1) {
					sharedEdges.add(new Integer(reversedEdgeNumber));
				}
			}
		}
		
		//Now collect the faces that share edges with these edges, but
		//exclude this face and omit duplicates:
		HashSet sharedFaces = new HashSet();
		int[] edgesToConsider = _hashSetToIntArray(sharedEdges);
		for (int i = 0; i < edgesToConsider.length; ++i) {
			int[] faces = faceSet.getFaceIndicesWithEdge(edgesToConsider[i]);
			for (int j = 0; j < faces.length; ++j) {
				Integer sharedFaceIndex = new Integer(faces[j]);
				if(!sharedFaces.contains(sharedFaceIndex)) {
					// The face itself owns all the edges it is searched by, so it is left out of
					// the result.
					if(faces[j] != faceIndex) {
						sharedFaces.add(sharedFaceIndex);
					}
				}
			}
		}
		// The order of the result follows HashSet iteration, not face index.
		return _hashSetToIntArray(sharedFaces);
	}
	
	/**
	 * Searches the specified FaceSet for faces that share vertices with 
	 * the specified face.
	 */
	public static int[] getSharedVertices(IFaceSet faceSet, int faceIndex){
		HashSet adjacentFaces = new HashSet();		
		int[] faceVertices = faceSet.getVertexIndices(faceIndex);
		int[] connectedFaces; 
		
		for (int i = 0; i < faceVertices.length; ++i) {
			int vtx = faceVertices[i];
			// Every face touching any vertex of this face is collected, so faces that only touch
			// at a corner count as well as faces sharing an edge.
			connectedFaces = faceSet.getFaceIndices(vtx);
			for (int j = 0; j < connectedFaces.length; ++j) {
				Integer connectedFaceIndex = new Integer(connectedFaces[j]);
				if(!adjacentFaces.contains(connectedFaceIndex)) {
					if(connectedFaces[j] != faceIndex) {
						adjacentFaces.add(connectedFaceIndex);
					}
				}
			}
		}
		// This array is built but never returned. The result comes from adjacentFaces through
		// _hashSetToIntArray.
		Object[] integerIndices = adjacentFaces.toArray();
		int[] sharedVertexIndices = new int[integerIndices.length];
		for(int i = 0; i < sharedVertexIndices.length; i++){
			sharedVertexIndices[i] = ((Integer)integerIndices[i]).intValue();
		}
		return _hashSetToIntArray(adjacentFaces);
	}

	/**
	 * Searches the specified PointSet for a point with the specified 
	 * coordinates.
	 * @return The index of the point if found, otherwise -1 is returned.
	 */
	public static int find(IPointSet pointSet, float[] searchFor, float tolerance) {
		
		int index = -1;

		EuclideanDistance distance = new EuclideanDistance();
		float[] coords;
		//TRAVERSE POINTS AND COMPARE WITH SPECIFIED POINT:
		PointSetIterator iterator = new PointSetIterator(pointSet);
		// This returns the first point within tolerance, in iteration order, and not necessarily
		// the nearest. It returns -1 for an empty set.
		for (int pointIndex = 0; pointIndex < pointSet.size(); pointIndex++) {
			coords = ((IPoint) iterator.next()).getCoordinates();
			if(distance.distance(coords, searchFor) <= tolerance) {
				index = pointIndex;
				break;
			}
		}
		
		return index;
	}
	
	/**
	 * Searches the specified PointSet for the point with the minimum
	 * euclidean distance to the specified point.
	 * @return The index of the closest point
	 */
	public static int findClosest(IPointSet pointSet, float[] searchFor) {
		
		int index = -1;

		EuclideanDistance distance = new EuclideanDistance();
		float[] coords;
		float d;
		float closestDistance = Float.MAX_VALUE;

		//TRAVERSE POINTS AND COMPARE WITH SPECIFIED POINT:
		PointSetIterator iterator = new PointSetIterator(pointSet);
		for (int pointIndex = 0; pointIndex < pointSet.size(); pointIndex++) {
			coords = ((IPoint) iterator.next()).getCoordinates();
			d = distance.distance(coords, searchFor);
			// The strict comparison keeps the lowest index when distances tie. The result is -1
			// only if the set is empty.
			if(d < closestDistance) {
				closestDistance = d;
				index = pointIndex;
			}
		}
		
		return index;
	}

	/**
	 * Returns the present tolerance used when testing if points are inside shapes.
	 */
	public static float getContainmentTolerance() {
		return _containsTolerance;
	}

	/**
	 * Coordinates are laid out as array[dimension][point]. An index i is reported when point i
	 * equals point i-1 in every dimension. For example, x={1,1,2} and y={0,0,0} give {1}. An array
	 * with no dimensions throws.
	 */
	public static int[] indexAdjacentDuplicateValues(float[][] array) {
		int numValues = array[0].length;
		Vector duplicateIndices = new Vector();
		if(numValues > 1) {
			boolean identical;
			for (int i = 1; i < numValues; i++) {
				identical = true;
				for (int dim = 0; dim < array.length; dim++) {
					if(array[dim][i-1] != array[dim][i]) {
						identical = false;
						break;
					}
				}
				if(identical) {
					duplicateIndices.add(new Integer(i));
				}
			}
		}
		int[] indices = new int[duplicateIndices.size()];
		for (int i = 0; i < indices.length; i++) {
			indices[i] = ((Integer)duplicateIndices.get(i)).intValue();
		}
		return indices;
	} 

    /**
     * Determine if the point is on the line defined by the two points. Always use 1e-4 tolerance.
     * @param pointOnLine1
     * @param pointOnLine2
     * @param point
     * @return
     */
    public static boolean isPointOnLine(float[] pointOnLine1, float[] pointOnLine2, float[] point) {
        return isPointOnLine(pointOnLine1, pointOnLine2, point, 1e-4f);
    }

    /**
     * Determine if the point is on the line defined by the two points.
     * @param pointOnLine1
     * @param pointOnLine2
     * @param point
     * @param tolerance
     * @return
     */
    public static boolean isPointOnLine(float[] pointOnLine1, float[] pointOnLine2, float[] point, float tolerance) {
    	
        int dimension = point.length;

        if(pointOnLine2.length!=dimension || 
        		pointOnLine1.length!=dimension) {
    		throw new IllegalArgumentException("Dimensions of points are not match");
    	}
        //trivial check case
        if ((pointOnLine1[0] == point[0] && pointOnLine1[1] == point[1] && pointOnLine1[2] == point[2])
                || (pointOnLine2[0] == point[0] && pointOnLine2[1] == point[1] && pointOnLine2[2] == point[2])) {
            return true;
        }
        //directional vector
        float[] directionVector = VectorMath.difference(pointOnLine1, pointOnLine2);
        boolean xyPlane = false;//in any XYPlane, z=0
        boolean xzPlane = false;//in any XZPlane, y=0
        boolean yzPlane = false;//in any YZPlane, x=0

        // Each flag marks a direction component that is exactly zero, meaning the line does not
        // move along that axis.
        if (directionVector[0] == 0.0f) {//check yz plane
            yzPlane = true;
        }
        if (directionVector[1] == 0.0f) {//check xz
            xzPlane = true;
        }
        if (directionVector[2] == 0.0f) {//check xy
            xyPlane = true;
        }

        if (xyPlane) { // xz or yz
            if (xzPlane) {
                // These branches test the point against the axis-parallel line through the given
                // points.
                if (Math.abs(point[1] - pointOnLine1[1]) <= tolerance && Math.abs(point[2] - pointOnLine1[2]) <= tolerance) {
                    return true;
                } else {
                    return false;
                }
            } else if (yzPlane) {
                if (Math.abs(point[0] - pointOnLine1[0]) <= tolerance && Math.abs(point[2] - pointOnLine1[2]) <= tolerance) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {//if not xy
            //if yz and not xy, xz
            if (xzPlane) {
                if (yzPlane) {// on x axis
                    if (Math.abs(point[0] - pointOnLine1[0]) <= tolerance && Math.abs(point[1] - pointOnLine1[1]) <= tolerance) {
                        return true;
                    } else {
                        return false;
                    }
                }
            } else if (yzPlane) {// on yz but not x axis
                //check x and z same first
                double scalar = (point[1] - pointOnLine1[1]) / (pointOnLine1[1] - pointOnLine2[1]);
                if (Math.abs(point[0] - (scalar * (pointOnLine1[0] - pointOnLine2[0]) + pointOnLine1[0])) > tolerance) {
                    return false;
                }
                if (Math.abs(point[2] - (scalar * (pointOnLine1[2] - pointOnLine2[2]) + pointOnLine1[2])) > tolerance) {
                    return false;
                }
            }
        }
        //check if x,y are in the spec proportion
        double scalar = (point[0] - pointOnLine1[0]) / (pointOnLine1[0] - pointOnLine2[0]);
        for (int coord = 1; coord < dimension; coord++) {
            if (Math.abs(point[coord] - (scalar * (pointOnLine1[coord] - pointOnLine2[coord]) + pointOnLine1[coord])) > tolerance) {
                return false;
            }
        }

        return true;//return if all matches
    }
    
    /**
     * Returns true if the point is on the 3-Dimension plane determined by the points
     * @param points
     * @param point
     * @return
     */
    public static boolean isPointOnPlane(float[][] points, float[] point){
     	//dimension of point set
    	int dimension = point.length;
    	//number of points to define a plane
    	int numOfPoints = points[0].length;
    	if(points[0].length!=dimension){
    		throw new IllegalArgumentException("Dimensions of points are not match");
    	}
    	
    	//swap the dimension to fit the coefficient method
    	float[][] pointOnPlane = new float[dimension][numOfPoints];
    	for(int row=0;row<numOfPoints;row++){
    		for(int col=0;col<dimension;col++){
    			pointOnPlane[col][row] = points[row][col];
    		}
    	}
    	
    	//get the plane coefficients
    	float[] normalVector = planeCoefficients(pointOnPlane);
    	float sum = 0.0f;
    	for(int axis=0;axis<dimension;axis++){
    		sum += normalVector[axis]*point[axis];
    	}
    	sum += normalVector[dimension];
    	//if the point is on the plane, the sum should be zero within rounding
    	if( Math.abs(sum) <= 1e-4f * VectorMath.magnitude(normalVector) ) return true;
    	return false;
    }

    /**
     * Returns the unit vector perpendicular to the surface of a triangle
     * specified by three points.
     *
     * @param points
     * @param faceVertexIndices
     * @return unit length array normal to triangle
     */
    public static float[] normal(IPointSet points, int[] faceVertexIndices) {
        if (faceVertexIndices.length != 3) {
            throw new IllegalArgumentException("Face must be triangular.");
        }
        //get three vertices as 3D points
        float[] a = points.getPoint(faceVertexIndices[0]);
        float[] b = points.getPoint(faceVertexIndices[1]);
        float[] c = points.getPoint(faceVertexIndices[2]);

        //get the unit vector perpendicular to the triangle
        return normal(a, b, c);
    }

    /**
     * Returns the unit vector perpendicular to the surface of a triangle
     * specified by three points.
     *
     * @param a
     * @param b
     * @param c
     * @return unit length array normal to triangle
     */
    public static float[] normal(float[] a, float[] b, float[] c) {
        //get two vectors defining the surface
        float[] v1 = VectorMath.difference(a, b);//a-b
        float[] v2 = VectorMath.difference(a, c);//a-c

        //get the vector perpendicular to the two
        float[] cross = VectorMath.cross(v1, v2);
        //normalize the vector
        return VectorMath.normalize(cross);
    }

    /**
     * Returns the unit vector perpendicular to the surface of a triangle
     * specified by three points.
     *
     * @param a
     * @param b
     * @param c
     * @return
     */
    public static Point3D normal(Point3D a, Point3D b, Point3D c) {
        return new Point3D(normal(a.getCoordinates(), b.getCoordinates(), c.getCoordinates()));
    }

    /**
     * Return a normal vector to the given 3D plane
     * @param coeff4PlaneEqu
     * @return
     */
	public static float[] normalTo3dPlane(float[] coeff4PlaneEqu) {
		Random rnd = new Random();
		// generate three points on the plane
		float[] p1 = new float[3];
		// Random x and y values are chosen and z is solved from Ax+By+Cz+D=0. C must be non-zero,
		// or z becomes infinite or NaN.
		p1[0] = rnd.nextFloat();
		p1[1] = rnd.nextFloat();
		p1[2] = -1 * (coeff4PlaneEqu[0] * p1[0] + coeff4PlaneEqu[1] * p1[1] + coeff4PlaneEqu[3])/coeff4PlaneEqu[2];
		float[] p2 = new float[3];
		p2[0] = rnd.nextFloat();
		p2[1] = rnd.nextFloat();
		p2[2] = -1 * (coeff4PlaneEqu[0] * p2[0] + coeff4PlaneEqu[1] * p2[1] + coeff4PlaneEqu[3])/coeff4PlaneEqu[2];
		float[] p3 = new float[3];
		p3[0] = rnd.nextFloat();
		p3[1] = rnd.nextFloat();
		p3[2] = -1 * (coeff4PlaneEqu[0] * p3[0] + coeff4PlaneEqu[1] * p3[1] + coeff4PlaneEqu[3])/coeff4PlaneEqu[2];
		
		//get the vector perpendicular to the three points
        float[] normal = GeometryUtility.normal(p1,p2, p3);

		// Each point is scaled to unit length only after the normal is taken, since scaled
		// points are no longer guaranteed to lie on the plane.
		p1 = VectorMath.normalize(p1);
		p2 = VectorMath.normalize(p2);
		p3 = VectorMath.normalize(p3);

		return normal;
	}	

    /**
     * @param coordinates An array of the coordinates of the vertices
     *  of a polygon in 3D space.
     * @return The (unnormalized) normal vector of the polygon.
     */
    public static float[] normal(float[][] coordinates) {
        // Coordinates are laid out as [axis][vertex]. This is Newell's method: each edge from the
        // current vertex to the next one, wrapping around to vertex 0, adds to each component.
        int numVertices = coordinates[0].length;
        float nx = 0.0f;
        float ny = 0.0f;
        float nz = 0.0f;
        int current;
        int following;
        for (int index = 0; index < numVertices; index++) {
            //if the current vertex is the last, add and subtract its
            //coordinates with those of the first:
            current = index;
            if(current == numVertices - 1) {
                following = 0;
            }
            else {
                following = current + 1;
            }
            nx += (coordinates[2][current] + coordinates[2][following]) * (coordinates[1][following] - coordinates[1][current]);
            ny += (coordinates[0][current] + coordinates[0][following]) * (coordinates[2][following] - coordinates[2][current]);
            nz += (coordinates[1][current] + coordinates[1][following]) * (coordinates[0][following] - coordinates[0][current]);
        }

        // The -0.5 scale makes the length equal to the polygon's area, with its sign set by
        // winding. For the unit square (0,0,0),(1,0,0),(1,1,0),(0,1,0) this gives (0,0,1).
        float[] normal = new float[] {-0.5f*nx, -0.5f*ny, -0.5f*nz};
        return normal;
    }

    /**
     * Tolerance allowed when determining whether a point is contained
     *  by a polygon.
     */
    private static float _containsTolerance = (float)0.05;

    /**
     *
     * @param p0 Plane defining Point
     * @param p1 Plane defining Point
     * @param p2 Plane defining Point
     * @return  float[A, B, C, D] such that Ax+By+Cz+D=0
     */
    public static float[] planeCoefficients(float[] p0, float[] p1, float[] p2) {
        if (p0.length != p1.length || p0.length != p2.length) {
            throw new IllegalArgumentException("Unequal point dimensions.");
        }
        if (p0.length != 3) {
            throw new IllegalArgumentException("Point must have 3 Dimensions.");
        }

        //Get the unit normal of the plane:
            float[] normal = normal(p0, p1, p2);

        //then offset the plane so that it contains p0:
            float d = (-1f) * VectorMath.dot(normal, p0);

        return new float[] {normal[0], normal[1], normal[2], d};
    }

    /**
     * Computes the coefficients of the plane of a polygon, passing through
     *  the average of its vertices.
     * @param coordinates
     * @return float[A, B, C, D] such that Ax+By+Cz+D=0
     */
    public static float[] planeCoefficients(float[][] coordinates) {
        float[] normal = normal(coordinates);
        ArithmeticAverage avg = new ArithmeticAverage();
        // Only the first three axes are averaged, so the input must have at least three coordinate
        // rows.
        float[] avgVertex = new float[] {avg.average(coordinates[0]),
                avg.average(coordinates[1]), avg.average(coordinates[2])};

        //translate the plane up and/or down to contain the average of the polygon's vertices:
        float d = (-1f) * VectorMath.dot(normal, avgVertex);

        return new float[] {normal[0], normal[1], normal[2], d};
    }

    /**
     * @return The magnitude of the point. Assume origin as (0, 0)
     */
    public static float modulus(IPoint point) {
        return VectorMath.magnitude(point.getCoordinates());
    }

    /**
     * Tests if the specified point is contained within the convex polygon,
     *  using the default containment tolerance.
     *
     * @return true if the specified point is inside the shape, otherwise false.
     */
    public static boolean polygonContainsPoint(Point3D[] polygon, Point3D point) throws InappropriateGeometryException {
        return polygonContainsPoint(polygon, point, _containsTolerance);
    }

    /**
     * @return true if the sum of the angles around the point differs from a full
     *  turn by less than the tolerance.
     */
    public static boolean polygonContainsPoint(Point3D[] polygon, Point3D point, float tolerance)
			throws InappropriateGeometryException {
		// Triangles skip the convexity test. Non-convex polygons are rejected because the
		// angle-sum test only holds for convex shapes.
		if (polygon.length != 3 && !isConvex(polygon)) {
			throw new InappropriateGeometryException(
					"Points inclusion testing requires convex polygons.");
		}

		// Measure the sum of the angles around the point; for a point inside
		// the polygon it is close to a full turn
		float insideMetric = (float) Math.abs(2 * 3.14159f - calcAngleSum(polygon, point));
		
		boolean inside = false;
		if(insideMetric < tolerance) {
			inside = true;
		}
		
		return inside;
    }
    
    /**
     * Sums the angles subtended at the point by each edge of the polygon.
     */
    public static double calcAngleSum( Point3D[] polygon, Point3D point) {
    	double epsilon = 1e-7f;
		double anglesum = 0, costheta = 0;
		
		float[] pointCoords = point.getCoordinates();

		int x = 0;
		int y = 1;
		int z = 2;
		
		int n = polygon.length;

		float[] p1 = new float[pointCoords.length];
		float[] p2 = new float[pointCoords.length];
		
		for (int i = 0; i < n; i++) {
			float[] p1Coords = polygon[i].getCoordinates();
			float[] p2Coords = polygon[(i + 1) % n].getCoordinates();
			
			p1[x] = p1Coords[x] - pointCoords[x];
			p1[y] = p1Coords[y] - pointCoords[y];
			p1[z] = p1Coords[z] - pointCoords[z];

			p2[x] = p2Coords[x] - pointCoords[x];
			p2[y] = p2Coords[y] - pointCoords[y];
			p2[z] = p2Coords[z] - pointCoords[z];

			double m1 = VectorMath.magnitude(p1);
			double m2 = VectorMath.magnitude(p2);
			
			// Make sure that the denominator is not 0
			if (m1 * m2 <= epsilon) {
				// The point coincides with a vertex
				// given the epsilon value
				return 2 * 3.14159f;
			
			} else {
				// Rounding can push costheta a little past ±1, and Math.acos then returns NaN. A
				// NaN makes the comparison in polygonContainsPoint false, so the point reads as
				// outside.
				costheta = (p1[x] * p2[x] + p1[y] * p2[y] + p1[z]
						* p2[z])
						/ (m1 * m2);
				anglesum += Math.acos(costheta);
			}
		}

		return anglesum;
	}

    /**
     * Tests whether the polygon is convex; triangles are always considered convex.
     * @param vertices
     * @return
     */
    public static boolean isConvex(IPoint[] vertices) {

        boolean isConvex = true;
        if (vertices.length != 3) {
            float[][] coords = new float[3][vertices.length];
            for (int i = 0; i < vertices.length; i++) {
                float[] c = vertices[i].getCoordinates();
                coords[0][i] = c[0];
                coords[1][i] = c[1];
                coords[2][i] = c.length > 2 ? c[2] : 0f;
            }
            float[] polygonNormal = normal(coords);

            float angleBetweenPolygonSides;//in radian
            int vtxNumber;
            for (vtxNumber = 0; vtxNumber < vertices.length; vtxNumber++) {
                int first = vtxNumber;
                int second = (vtxNumber + 1) % vertices.length;
                int third = (vtxNumber + 2) % vertices.length;//cycle to the first one if the final vertex is reached
                angleBetweenPolygonSides = angle(vertices[first], vertices[second], vertices[third]);
                // Because angle returns π minus the turning angle, a value at or above about π
                // means the path does not turn, or turns back, at the middle vertex.
                if (angleBetweenPolygonSides >= 3.14159f) {
                    isConvex = false;
                }
                float[] turn = VectorMath.cross(
                        new float[] {coords[0][second] - coords[0][first], coords[1][second] - coords[1][first], coords[2][second] - coords[2][first]},
                        new float[] {coords[0][third] - coords[0][second], coords[1][third] - coords[1][second], coords[2][third] - coords[2][second]});
                if (VectorMath.dot(turn, polygonNormal) < 0) {
                    isConvex = false;
                }
            }
        }
        return isConvex;
    }

    /**
     *
     * @param v0 Initial Point
     * @param v1 Central Point
     * @param v2 Final Point
     * @return
     */
    public static float angle(IPoint v0, IPoint v1, IPoint v2) {

        float angle = angle(v0.getCoordinates(),
                v1.getCoordinates(), v2.getCoordinates());

        return angle;

    }

    /**
     *
     * @param v0 Initial Point
     * @param v1
     * @param v2
     * @return
     */
    public static float angle(float[] v0, float[] v1, float[] v2) {

        // a runs along v0→v1 and b along v1→v2. The angle between them is the turning angle, and π
        // minus that is the interior angle at v1. For a right-angle corner it returns π/2.
        float[] a = VectorMath.difference(v1, v0);
        float[] b = VectorMath.difference(v2, v1);
        double cosTheta = VectorMath.dot(a, b) / (VectorMath.magnitude(a) * VectorMath.magnitude(b));
        double theta = Math.acos(cosTheta);
        float angle = 3.14159f - ((float) theta);

        return angle;
    }

    /**
     *
     * @param v0
     * @param v1
     * @param v2
     * @return
     */
    public static float angleAsDegrees(float[] v0, float[] v1, float[] v2) {

        // This multiplies by about 180/π to convert radians to degrees.
        return angle(v0, v1, v2) * 57.295826f;
    }

    /**
     * Returns an IPointSet with average values of the collection of input
     *  PointSets.
     * @param averager The 'Average' object that performs the averaging.
     * @throws InappropriateGeometryException
     */
    public static IPointSet AveragePointSet(Geometry[] geometries, Average averager) throws InappropriateGeometryException {

        if (geometries == null || geometries.length == 0) {
            throw new IllegalArgumentException("Nothing to average.");
        }
        // Every geometry must be equivalent, and points are paired by index across the sets, so
        // point i in each set is taken to be the same landmark.
        if(!GeometryMeasurements.haveEquivalentGeometry(geometries)) {
            throw new InappropriateGeometryException("Incompatible Geometries.");
        }
        
        IPointSet[] pointSets = new IPointSet[geometries.length];
        for (int i = 0; i < pointSets.length; i++) {
            pointSets[i] = geometries[i].getPoints();
        }
        //pull out the dimensionality and number of points:
        int numDimensions = pointSets[0].getPointDimensions();
        int numPoints = pointSets[0].size();

        int numSets = pointSets.length;

        //ASSUMPTION: ALL POINT SETS ARE SPECIFIED IN THE SAME ORDER,
        //TO SIMPLIFY COMPARISONS:
        float[][][] coordinateSets = new float[numSets][numDimensions][];
        float[][] coords = (float[][])null;
        for (int iSet = 0; iSet < numSets; ++iSet) {
            coords = pointSets[iSet].getPoints();
            for (int iDim = 0; iDim < numDimensions; ++iDim) {
                coordinateSets[iSet][iDim] = coords[iDim];
            }
        }
        //organize the averaged coordinates as:  averagedPoints[dimension][point]:
        float[] xia = new float[pointSets.length];
        float[][] averagedPoints = new float[numDimensions][numPoints];
        for (int iP = 0; iP < numPoints; ++iP) {
            for (int iD = 0; iD < numDimensions; ++iD) {
                for (int iSet = 0; iSet < numSets; ++iSet) {
                    xia[iSet] = coordinateSets[iSet][iD][iP];

                }
                averagedPoints[iD][iP] = averager.average(xia);

            }
        }
        return new IrregularPointSet(new CoordinateDimensionArray(averagedPoints));
    }

    /**
     * Transform the coordinates in shape to 3D
     *
     * @param shape
     * @return
     */
    public static float[][] get3DCoordinates(Shape shape) {
        // The result is always three rows. One or two rows are padded with zeros, more than three
        // are cut to x, y and z, and exactly three are returned as they are rather than copied.
        float[][] coordinates = (float[][])null;
        IPointSet vertices = shape.getVertices();
        if (vertices == null) {
            // A shape with no vertices gives an empty 3-by-0 array instead of null.
            return new float[3][0];
        }
        float[][] shapeCoordinates = vertices.getPoints();
        if (shapeCoordinates.length < 3) {
            coordinates = new float[3][shapeCoordinates[0].length];
            for (int i = 0; i < shapeCoordinates[0].length; i++) {
                coordinates[0][i] = shapeCoordinates[0][i];
                coordinates[1][i] = 0;
                coordinates[2][i] = 0;
            }
            if (shapeCoordinates.length == 2) {
                for (int i = 0; i < shapeCoordinates[0].length; i++) {
                    coordinates[1][i] = shapeCoordinates[1][i];
                }
            }
        } else if (shapeCoordinates.length > 3) {
            coordinates = new float[3][shapeCoordinates[0].length];
            for (int i = 0; i < shapeCoordinates[0].length; i++) {
                for (int j = 0; j < 3; j++) {
                    coordinates[j][i] = shapeCoordinates[j][i];
                }
            }
        } else {
            coordinates = shapeCoordinates;
        }

        return coordinates;
    }

    /**
     * Add a face to surface model, it will search for shared edges in the
     *  surface model and if it fails to find one it will add a new edge.
     * @param faces A two-dimensional set of faces in the surface of the
     *  object.
     * @param faceVertices an array of vertex indices that define a polygon
     *  on the surface of the object.
     */
    public static void addVertexPolygonFace(IFaceSet faces, int[] faceVertices)
            throws InappropriateGeometryException {
        addVertexPolygonFace(faces, faceVertices, new int[faceVertices.length]);
    }

    /**
     * Add a face to surface model, it will search for shared edges in the
     *  surface model and if it fails to find one it will add a new edge.
     * @param faces A two-dimensional set of faces in the surface of the
     *  object.
     * @param faceVertices an array of vertex indices that define a polygon
     *  on the surface of the object.
     * @param edgeIndices receives the indices of the face's edges.
     */
    public static void addVertexPolygonFace(IFaceSet faces, int[] faceVertices, int[] edgeIndices)
            throws InappropriateGeometryException {
        IEdgeSet edges = faces.getEdges();
        // The caller's array is filled in place, so its length has to match the vertex count
        // exactly.
        if (edgeIndices.length != faceVertices.length) {
            throw new InappropriateGeometryException("edge and face arrays must have be size.");
        }
        // Every consecutive vertex pair, including the closing one, is reused if an edge already
        // exists in that direction (true means directional). Otherwise a new edge is added.
        for (int i = 0; i < faceVertices.length - 1; i++) {
            if (!edges.areConnected(faceVertices[i], faceVertices[i + 1], true)) {
                edgeIndices[i] = edges.addEdge(faceVertices[i], faceVertices[i + 1]);
            } else {
                edgeIndices[i] = edges.getEdge(faceVertices[i], faceVertices[i + 1]);
            }
        }
        //close the loop, adding the last edge:
        if (!edges.areConnected(faceVertices[faceVertices.length - 1], faceVertices[0], true)) {
            edgeIndices[faceVertices.length - 1] = edges.addEdge(faceVertices[faceVertices.length - 1],
                    faceVertices[0]);
        } else {
            edgeIndices[faceVertices.length - 1] = edges.getEdge(faceVertices[faceVertices.length - 1], faceVertices[0]);
        }
        faces.addFace(edgeIndices);
    }

    /**
     * Creates polygon [3 or 4 sided] faces for a polygon surface model. Assumes the
     *  matrix of PointSets can be expressed as:
     *  <code> row*width + column </code>.  If number of sides is not 3 or 4
     *  the method will throw an exception.
     * @param edges An edge set having connections consistent with the polygons.
     * @return An IFaceSet representing the polygonal surface with
     *  the specified number of sides.
     * @throws InappropriateGeometryException
     */
    public static IFaceSet createPolygonSurfaceFaces(IPointSet vertices, IEdgeSet edges,
        int sides, int width) throws InappropriateGeometryException {
        IFaceSet faces = new IrregularFaceSet(edges);
        // Integer division drops any vertices in a trailing partial row. A width of zero throws
        // ArithmeticException here.
        int height = vertices.size()/width;
        int[] faceVertexIndices = null;
        switch (sides) {
            case 3:
                int v0 = 0;
                // Rows run from 0 to height - 2 and columns from 0 to width - 2, so v0 + width + 1
                // is always inside the grid. With width 4 and 12 vertices, height is 3 and this
                // gives 2 by 3 cells.
                for (int iH = 0; iH < height - 1; iH++) {
                    for (int iW = 0; iW < width - 1; iW++) {
                        // Vertices are laid out row by row, so the vertex at row iH and column iW
                        // has index iH*width + iW. For example, row 1, column 2 with width 4 gives
                        // v0 = 6.
                        v0 = iH * width + iW;
                        faceVertexIndices = new int[sides];
                        // Each grid cell is split into two triangles: (v0, v0+1, v0+width) and
                        // (v0+1, v0+width+1, v0+width). Both go round the cell in the same
                        // direction, so their normals agree.
                        faceVertexIndices[0] = v0;
                        faceVertexIndices[1] = v0 + 1;
                        faceVertexIndices[2] = v0 + width;
                        GeometryUtility.addVertexPolygonFace(faces, faceVertexIndices);
                        faceVertexIndices = new int[sides];
                        faceVertexIndices[0] = v0 + 1;
                        faceVertexIndices[1] = v0 + width + 1;
                        faceVertexIndices[2] = v0 + width;
                        GeometryUtility.addVertexPolygonFace(faces, faceVertexIndices);
                    }
                }
                break;
            case 4:
                for (int iH = 0; iH < height - 1; iH++) {
                    for (int iW = 0; iW < width - 1; iW++) {
                        // v0 is declared in the case 3 block, but switch cases share one scope, so
                        // it can be reused here.
                        v0 = iH * width + iW;
                        faceVertexIndices = new int[sides];
                        // Each grid cell becomes one quad, in the order v0, v0+1, v0+width+1,
                        // v0+width. This is the same winding as the two triangles in case 3.
                        faceVertexIndices[0] = v0;
                        faceVertexIndices[1] = v0 + 1;
                        faceVertexIndices[2] = v0 + width + 1;
                        faceVertexIndices[3] = v0 + width;
                        GeometryUtility.addVertexPolygonFace(faces, faceVertexIndices);
                    }
                }
                break;
            default:
                throw new InappropriateGeometryException("Unsupported number of sides (" +
                    sides + ") requested from createPolygonSurfaceFaces");
        }
        return faces;
    }

    /**
     * Calculate the angle between two normal vector of the fitting planes
     * @param pointSet1
     * @param pointSet2
     */
    public static float angleBetweenTwoPlanes(float[][] pointSet1, float[][] pointSet2) {
    	//checking the dimensions
    	if(pointSet1[0].length<3)
    		throw new IllegalArgumentException("Dimension of point set 1 must be 3, or larger.");
    	if(pointSet2[0].length<3)
    		throw new IllegalArgumentException("Dimension of point set 2 must be 3, or larger.");
    	
    	// The input is [point][dimension] and is transposed to [dimension][point] for the polygon
    	// normal. Only the first three coordinates are used.
    	int size1 = pointSet1.length;
    	int dim = pointSet1[0].length;
    	float[][] coordinateSet1 = new float[dim][size1];
    	for(int i=0;i<size1;i++){
    		coordinateSet1[0][i] = pointSet1[i][0];
    		coordinateSet1[1][i] = pointSet1[i][1];
    		coordinateSet1[2][i] = pointSet1[i][2];
    	}
    	
    	int size2 = pointSet2.length;
    	float[][] coordinateSet2 = new float[dim][size2];
    	for(int i=0;i<size2;i++){
    		coordinateSet2[0][i] = pointSet2[i][0];
    		coordinateSet2[1][i] = pointSet2[i][1];
    		coordinateSet2[2][i] = pointSet2[i][2];
    	}
    	
    	//get the normals of the two point sets
    	float[] n1 = normal(coordinateSet1);
    	float[] n2 = normal(coordinateSet2);
    	
    	// Identical normals return 0 directly, which avoids acos of a ratio that rounds just above
    	// 1.
    	if( n1[0]==n2[0] && n1[1]==n2[1] && n1[2]==n2[2] )	
    		return 0;

    	// The result lies in [0, π]. Point sets whose vertices run in opposite directions give
    	// angles near π, not 0.
    	double cosTheta = VectorMath.dot(n1, n2) / (VectorMath.magnitude(n1) * VectorMath.magnitude(n2));
        double theta = Math.acos(cosTheta);

        return (float)theta;    	
    }

    /**
     * Each element of the set must be an Integer.
     */
    private static int[] _hashSetToIntArray(HashSet hashSet) {
        Object[] contents = hashSet.toArray();
        int[] intValues = new int[contents.length];
        for (int i = 0; i < intValues.length; i++) {
            intValues[i] = ((Integer)contents[i]).intValue();
        }
        return intValues;
    }
}

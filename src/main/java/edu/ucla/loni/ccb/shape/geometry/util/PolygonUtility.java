package edu.ucla.loni.ccb.shape.geometry.util;

import edu.ucla.loni.ccb.shape.geometry.CoordinateDimensionArray;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.geometry.measurements.Intersections;
import edu.ucla.loni.ccb.shape.math.VectorMath;

import java.util.Vector;

/**
 * This class is deal with the complicated calculations regarding polygon. 
 *
 */
public class PolygonUtility {
	/** To indicate a vertex has angle smaller than 180 degree */
	public static int CONVEX_VERTEX = 1;
	/** To indicate a vertex has angle bigger than 180 degree */
	public static int REFLEX_VERTEX = -1;
	/** To indicate a vertex can be an ear vertex */
	public static int EAR_VERTEX = 0;
	/** Small step taken from a vertex towards the middle of its neighbours */
    private static float DELTA = 1.0E-4F;
	
    /**
     * Check whether the given polygon is self-intersecting. This functions is 
     * used when the polygon is put in to a 2D array. 
     * @param coordinates The polygon to check
     * @return true is it is self-intersecting; false otherwise
     */
    public static boolean isPolygonSelfIntersect(float[][] coordinates) {
        boolean isSelfIntersect = false;

        int size = coordinates.length;

        // Each edge index to index+1 is tested against later edges; the pair loop below uses its
        // own bound. Only the first three coordinates of each vertex are read.
        for (int index = 0; index < size - 1; index++) {
            float[] p11 = { coordinates[index][0], coordinates[index][1],
                    coordinates[index][2] };
            float[] p12 = { coordinates[index + 1][0],
                    coordinates[index + 1][1], coordinates[index + 1][2] };
            float[] dir1 = VectorMath.difference(p12, p11);

            for (int pivotIndex = index + 1; pivotIndex < size; pivotIndex++) {
                int index1 = pivotIndex;
                int index2 = pivotIndex + 1;

                // The last vertex pairs with vertex 0, so the closing edge is also tested.
                if (pivotIndex == (size - 1)) {
                    index2 = 0;
                }

                float[] p21 = { coordinates[index1][0], coordinates[index1][1],
                        coordinates[index1][2] };
                float[] p22 = { coordinates[index2][0], coordinates[index2][1],
                        coordinates[index2][2] };
                float[] dir2 = VectorMath.difference(p22, p21);

                // The exclusive-endpoint test ignores edges that merely share a vertex, so
                // neighbouring edges do not count as intersecting.
                try {
                    isSelfIntersect = Intersections
                            .isLineSegmentIntersectExclusiveEndPoints(p11, p21,
                                    dir1, dir2);
                } catch (Exception e) {
                    System.out
                            .println("Vector with zero length: possible duplicate points");
                    System.out.println("In contour # " + index);
                    System.out.println(p11[0] + " " + p11[1] + " " + p11[2]);
                    System.out.println(p12[0] + " " + p12[1] + " " + p12[2]);
                    System.out.println(p21[0] + " " + p21[1] + " " + p21[2]);
                    System.out.println(p22[0] + " " + p22[1] + " " + p22[2]);
                    throw new IllegalArgumentException("Vector with zero length: possible duplicate points", e);
                }

                if (isSelfIntersect) {
                    break;
                }
            }

            // Returns as soon as the first intersecting pair is found; the remaining edges are not
            // examined.
            if (isSelfIntersect) {
                return isSelfIntersect;
            }
        }

        return isSelfIntersect;
    }

    /**
     * Check whether the given polygon is self-intersecting. This functions is
     * used when the polygon is put in to a coordinate dimension array.
     * @param coordDimArray The polygon to check
     * @return true is it is self-intersecting; false otherwise
     */
    public static boolean isPolygonSelfIntersect(
            CoordinateDimensionArray coordDimArray) {

        int size = coordDimArray.size();
        int dimension = coordDimArray.getDimensions();
        boolean isSelfIntersect = false;

        // Same edge scan as the array version. Coordinates are read into one reusable buffer, so
        // each point is copied out before the next read. Each point needs at least three
        // dimensions.
        for (int index = 0; index < (size - 1); index++) {
            float[] coordinates = new float[dimension];

            coordDimArray.getCoordinate(index, coordinates);

            float[] p11 = { coordinates[0], coordinates[1], coordinates[2] };

            // This call overwrites the buffer, so p11 must already hold its own copy at this
            // point.
            coordDimArray.getCoordinate(index + 1, coordinates);

            float[] p12 = { coordinates[0], coordinates[1], coordinates[2] };
            float[] dir1 = VectorMath.difference(p12, p11);

            for (int pivotIndex = index + 1; pivotIndex < size; pivotIndex++) {
                int index1 = pivotIndex;
                int index2 = pivotIndex + 1;

                if (pivotIndex == (size - 1)) {
                    index2 = 0;
                }

                coordDimArray.getCoordinate(index1, coordinates);

                float[] p21 = { coordinates[0], coordinates[1], coordinates[2] };

                coordDimArray.getCoordinate(index2, coordinates);

                float[] p22 = { coordinates[0], coordinates[1], coordinates[2] };
                float[] dir2 = VectorMath.difference(p22, p21);

                // As in the array version, any exception here is rethrown after printing
                // the segment endpoints.
                try {
                    isSelfIntersect = Intersections
                            .isLineSegmentIntersectExclusiveEndPoints(p11, p21,
                                    dir1, dir2);
                } catch (Exception e) {
                    System.out
                            .println("Vector with zero length: possible duplicate points");
                    System.out.println("In contour # " + index);
                    System.out.println(p11[0] + " " + p11[1] + " " + p11[2]);
                    System.out.println(p12[0] + " " + p12[1] + " " + p12[2]);
                    System.out.println(p21[0] + " " + p21[1] + " " + p21[2]);
                    System.out.println(p22[0] + " " + p22[1] + " " + p22[2]);
                    throw new IllegalArgumentException("Vector with zero length: possible duplicate points", e);
                }

                if (isSelfIntersect) {
                    break;
                }
            }

            if (isSelfIntersect) {
                return isSelfIntersect;
            }
        }

        return isSelfIntersect;
    }
 
    /**
     * To check whether all the facets of a face set are convex polygons. 
     * @param faceSet The face set containing the facets
     * @return true if every facet is a convex polygon; false otherwise. 
     * @throws InappropriateGeometryException This exception can be thrown from
     * the VectorMath call. 
     */
    public static boolean isConvexPolygonFaceSet(IFaceSet faceSet) 
    	throws InappropriateGeometryException {
        // we do a quick check to see whether there is any concave facet
        Vector concaveFaces = getConcaveFaceIndices(faceSet); 
        boolean isConvex = false; 
        
        // A face set with no faces has no concave faces and is reported as convex.
        if(concaveFaces.size() == 0) {
            isConvex = true; 
        }
        
        return isConvex; 
    }
    
    /**
     * To get all the indices of the facets that are not convex polygons
     * @param faceSet The face set to check
     * @return The indices of all the non-convex polygons
     * @throws InappropriateGeometryException This exception can be thrown from
     * the VectorMath call.
     */
    public static Vector<Integer> getConcaveFaceIndices(IFaceSet faceSet) 
    	throws InappropriateGeometryException {
        // Returns face indices in ascending order, each at most once. The vector is empty when no
        // face is flagged.
        Vector<Integer> concaveFaces = new Vector<Integer>(); 
        IPointSet pointSet = faceSet.getEdges().getPoints(); 
        int numOfFaces = faceSet.size(); 
        
        for(int faceIndex = 0; faceIndex < numOfFaces; faceIndex++) {
            // A face must have at least three vertex indices, because the wrap-around branches
            // read positions 0 and 1.
            int[] verticesIndices = faceSet.getVertexIndices(faceIndex);
            int numOfVertices = verticesIndices.length; 
            float sumOfInteriorAngle = 0.0F;
            
            for(int i = 0; i < numOfVertices; i++) {
                // to make circular indexing
                if(i < numOfVertices - 2) {
                    sumOfInteriorAngle += VectorMath.vectorAngle(pointSet
                            .getPoint(verticesIndices[i]), pointSet
                            .getPoint(verticesIndices[i + 1]), pointSet
                            .getPoint(verticesIndices[i + 2]));
                } else if(i == numOfVertices - 2) {
                    sumOfInteriorAngle += VectorMath.vectorAngle(pointSet
                            .getPoint(verticesIndices[i]), pointSet
                            .getPoint(verticesIndices[i + 1]), pointSet
                            .getPoint(verticesIndices[0]));
                } else {
                    sumOfInteriorAngle += VectorMath.vectorAngle(pointSet
                            .getPoint(verticesIndices[i]), pointSet
                            .getPoint(verticesIndices[0]), pointSet
                            .getPoint(verticesIndices[1]));
                }
            }
            
            // a quick check the summation of interior angle should be equal to (n-2)pi
            double angleSum = (numOfVertices - 2) * Math.PI;
            // The angles of a simple convex n-gon add up to (n-2)*pi, for example pi for a
            // triangle and 2*pi for a quad. Any face whose sum differs by 1e-5 or more is
            // reported, whatever the reason for the difference.
            if(Math.abs(angleSum - sumOfInteriorAngle) >= 1.0E-5) {
                concaveFaces.add(new Integer(faceIndex));  
            }
            
        }
        
        return concaveFaces;
    }

    /**
     * To calculate the interior angle of a given facet
     * @param faceSet The face set containing the facet
     * @param faceIndex The index of the facet
     * @return The interior angles of all the vertices in the facet
     * @throws InappropriateGeometryException This exception can be thrown from
     * the VectorMath call.
     */
    public static float[] calculateInteriorAngle(IFaceSet faceSet, int faceIndex) 
    	throws InappropriateGeometryException {
        IPointSet pointSet = faceSet.getEdges().getPoints();
        int[] verticesIndices = faceSet.getVertexIndices(faceIndex);
        int numOfVertices = verticesIndices.length;
        float[] angle = new float[numOfVertices];
        
        // compute the interior angle at each vertex
        for(int vertexIndex = 0; vertexIndex < numOfVertices; vertexIndex++) {
            // Vertex 0 takes the last vertex as its previous neighbour and the last vertex takes
            // vertex 0 as its next one, which closes the ring. All three branches compute the same
            // thing; only the neighbour indices differ.
            if(vertexIndex == 0) {
                float vertex1[] = pointSet.getPoint(verticesIndices[numOfVertices - 1]); 
                float vertex2[] = pointSet.getPoint(verticesIndices[vertexIndex + 1]);                 
                float vertexC[] = pointSet.getPoint(verticesIndices[vertexIndex]);
                
                float middlePoint[] = new float[3]; 
                middlePoint[0] = (vertex1[0] + vertex2[0]) / 2.0F;
                middlePoint[1] = (vertex1[1] + vertex2[1]) / 2.0F;
                middlePoint[2] = (vertex1[2] + vertex2[2]) / 2.0F;
                
                float middleLine[] = new float[3];
                middleLine[0] = middlePoint[0] - vertexC[0]; 
                middleLine[1] = middlePoint[1] - vertexC[1];
                middleLine[2] = middlePoint[2] - vertexC[2];
                // If the vertex lies exactly on the midpoint of its neighbours, the magnitude is
                // 0. The float division below then yields NaN or infinite coordinates.
                float magnitude = (float)Math.sqrt((middleLine[0] * middleLine[0]) 
                        + (middleLine[1] * middleLine[1]) 
                        + (middleLine[2] * middleLine[2]));
                // The test point sits DELTA (1e-4) from the vertex, along the unit direction
                // toward the midpoint of its two neighbours. If it falls inside the face, the
                // angle between the edges is the interior angle. Otherwise the interior angle is
                // reflex and equals 2*pi minus that angle.
                float testPoint[] = new float[3]; 
                testPoint[0] = vertexC[0] + ((middleLine[0] * DELTA) / magnitude); 
                testPoint[1] = vertexC[1] + ((middleLine[1] * DELTA) / magnitude); 
                testPoint[2] = vertexC[2] + ((middleLine[2] * DELTA) / magnitude); 
                
                if(isInsidePolygon(faceSet, faceIndex, testPoint)) {
                    angle[vertexIndex] = VectorMath.vectorAngle(vertex1, vertexC, vertex2);
                } else {
                    angle[vertexIndex] = (2.0F * (float)Math.PI) - VectorMath.vectorAngle(vertex1, vertexC, vertex2); 
                }
            } else if((vertexIndex + 1) == numOfVertices) { 
                float vertex1[] = pointSet.getPoint(verticesIndices[vertexIndex - 1]); 
                float vertex2[] = pointSet.getPoint(verticesIndices[0]);                 
                float vertexC[] = pointSet.getPoint(verticesIndices[vertexIndex]);
                
                float middlePoint[] = new float[3]; 
                middlePoint[0] = (vertex1[0] + vertex2[0]) / 2.0F;
                middlePoint[1] = (vertex1[1] + vertex2[1]) / 2.0F;
                middlePoint[2] = (vertex1[2] + vertex2[2]) / 2.0F;
                
                float middleLine[] = new float[3];
                middleLine[0] = middlePoint[0] - vertexC[0]; 
                middleLine[1] = middlePoint[1] - vertexC[1];
                middleLine[2] = middlePoint[2] - vertexC[2];
                float magnitude = (float)Math.sqrt((middleLine[0] * middleLine[0]) 
                        + (middleLine[1] * middleLine[1]) 
                        + (middleLine[2] * middleLine[2]));
                float testPoint[] = new float[3]; 
                testPoint[0] = vertexC[0] + ((middleLine[0] * DELTA) / magnitude); 
                testPoint[1] = vertexC[1] + ((middleLine[1] * DELTA) / magnitude); 
                testPoint[2] = vertexC[2] + ((middleLine[2] * DELTA) / magnitude); 
                
                if(isInsidePolygon(faceSet, faceIndex, testPoint)) {
                    angle[vertexIndex] = VectorMath.vectorAngle(vertex1, vertexC, vertex2);
                } else {
                    angle[vertexIndex] = (2.0F * (float)Math.PI) - VectorMath.vectorAngle(vertex1, vertexC, vertex2); 
                }
            } else {
                float vertex1[] = pointSet.getPoint(verticesIndices[vertexIndex - 1]); 
                float vertex2[] = pointSet.getPoint(verticesIndices[vertexIndex + 1]);                 
                float vertexC[] = pointSet.getPoint(verticesIndices[vertexIndex]);
                
                float middlePoint[] = new float[3]; 
                middlePoint[0] = (vertex1[0] + vertex2[0]) / 2.0F;
                middlePoint[1] = (vertex1[1] + vertex2[1]) / 2.0F;
                middlePoint[2] = (vertex1[2] + vertex2[2]) / 2.0F;
                
                float middleLine[] = new float[3];
                middleLine[0] = middlePoint[0] - vertexC[0]; 
                middleLine[1] = middlePoint[1] - vertexC[1];
                middleLine[2] = middlePoint[2] - vertexC[2];
                float magnitude = (float)Math.sqrt((middleLine[0] * middleLine[0]) 
                        + (middleLine[1] * middleLine[1]) 
                        + (middleLine[2] * middleLine[2]));
                float testPoint[] = new float[3]; 
                testPoint[0] = vertexC[0] + ((middleLine[0] * DELTA) / magnitude); 
                testPoint[1] = vertexC[1] + ((middleLine[1] * DELTA) / magnitude); 
                testPoint[2] = vertexC[2] + ((middleLine[2] * DELTA) / magnitude); 
                
                if(isInsidePolygon(faceSet, faceIndex, testPoint)) {
                    angle[vertexIndex] = VectorMath.vectorAngle(vertex1, vertexC, vertex2);
                } else {
                    angle[vertexIndex] = (2.0F * (float)Math.PI) - VectorMath.vectorAngle(vertex1, vertexC, vertex2); 
                }            
            }
        }

        return angle;
    }
    
    /**
     * To calculate the interior angle of a given facet
     * @param polygon The polygon to check
     * @return The interior angle of all the vertices
     */
    public static float[] calculateInteriorAngle(float[][] polygon) {
        int numOfVertices = polygon.length; 
        float[] angle = new float[numOfVertices]; 
        
        for(int vertexIndex = 0; vertexIndex < numOfVertices; vertexIndex++) {
            // Each angle is computed independently. A vertex whose angle could not be computed
            // holds -1.
            angle[vertexIndex] = calculateInteriorAngle(polygon, vertexIndex);
        }
        
        return angle; 
    }
    
    /**
     * To calculate the interior angle centered on a particular vertex
     * @param polygon The polygon to check
     * @param vertexIndex The vertex index.
     * @return The interior angle centered on the vertex
     */
    public static float calculateInteriorAngle(float[][] polygon, int vertexIndex) {
        int numOfVertices = polygon.length; 
        // Stays -1 when vectorAngle throws, because the exceptions below are swallowed. Callers
        // therefore get -1 for degenerate corners such as duplicate points.
        float angle = -1.0F; 
            
        // Index 0 wraps its previous neighbour to the last vertex. The polygon needs at least two
        // vertices, and every vertex needs at least three coordinates.
        if(vertexIndex == 0) {
            float vertex1[] = polygon[numOfVertices - 1]; 
            float vertex2[] = polygon[vertexIndex + 1];                 
            float vertexC[] = polygon[vertexIndex];
            
            float middlePoint[] = new float[3]; 
            middlePoint[0] = (vertex1[0] + vertex2[0]) / 2.0F;
            middlePoint[1] = (vertex1[1] + vertex2[1]) / 2.0F;
            middlePoint[2] = (vertex1[2] + vertex2[2]) / 2.0F;
            
            float middleLine[] = new float[3];
            middleLine[0] = middlePoint[0] - vertexC[0]; 
            middleLine[1] = middlePoint[1] - vertexC[1];
            middleLine[2] = middlePoint[2] - vertexC[2];
            float magnitude = (float)Math.sqrt((middleLine[0] * middleLine[0]) 
                    + (middleLine[1] * middleLine[1]) 
                    + (middleLine[2] * middleLine[2]));
            // Step DELTA toward the neighbours' midpoint and test whether that point is inside. An
            // inside result keeps the angle between the edges, and an outside result replaces it
            // with 2*pi minus it, so the result covers angles above pi.
            float testPoint[] = new float[3]; 
            testPoint[0] = vertexC[0] + ((middleLine[0] * DELTA) / magnitude); 
            testPoint[1] = vertexC[1] + ((middleLine[1] * DELTA) / magnitude); 
            testPoint[2] = vertexC[2] + ((middleLine[2] * DELTA) / magnitude); 
            
            if(isInsidePolygon(polygon, testPoint)) {
                try {
                    angle = VectorMath.vectorAngle(vertex1, vertexC, vertex2);
                } catch(InappropriateGeometryException igeExcep) {
                    // ignore
                }
            } else {
                try {
                    angle = (2.0F * (float)Math.PI) - VectorMath.vectorAngle(vertex1, vertexC, vertex2);
                } catch(InappropriateGeometryException igeExcep) {
                    // ignore
                }
            }
        } else if((vertexIndex + 1) == numOfVertices) { 
            float vertex1[] = polygon[vertexIndex - 1]; 
            float vertex2[] = polygon[0];                 
            float vertexC[] = polygon[vertexIndex];
            
            float middlePoint[] = new float[3]; 
            middlePoint[0] = (vertex1[0] + vertex2[0]) / 2.0F;
            middlePoint[1] = (vertex1[1] + vertex2[1]) / 2.0F;
            middlePoint[2] = (vertex1[2] + vertex2[2]) / 2.0F;
            
            float middleLine[] = new float[3];
            middleLine[0] = middlePoint[0] - vertexC[0]; 
            middleLine[1] = middlePoint[1] - vertexC[1];
            middleLine[2] = middlePoint[2] - vertexC[2];
            float magnitude = (float)Math.sqrt((middleLine[0] * middleLine[0]) 
                    + (middleLine[1] * middleLine[1]) 
                    + (middleLine[2] * middleLine[2]));
            float testPoint[] = new float[3]; 
            testPoint[0] = vertexC[0] + ((middleLine[0] * DELTA) / magnitude); 
            testPoint[1] = vertexC[1] + ((middleLine[1] * DELTA) / magnitude); 
            testPoint[2] = vertexC[2] + ((middleLine[2] * DELTA) / magnitude); 
            
            if(isInsidePolygon(polygon, testPoint)) {
                try {
                    angle = VectorMath.vectorAngle(vertex1, vertexC, vertex2);
                } catch (InappropriateGeometryException igeExcep) {
                    // ignore
                }
            } else {
                try {
                    angle = (2.0F * (float)Math.PI) - VectorMath.vectorAngle(vertex1, vertexC, vertex2); 
                } catch (InappropriateGeometryException igeExcep) {
                    // ignore
                }
            }
        } else {
            float vertex1[] = polygon[vertexIndex - 1]; 
            float vertex2[] = polygon[vertexIndex + 1];                 
            float vertexC[] = polygon[vertexIndex];
            
            float middlePoint[] = new float[3]; 
            middlePoint[0] = (vertex1[0] + vertex2[0]) / 2.0F;
            middlePoint[1] = (vertex1[1] + vertex2[1]) / 2.0F;
            middlePoint[2] = (vertex1[2] + vertex2[2]) / 2.0F;
            
            float middleLine[] = new float[3];
            middleLine[0] = middlePoint[0] - vertexC[0]; 
            middleLine[1] = middlePoint[1] - vertexC[1];
            middleLine[2] = middlePoint[2] - vertexC[2];
            float magnitude = (float)Math.sqrt((middleLine[0] * middleLine[0]) 
                    + (middleLine[1] * middleLine[1]) 
                    + (middleLine[2] * middleLine[2]));
            float testPoint[] = new float[3]; 
            testPoint[0] = vertexC[0] + ((middleLine[0] * DELTA) / magnitude); 
            testPoint[1] = vertexC[1] + ((middleLine[1] * DELTA) / magnitude); 
            testPoint[2] = vertexC[2] + ((middleLine[2] * DELTA) / magnitude); 
            
            if(isInsidePolygon(polygon, testPoint)) {
                try {
                    angle = VectorMath.vectorAngle(vertex1, vertexC, vertex2);
                } catch(InappropriateGeometryException igeExcep) {
                    // ignore
                }
            } else {
                try {
                    angle = (2.0F * (float)Math.PI) - VectorMath.vectorAngle(vertex1, vertexC, vertex2);
                } catch(InappropriateGeometryException igeExcep) {
                    // ignore
                }
            }
        }
        
        return angle; 
    }
    
    /**
     * This method check whether a point is inside a face of a face set in 3D. 
     * First it planarize the polygon. Then it uses a 2D ray crossing test. 
     * @param faceSet The face set to check
     * @param faceIndex The index of the facet
     * @param givenPoint The point to be check
     * @return true is it is inside the polygon; false otherwise. 
     */
    public static boolean isInsidePolygon(IFaceSet faceSet, int faceIndex, float givenPoint[]) {
        // first we need to project the polygon and point onto a plane
        int dominantCoordinate = PolygonUtility.dominantCoordinate(faceSet, faceIndex); 
        float[][] projectedPoints = PolygonUtility.projectFaceToPlane(faceSet, faceIndex, dominantCoordinate); 
        float[] projectedRayPoint = PolygonUtility._projectPointToPlane(givenPoint, dominantCoordinate); 
        
        return PolygonUtility._insidePolygon(projectedPoints, projectedRayPoint); 
    }


    /**
     * This method check whether a point is inside a polygon in 3D. 
     * First it planarize the polygon. Then it uses a 2D ray crossing test. 
     * @param polygon The item to be checked
     * @param givenPoint The point to be check
     * @return true is it is inside the polygon; false otherwise. 
     */
    public static boolean isInsidePolygon(float[][] polygon, float[] givenPoint) {
        // first we need to project the polygon and point onto a plane
        int dominantCoordinate = PolygonUtility.dominantCoordinate(polygon); 
        float[][] projectedPoints = PolygonUtility.projectFaceToPlane(polygon, dominantCoordinate); 
        float[] projectedRayPoint = PolygonUtility._projectPointToPlane(givenPoint, dominantCoordinate); 
        
        return PolygonUtility._insidePolygon(projectedPoints, projectedRayPoint); 
    }
    
    /**
     * To find the coordinate with the largest plane coefficient of the facet. 
     * @param faceSet The face set to check
     * @param faceIndex The index of the facet
     * @return The index of the dominant coordinate
     */
    public static int dominantCoordinate(IFaceSet faceSet, int faceIndex) {
        int[] verticesIndices = faceSet.getVertexIndices(faceIndex); 
        IPointSet pointSet = faceSet.getEdges().getPoints(); 
        int numOfVertices = verticesIndices.length; 
        // Coordinates are stored one row per axis (x, y, z), each row holding every vertex, which
        // is the layout passed to planeCoefficients. Only the first three coordinates of each
        // point are used.
        float[][] faceVertexCoord = new float[3][numOfVertices]; 
        
        for(int vertexIndex = 0; vertexIndex < numOfVertices; vertexIndex++) {
            float[] coord = pointSet.getPoint(verticesIndices[vertexIndex]); 
            faceVertexCoord[0][vertexIndex] = coord[0]; 
            faceVertexCoord[1][vertexIndex] = coord[1]; 
            faceVertexCoord[2][vertexIndex] = coord[2];
        }
        
        // The largest absolute component of the plane coefficients marks the axis the face is most
        // nearly perpendicular to. Dropping that axis gives the least distorted 2D projection. For
        // a face in the plane z=5, the normal is about (0,0,c) and z is dropped.
        float[] planeCoefficient = GeometryUtility.planeCoefficients(faceVertexCoord); 
        float maxTemp = Math.max(Math.abs(planeCoefficient[0]), Math.abs(planeCoefficient[1])); 
        float max = Math.max(maxTemp, Math.abs(planeCoefficient[2]));  
        
        int dominantCoordinate = 0; 

        // Find out which coordinate is the dominant one
        if(max == Math.abs(planeCoefficient[0])) {
            dominantCoordinate = 0; 
        } else if(max == Math.abs(planeCoefficient[1])) {
            dominantCoordinate = 1; 
        } else if(max == Math.abs(planeCoefficient[2])) {
            dominantCoordinate = 2; 
        }

        return dominantCoordinate; 
    }

    /**
     * To find the coordinate with the largest plane coefficient of the polygon. 
     * @param polygon The item to be checked
     * @return The index of the dominant coordinate
     */
    public static int dominantCoordinate(float[][] polygon) {
        int numOfVertices = polygon.length; 
        // Same per-axis layout as the face set version: row 0 holds all x values, row 1 y and row
        // 2 z.
        float[][] faceVertexCoord = new float[3][numOfVertices]; 
        
        for(int vertexIndex = 0; vertexIndex < numOfVertices; vertexIndex++) {
            faceVertexCoord[0][vertexIndex] = polygon[vertexIndex][0]; 
            faceVertexCoord[1][vertexIndex] = polygon[vertexIndex][1]; 
            faceVertexCoord[2][vertexIndex] = polygon[vertexIndex][2];
        }
        
        float[] planeCoefficient = GeometryUtility.planeCoefficients(faceVertexCoord); 
        float maxTemp = Math.max(Math.abs(planeCoefficient[0]), Math.abs(planeCoefficient[1])); 
        float max = Math.max(maxTemp, Math.abs(planeCoefficient[2]));  
        
        int dominantCoordinate = 0; 

        // Find out which coordinate is the dominant one
        if(max == Math.abs(planeCoefficient[0])) {
            dominantCoordinate = 0; 
        } else if(max == Math.abs(planeCoefficient[1])) {
            dominantCoordinate = 1; 
        } else if(max == Math.abs(planeCoefficient[2])) {
            dominantCoordinate = 2; 
        }

        return dominantCoordinate; 
    }
    
    /**
     * To get the characteristic of all the vertices
     * @param polygon The item to be checked
     * @return characteristic of the vertices
     */
    public static int[] characteristicOfVertex(float[][] polygon) {
        int numOfVertices = polygon.length; 
        int[] catagorizedVertex = new int[numOfVertices]; 
        
        for(int vertexIndex = 0; vertexIndex < numOfVertices; vertexIndex++) {
            catagorizedVertex[vertexIndex] = 
                characteristicOfVertex(polygon, vertexIndex); 
        }
        
        return catagorizedVertex; 
    }
    
    /**
     * To get characteristic of a single vertex 
     * @param polygon The item to be checked
     * @param vertexIndex The index of the vertex
     * @return characteristic of the vertex
     */
    public static int characteristicOfVertex(float[][] polygon, int vertexIndex) {
        int numOfVertices = polygon.length; 
        float interiorAngles = PolygonUtility.calculateInteriorAngle(polygon, vertexIndex);
        // Placeholder only; the if/else below always overwrites it.
        int characteristic = 2; 
        
        // An angle of exactly pi (a straight corner) counts as reflex. A -1 result from a failed
        // angle calculation falls into the convex branch.
        if(interiorAngles >= Math.PI) {
            characteristic = PolygonUtility.REFLEX_VERTEX; 
        } else {
            characteristic = PolygonUtility.CONVEX_VERTEX; 
        }
    
        // A convex vertex is an ear when no other polygon vertex lies inside the triangle formed
        // by it and its two neighbours. The triangle's own three corners are excluded from the
        // test.
        if(characteristic == PolygonUtility.CONVEX_VERTEX) {
            if(vertexIndex == 0) {
                // The rows are shared with polygon, not copied. The triangle is tested through
                // isInsidePolygon, which projects it using its own dominant coordinate.
                float[][] trianglePoly = new float[3][3]; 
                trianglePoly[0] = polygon[numOfVertices - 1];
                trianglePoly[1] = polygon[vertexIndex + 1]; 
                trianglePoly[2] = polygon[vertexIndex];
                boolean isEarVertex = true; 
                
                for(int index = 0; index < numOfVertices; index++) {
                    if((index != (numOfVertices - 1)) && 
                            (index != (vertexIndex + 1)) && 
                            (index != vertexIndex)) {
                        // One vertex inside the triangle is enough to reject the ear, so the loop
                        // stops at the first hit.
                        if(PolygonUtility.isInsidePolygon(trianglePoly, polygon[index])) {
                            isEarVertex = false; 
                            break; 
                        }
                    }
                }
                
                if(isEarVertex) {
                    characteristic = PolygonUtility.EAR_VERTEX;
                }
                
                return characteristic; 
            } 
            
            // The last vertex takes vertex 0 as its next neighbour. Indices vertexIndex-1, 0 and
            // vertexIndex are skipped as the triangle's corners.
            if((vertexIndex + 1) == numOfVertices) { 
                float[][] trianglePoly = new float[3][3]; 
                trianglePoly[0] = polygon[vertexIndex - 1];
                trianglePoly[1] = polygon[0]; 
                trianglePoly[2] = polygon[vertexIndex];
                boolean isEarVertex = true; 
                
                for(int index = 0; index < numOfVertices; index++) {
                    if((index != (vertexIndex - 1)) && 
                            (index != 0) && 
                            (index != vertexIndex)) {
                        if(PolygonUtility.isInsidePolygon(trianglePoly, polygon[index])) {
                            isEarVertex = false; 
                            break; 
                        }
                    }
                }
                
                if(isEarVertex) {
                    characteristic = PolygonUtility.EAR_VERTEX;
                }
                
                return characteristic; 
            }
            
            // Interior vertex: its neighbours are simply vertexIndex-1 and vertexIndex+1.
            float[][] trianglePoly = new float[3][3]; 
            trianglePoly[0] = polygon[vertexIndex - 1];
            trianglePoly[1] = polygon[vertexIndex + 1]; 
            trianglePoly[2] = polygon[vertexIndex];
            boolean isEarVertex = true; 
            
            for(int index = 0; index < numOfVertices; index++) {
	            if((index != (vertexIndex - 1)) && 
	               (index != (vertexIndex + 1)) && 
	               (index != vertexIndex)) {
		            if(PolygonUtility.isInsidePolygon(trianglePoly, polygon[index])) {
		                isEarVertex = false; 
		                break; 
		            }
		        }
            }
            
            if(isEarVertex) {
                characteristic = PolygonUtility.EAR_VERTEX;
            }
            
            return characteristic; 
        } else {
            return characteristic; 
        }
    }

    /**
     * To project the polygon onto a plane that coordinate with the dominant 
     * coordinate removed. 
     * @param faceSet The face set to check
     * @param faceIndex The index of the facet
     * @return Return the points with the dominant coordinate removed
     */
    public static float[][] projectFaceToPlane(IFaceSet faceSet, int faceIndex) {
        int[] verticesIndices = faceSet.getVertexIndices(faceIndex); 
        IPointSet pointSet = faceSet.getEdges().getPoints(); 
        int dimension = pointSet.getPointDimensions(); 
        int numOfVertices = verticesIndices.length; 
        // The dropped axis is chosen per face, so two faces of the same set may be projected onto
        // different planes.
        int dominantCoordinate = PolygonUtility.dominantCoordinate(faceSet, faceIndex); 
        float[][] projectedPoints = new float[numOfVertices][2]; 
                
        for (int vertexIndex = 0; vertexIndex < numOfVertices; vertexIndex++) {
            int newCoord = 0; 
            // Keeps the remaining coordinates in their original order. With three-coordinate
            // points exactly two remain and fill the row. A point with more coordinates would
            // overflow the two-wide row.
            for(int coord = 0; coord < dimension; coord++) {
                if(coord != dominantCoordinate) {
                    projectedPoints[vertexIndex][newCoord++] = pointSet.getPoint(
                            verticesIndices[vertexIndex])[coord];
                }
            }
        }  
        
        return projectedPoints; 
    }

    /**
     * To project the polygon onto a plane that coordinate with the dominant 
     * coordinate removed. 
     * @param faceSet The face set to check
     * @param faceIndex The index of the facet
     * @param coordToBeDeleted The coorinate to be deleted while projection
     * @return Return the points with the dominant coordinate removed
     */
    public static float[][] projectFaceToPlane(IFaceSet faceSet, int faceIndex, int coordToBeDeleted) {
        int[] verticesIndices = faceSet.getVertexIndices(faceIndex); 
        IPointSet pointSet = faceSet.getEdges().getPoints(); 
        int numOfVertices = verticesIndices.length; 
        int dimension = pointSet.getPointDimensions(); 
        float[][] projectedPoints = new float[numOfVertices][2]; 
                
        for (int vertexIndex = 0; vertexIndex < numOfVertices; vertexIndex++) {
            int newCoord = 0; 
            for(int coord = 0; coord < dimension; coord++) {
                if(coord != coordToBeDeleted) {
                    projectedPoints[vertexIndex][newCoord++] = pointSet.getPoint(
                            verticesIndices[vertexIndex])[coord];
                }
            }
        }  
        
        return projectedPoints; 
    }

    /**
     * To project the polygon onto a plane that coordinate with the dominant 
     * coordinate removed. 
     * @param polygon The item to be check
     * @param dominantCoordinate The coordinate to be deleted while projection
     * @return Return the points with the dominant coordinate removed
     */
    public static float[][] projectFaceToPlane(float[][] polygon, int dominantCoordinate) {
        int numOfVertices = polygon.length; 
        // The dimension is taken from the first vertex only, so every row must have the same
        // length. An empty polygon fails here.
        int dimension = polygon[0].length; 
        float[][] projectedPoints = new float[numOfVertices][2]; 
                
        for (int vertexIndex = 0; vertexIndex < numOfVertices; vertexIndex++) {
            int newCoord = 0; 
            for(int coord = 0; coord < dimension; coord++) {
                if(coord != dominantCoordinate) {
                    projectedPoints[vertexIndex][newCoord++] = polygon[vertexIndex][coord];
                }
            }
        }  
        
        return projectedPoints; 
    }

    /**
     * Ray crossing test for a point against a 2D polygon.
     * @param polygon The polygon in 2D
     * @param p The point to be checked
     * @return true is it is inside the polygon; false otherwise
     */
    private static boolean _insidePolygon(float[][] polygon, float[] p) {
        // Ray crossing test: count how many polygon edges a ray from p toward increasing x
        // crosses. Only the first two entries of each vertex and of p are read.
        boolean isInside = true; 
        int counter = 0;
        int N = polygon.length;
        float p1[] = new float[2]; 
        p1[0] = polygon[0][0]; 
        p1[1] = polygon[0][1];

        float p2[] = new float[2];
        
        // Running i up to N, with i % N wrapping back to 0, closes the polygon with the edge from
        // the last vertex to the first.
        for (int i = 1; i <= N; i++) {
            p2[0] = polygon[i % N][0];
            p2[1] = polygon[i % N][1];
        
            // A crossing counts only when p[1] lies in the half-open range (min, max] of the
            // edge's y values. A vertex shared by two edges is therefore counted once, not twice,
            // and an edge touched only at its lower end is ignored.
            if (p[1] > Math.min(p1[1], p2[1])) { 
                // Rule out if p is out of vertical range of the line segment
                if (p[1] <= Math.max(p1[1], p2[1])) {
                    // Rule out if p is out of the right side of the line segment
                    if (p[0] <= Math.max(p1[0], p2[0])) {
                        // Skip horizontal line segments
                        if (p1[1] != p2[1])  {
                            // This is the x where the horizontal line through p meets the edge.
                            // For p1=(0,0), p2=(2,4) and p[1]=2 it gives 2*2/4+0 = 1. The division
                            // is safe because the enclosing test excludes horizontal edges.
                            double xinters = (p[1] - p1[1]) * (p2[0] - p1[0]) / 
                                (p2[1] - p1[1]) + p1[0];
                        
                            // Count the crossing if the segment is vertical or p lies left of it
                            if ((p1[0] == p2[0]) || (p[0] <= xinters)) { 
                                counter++;
                            }
                        }
                    }
                }
            }
      
            // The end of this edge becomes the start of the next one, so each vertex is read once
            // as p2.
            p1[0] = p2[0];
            p1[1] = p2[1];
        }
  
        // An even number of crossings to the right of p means p is outside. Zero crossings,
        // including an empty band, also reports outside.
        if (counter % 2 == 0) {
            isInside = false;
        }
        
        return isInside; 
    }
    
    /**
     * To project the point onto the coordinate plane
     * @param givenPoint  The point to be projected
     * @param coordToBeDeleted The determines which plane to project to 
     * (which coordinate to be deleted) 
     * @return The projected point
     */
    private static float[] _projectPointToPlane(float[] givenPoint, int coordToBeDeleted) {
        float[] projectedRayPoint = new float[2];  
        int dimension = givenPoint.length; 
        int newCoord = 0; 
        
        // Expects the same dimension as the polygon, which is normally three, so that exactly two
        // coordinates remain.
        for(int coord = 0; coord < dimension; coord++) {
            if(coord != coordToBeDeleted) {
                projectedRayPoint[newCoord++] = givenPoint[coord];
            }
        } 

        return projectedRayPoint; 
    }
}

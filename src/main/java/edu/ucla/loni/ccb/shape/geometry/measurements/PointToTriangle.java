package edu.ucla.loni.ccb.shape.geometry.measurements;

import edu.ucla.loni.ccb.shape.geometry.util.GeometryUtility;
import edu.ucla.loni.ccb.shape.geometry.util.TriangleMesh;
import edu.ucla.loni.ccb.shape.math.VectorMath;
import edu.ucla.loni.ccb.shape.math.VectorMathDouble;

/**
 * Calculates whether a given point is inside of the triangle or not.  
 */
public class PointToTriangle 
{
    /**
     * Calculates whether a given point is inside of the triangle or not.  
     * Three of its vertexes should be ordered clock wise order.
     * @param p1 Array of float to describe a vertex of the triangle.
     * @param p2 Array of float to describe a vertex of the triangle.
     * @param p3 Array of float to describe a vertex of the triangle.
     * @param point Coordinate of the point to test.
     * @throws NullPointerException if either of the given arrays are null.
     * @return <code>true</code> if the given point is inside of the triangle; <code>false</code> otherwise.
     */
    public static boolean isPointInsideTriangle (float[] p1, float[] p2, float[] p3,
                                                 float[] point)
		throws NullPointerException
    {
		if (p1 == null || p2 == null || p3 == null){
			throw new NullPointerException (
					"Coordinates of three triangle vertexes must not be null.");
		}

		if (point == null){
			throw new NullPointerException (
					"Coordinates of the vertex to test must not be null.");
		}

		// calculate the normal of the triangle
		float[] norm = GeometryUtility.normal(p1, p2, p3);
		boolean isPointInsideTriangle = false;

		// calculate whether the vertex is inside of the edge
		if (_isPointLocatedCorrectSideOfEdge(p1, p2, point, norm) && 
			_isPointLocatedCorrectSideOfEdge(p2, p3, point, norm) && 
			_isPointLocatedCorrectSideOfEdge(p3, p1, point, norm)){
			isPointInsideTriangle = true;
		}
		return isPointInsideTriangle;
    }

    /**
     * Calculates whether a given point is inside of the triangle or not.  
     * Three vertexes should be ordered clock wise order.
     * @param p1 Array of float to describe a vertex of the triangle.  Must not be null.
     * @param p2 Array of float to describe a vertex of the triangle.  Simulatenous update of 
     *           this array is not allowed.  The array should not be null.
     * @param p3 Array of float to describe a vertex of the triangle.  Simulatenous update of 
     *           this array is not allowed.  The array should not be null.
     * @param norm Array of float for the normal of the triangle.  Must not be null;
     *             the normal is recalculated from the vertexes.
     * @param point Coordinate of the point to test.  Must not be null.
     * @throws NullPointerException if either of the given arrays are null.
     * @return <code>true</code> if the given point is inside of the triangle; <code>false</code> otherwise.
     */
    public static boolean isPointInsideTriangle (float[] p1, float[] p2, float[] p3, 
                                                 float[] norm, float[] point)
    {
		if (p1 == null || p2 == null || p3 == null){
			throw new NullPointerException (
					"Coordinates of three triangle vertexes must not be null.");
		}

		if (point == null){
			throw new NullPointerException (
					"Coordinates of the vertex to test must not be null.");
		}
		if (norm == null){
				throw new NullPointerException ("Array of float that will store " +
												"normal of the triangle must not be null.");
		}
		// The given normal is only null-checked and then replaced, so its contents never affect
		// the result.
		norm = GeometryUtility.normal(p1, p2, p3);

		boolean isPointInsideTriangle = false;

		// calculate whether the vertex is inside of the edge
		if (_isPointLocatedCorrectSideOfEdge(p1, p2, point, norm) && 
			_isPointLocatedCorrectSideOfEdge(p2, p3, point, norm) && 
			_isPointLocatedCorrectSideOfEdge(p3, p1, point, norm)){
			isPointInsideTriangle = true;
		}
		return isPointInsideTriangle;
    }
    

   /**
     * Calculates whether a given point is inside of the triangle or not.  
     * Three vertexes should be ordered clock wise order.
     * @param triangle Three dimensional triangle mesh.
     * @param point Coordinate of the point to test.  Must not be null.
     * @return <code>true</code> if the given point is inside of the triangle; <code>false</code> otherwise.
     */
    public static boolean isPointInsideTriangle (TriangleMesh triangle, double[] point)
    {
        boolean isPointInside = false;
        double[][] vector = triangle.getVectors();
        double[] normal = triangle.getNormal();
        double[][] vertices = triangle.getCoordinates();

        // Each test must be strictly positive, so unlike the float versions, points on an edge
        // count as outside; edge vectors must follow the same order as the vertices.
        double relations = VectorMathDouble.dot(normal,VectorMathDouble.cross(vector[0], 
                                                                        VectorMathDouble.difference(point, vertices[0])));
        if (relations > 0){
            relations = VectorMathDouble.dot(normal,
                                              VectorMathDouble.cross(vector[1], 
                                              VectorMathDouble.difference(point, vertices[1])));
            if (relations > 0){
                relations = VectorMathDouble.dot(normal,
                                                 VectorMathDouble.cross(vector[2], 
                                                                        VectorMathDouble.difference(point, vertices[2])));
                if (relations > 0){
                    isPointInside = true;
                }
            }
        }
        return isPointInside;
    }

     
     
    /**
     * Calculates whether a given vertex is inside of a given edge point 1 -> p2
     * When triangle is used in clock wise order, the point is left side of an edge 
     * if relation is >= 0.
     */
    private static boolean _isPointLocatedCorrectSideOfEdge (float[] p1, float[] p2, 
															 float[] intersectionPoint, 
															 float[] triangleNormal)
    {
		// calculate whether the point is located correct side of the edge
		float[] normal = null;
		boolean isCorrectSide = false;
		// If the normal of an edge and the point cannot be computed, the point is taken to lie on
		// the edge line and to pass the test.
		try{
			// calculate the normal
			normal = GeometryUtility.normal(p1, p2, intersectionPoint);
			// if the normal points the same way as the triangle normal
			if (VectorMath.dot(normal, triangleNormal) >= 0){
				isCorrectSide = true;
			}		
		} catch (IllegalArgumentException ie){
				// if the point lies on the line of the edge
				isCorrectSide = true;			
		}
		return isCorrectSide;
	}
}

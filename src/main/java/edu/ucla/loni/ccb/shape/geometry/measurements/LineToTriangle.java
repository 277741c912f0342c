package edu.ucla.loni.ccb.shape.geometry.measurements;

import edu.ucla.loni.ccb.shape.geometry.util.GeometryUtility;
import edu.ucla.loni.ccb.shape.math.VectorMath;

/**
 * Line To Triangle measurement handler.  Line to Triangle measurement handler
 * finds the intersection point between a given line and a given triangle.
 */
public class LineToTriangle 
{
    /**
     * Calculates whether line intersect triangle, and returns the intersection point.
     * 
     * @param p1 Array of float to describe a vertex of the triangle.
     * @param p2 Array of float to describe a vertex of the triangle.
     * @param p3 Array of float to describe a vertex of the triangle.
     * @param point A point on the line.
     * @param dirVector Directional vector of the line.  The array should not be null.
     * @throws NullPointerException if either of the given arrays are null.
     * @return Intersection point if the given line intersect with the triangle, or null which means none.
     */
    public static float[] isLineIntersectTriangle (float[] p1, float[] p2, float[] p3,
                                                   float[] point, float[] dirVector)
	{
		// Unlike the overload that takes a normal, this one does not check dirVector for null; a
		// null direction fails inside the dot product.
		if (p1 == null || p2 == null || p3 == null){
			throw new NullPointerException (
                                            "Coordinates of three triangle vertexes must not be null.");
		}
		if (point == null){
			throw new NullPointerException (
                                            "Coordinates of the vertex to test must not be null.");
		}

		// calculate the normal of the triangle
		float[] triangleNormal = GeometryUtility.normal(p1, p2, p3);

        // dot product
		float dotProduct = VectorMath.dot(triangleNormal, dirVector);
		// Stays null when the line is parallel to the plane or the plane point falls outside the
		// triangle.
		float[] intersectionPoint = null;

		// A zero dot product means the line is parallel to the plane, including lying within it,
		// so no single point exists; an exact test, so nearly parallel lines give a huge t.
		if (dotProduct != 0){
			// if the line is not parallel to the plane of the triangle
            // parametric equation (t is a real number)
			// x = point.x + dirVector.x * t
			// y = point.y + dirVector.y * t
			// z = point.z + dirVector.z * t

			// parameter t where the line meets the plane of the triangle
			float t = -(triangleNormal[0]*(point[0] - p1[0]) + 
                        triangleNormal[1]*(point[1] - p1[1]) + 
                        triangleNormal[2]*(point[2] - p1[2])) /
                (triangleNormal[0]*dirVector[0] +
                 triangleNormal[1]*dirVector[1] +
                 triangleNormal[2]*dirVector[2]);
			
			// The plane and t use only three components, but the point is built for every
			// component of p1; point and dirVector must be at least that long.
			int ptDimension = p1.length;
			intersectionPoint = new float[ptDimension];
			for (int dim = 0; dim < ptDimension; dim++){
				intersectionPoint[dim] = point[dim] + dirVector[dim] * t;
			}
			// Containment is tested in the plane; t may be negative, so this finds points on the
			// full line, not a ray.
			if (!PointToTriangle.isPointInsideTriangle(p1, p2, p3, triangleNormal, 
                                                       intersectionPoint)){
				intersectionPoint = null;
			}
		}
		return intersectionPoint;
	}
    
    
    /**
     * Calculates whether line intersect triangle, and stores the intersection point.
     * 
     * @param p1 Array of float to describe a vertex of the triangle.
     * @param p2 Array of float to describe a vertex of the triangle.
     * @param p3 Array of float to describe a vertex of the triangle.
     * @param triangleNormal Normal of the triangle.
     *        If this is null the normal will be calculated.
     * @param point A point on the line.
     * @param dirVector Directional vector of the line.  The array should not be null.
     * @param intersectionPoint Array of float will store intersection point.  
     *                          The array should not be null.
     * @throws NullPointerException if either of the given arrays are null.
     * @return <code>true</code> if the given line intersect triangle; 
     *         <code>false</code> otherwise.
     */
    public static boolean isLineIntersectTriangle (float[] p1, float[] p2, float[] p3, float[] triangleNormal,
                                                   float[] point, float[] dirVector, float[] intersectionPoint)
	{
		if (p1 == null || p2 == null || p3 == null){
			throw new NullPointerException (
                                            "Coordinates of three triangle vertexes must not be null.");
		}
		if (point == null){
			throw new NullPointerException (
                                            "Coordinates of the vertex to test must not be null.");
		}
		if (dirVector == null){
			throw new NullPointerException (
                                            "The directional vector of the line must not be null.");
		}
		if (intersectionPoint == null){
			throw new NullPointerException (
                                            "Array of float will store intersection point and " +
                                            "should not be null.");
		}
		// A null normal is computed here, so callers may pass a precomputed one to save work per
		// face.
		if (triangleNormal == null){
			triangleNormal = GeometryUtility.normal(p1, p2, p3);
		}

        // dot product
		float dotProduct = VectorMath.dot(triangleNormal, dirVector);
		boolean isLineIntersectTriangle = false;

		if (dotProduct != 0){
			// if the line is not parallel to the plane of the triangle
            // parametric equation (t is a real number)
			// x = point.x + dirVector.x * t
			// y = point.y + dirVector.y * t
			// z = point.z + dirVector.z * t

			// parameter t where the line meets the plane of the triangle
			float t = -(triangleNormal[0]*(point[0] - p1[0]) + 
                        triangleNormal[1]*(point[1] - p1[1]) + 
                        triangleNormal[2]*(point[2] - p1[2])) /
                (triangleNormal[0]*dirVector[0] +
                 triangleNormal[1]*dirVector[1] +
                 triangleNormal[2]*dirVector[2]);
			
			// The array is filled before containment is known, so on a false return it still holds
			// the plane point.
			int ptDimension = p1.length;
			for (int dim = 0; dim < ptDimension; dim++){
				intersectionPoint[dim] = point[dim] + dirVector[dim] * t;
			}
			// The normal passed on is recomputed from the vertexes by the five-argument inside
			// test, so only its non-null value matters there.
			if (PointToTriangle.isPointInsideTriangle(p1, p2, p3, triangleNormal, 
                                                       intersectionPoint)){
				isLineIntersectTriangle = true;
			}
		}
		return isLineIntersectTriangle;
	}
}

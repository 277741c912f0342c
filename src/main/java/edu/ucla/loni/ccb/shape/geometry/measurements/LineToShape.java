package edu.ucla.loni.ccb.shape.geometry.measurements;

import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.geometry.util.GeometryUtility;

import java.util.ArrayList;

/**
 * A Line to Shape measurement handler.  A Line to Shape measurement handler
 * finds the intersection points between a given line and a shape.
 * Clients should keep in mind that the handler currently considers only
 * triangulated surface mesh.
 */
public class LineToShape 
{
    /**
     * Calculates whether there are intersection points between a given line (point and
     * directional vector) with the given faces, and returns the intersection points.
     * 
     * @param faceSet Faces that build up the shape to test against the given line.
     *                The face set should not be null.
     * @param point Coordinate of the vertex to use.  The array should not be null.
     * @param dirVector Directional vector of the line.  The array should not be null.
     * @throws NullPointerException if either of the given arrays are null.
     * @throws InappropriateGeometryException if a given edge set contains vertexes of edges else than 2 or includes non triangle shape.
     * @return Two dimensional array of float with two rows that will store an intersection point for each row.
     *         Rows beyond the intersections found hold no meaningful values.  But, there may be only 
     *         single intersection point even if there are faces that given line intersects because
     *         if given line intersects with face boundary only both intersection points on all faces 
     *         are lied on the same line.
     */
	public static float[][] intersectionPoint (IFaceSet faceSet, float[] point, float[] dirVector)
		throws NullPointerException, InappropriateGeometryException
	{
		if (point == null){
			throw new NullPointerException (
				"Coordinates of the vertex to test must not be null.");
		}
		if (dirVector == null){
			throw new NullPointerException (
				"The directional vector of the line must not be null.");
		}

        // number of faces, points that build up the faces and their coordinates
        int size = faceSet.size();
        // Vertex coordinates come from the point set behind the face set's edges, so vertex
        // indices of a face are indices into that set.
        IPointSet pointSet = faceSet.getEdges().getPoints();
        // Counts hits so far; it selects the row the next hit is written into and never exceeds 2.
        int count = 0;

        // an array to store intersection point.
        float[][] intersection = new float[2][pointSet.getPointDimensions()];
        // Faces are tested in index order, so the two rows hold the first two hits in that order,
        // not the two nearest to the point.
        for (int faceIndex = 0; faceIndex < size; faceIndex++){
			int[] vertexIndices = faceSet.getVertexIndices(faceIndex);
			// Only triangles are accepted; the first face with any other vertex count aborts the
			// whole search, even after hits were found.
			if (vertexIndices.length != 3){
				throw new InappropriateGeometryException (
					"IFaceSet includes non triange mesh.");
			}
			float[] p1 = pointSet.getPoint(vertexIndices[0]);
			float[] p2 = pointSet.getPoint(vertexIndices[1]);
			float[] p3 = pointSet.getPoint(vertexIndices[2]);

			// calculate the normal
			float[] triangleNormal = GeometryUtility.normal(p1, p2, p3);

			// The hit is written straight into the current row, and a miss may still leave the
			// candidate plane point there, because the triangle test fills the array before
			// checking containment.
			if (LineToTriangle.isLineIntersectTriangle(p1, p2, p3, triangleNormal, 
													   point, dirVector, intersection[count])){
				// stop once two intersection points are found
				count ++;
				// Stopping at two keeps count inside the two rows; a third hit would index past
				// the array.
				if (count == 2){
					break;
				}
			}
		}
		// Rows are not cleared, so with fewer than two hits the caller cannot tell from the array
		// alone how many rows are valid; a row after a miss may hold a plane point outside every
		// triangle.
		return intersection;
	}

    /**
     * Calculates whether there are intersection points between a given line (point and
     * directional vector) with the given faces, and stores the intersection points.
     * 
     * @param faceSet Faces that build up the shape to test against the given line.
     *                The face set should not be null.
     * @param point Coordinate of the vertex to use.  The array should not be null.
     * @param dirVector Directional vector of the line.  The array should not be null.
     * @param intersection Two dimensional array of float with two rows that will store an intersection
     *        point for each row.
     * @throws NullPointerException if a given edge set, array of integer, or array of float are null.
     * @throws InappropriateGeometryException if a given edge set contains vertexes of edges else than 2 or includes non triangle shape.
     * @return <code>true</code> if two intersection points of the line with the given faces are found; <code>false</code> otherwise.  But, there may be only 
     *         single intersection point even if there are faces that given line intersects because
     *         if given line intersects with face boundary only both intersection points on all faces 
     *         are lied on the same line.
     */
	public static boolean intersectionPoint (IFaceSet faceSet, float[] point, float[] dirVector,
											 float[][] intersection)
		throws NullPointerException, InappropriateGeometryException
	{
		// Stays false unless a second hit is found, so one hit alone still returns false although
		// row 0 is filled.
		boolean areThereIntersectionPoints = false;
		// The caller's array must have at least two rows, each at least as long as the point
		// dimension, or the triangle test writes out of bounds.
		if (intersection == null){
			throw new NullPointerException (
					"Two dimensional array of float will store " +
					"intersection point and should not be null.");
		}
		if (point == null){
			throw new NullPointerException (
				"Coordinates of the vertex to test must not be null.");
		}
		if (dirVector == null){
			throw new NullPointerException (
				"The directional vector of the line must not be null.");
		}

        // number of faces, points that build up the faces and their coordinates
        int size = faceSet.size();
        IPointSet pointSet = faceSet.getEdges().getPoints();
        int count = 0;

        // Same face walk as the array-returning version, writing into the caller's rows instead of
        // a new array.
        for (int faceIndex = 0; faceIndex < size; faceIndex++){
			int[] vertexIndices = faceSet.getVertexIndices(faceIndex);
			if (vertexIndices.length != 3){
				throw new InappropriateGeometryException (
					"IFaceSet includes non triange mesh.");
			}
			float[] p1 = pointSet.getPoint(vertexIndices[0]);
			float[] p2 = pointSet.getPoint(vertexIndices[1]);
			float[] p3 = pointSet.getPoint(vertexIndices[2]);

			// calculate the normal
			float[] triangleNormal = GeometryUtility.normal(p1, p2, p3);

			if (LineToTriangle.isLineIntersectTriangle(p1, p2, p3, triangleNormal, 
													   point, dirVector, intersection[count])){
				// if already two intersections are found
				count ++;
				// Two hits is the only success; after the break no further faces are tested, so
				// later faces cannot overwrite the stored rows.
				if (count == 2){
					areThereIntersectionPoints = true;
					break;
				}
			}
		}
		// A false result does not mean the rows are untouched; they may hold one hit or a rejected
		// plane point.
		return areThereIntersectionPoints;
	}

    /**
     * Calculates whether there are intersection points between a given line (point and
     * directional vector) with the given faces, and stores the intersection points along with
     * the indexes of the faces that contain them.
     * 
     * @param faceSet Faces that build up the shape to test against the given line.
     *                The face set should not be null.
     * @param point Coordinate of the vertex to use.  The array should not be null.
     * @param dirVector Directional vector of the line.  The array should not be null.
     * @param intersection Array of float arrays that will store an intersection point for each row if given line
     *                     has intersection points.
     * @param faceIndices Array of integer that contains indexes of faces that contain intersection points.
     * @throws NullPointerException if a given edge set, array of integer, or array of float are null.
     * @throws InappropriateGeometryException if a given edge set contains vertexes of edges else than 2 or includes non triangle shape.
     * @return <code>true</code> if the line intersects any of the given faces; <code>false</code> otherwise.
     */
	public static boolean intersectionPoint (IFaceSet faceSet, float[] point, float[] dirVector, 
											 ArrayList<float[]> intersection, ArrayList<Integer> faceIndices)
		throws NullPointerException, InappropriateGeometryException
	{
		// Unlike the two-row versions, any single hit makes this true and every face is tested.
		boolean areThereIntersectionPoints = false;
		if (intersection == null){
			throw new NullPointerException (
					"Two dimensional array of float will store " +
					"intersection point and should not be null.");
		}
		// Both lists are appended to, never cleared, so results from earlier calls stay in front.
		if (faceIndices == null){
			throw new NullPointerException (
					"Array of intersger that will store indexes of faces where" +
                    "intersection points should not be null.");
		}
		if (point == null){
			throw new NullPointerException (
				"Coordinates of the vertex to test must not be null.");
		}
		if (dirVector == null){
			throw new NullPointerException (
				"The directional vector of the line must not be null.");
		}

        // number of faces, points that build up the faces and their coordinates
        int size = faceSet.size();
        IPointSet pointSet = faceSet.getEdges().getPoints();
        int dimension = pointSet.getPointDimensions();

        // Every face is visited, so a line crossing a shared edge or vertex can add the same point
        // once per adjacent face.
        for (int faceIndex = 0; faceIndex < size; faceIndex++){
			int[] vertexIndices = faceSet.getVertexIndices(faceIndex);
			if (vertexIndices.length != 3){
				throw new InappropriateGeometryException (
					"IFaceSet includes non triange mesh.");
			}
			float[] p1 = pointSet.getPoint(vertexIndices[0]);
			float[] p2 = pointSet.getPoint(vertexIndices[1]);
			float[] p3 = pointSet.getPoint(vertexIndices[2]);

			// calculate the normal
			float[] triangleNormal = GeometryUtility.normal(p1, p2, p3);

			// to store intersection point
			float[] tempCoord = new float[dimension];
			if (LineToTriangle.isLineIntersectTriangle(p1, p2, p3, triangleNormal, 
													   point, dirVector, tempCoord)){
				areThereIntersectionPoints = true;
				// The two lists grow together, so entry n of the points belongs to the face at
				// entry n of the indices.
				intersection.add(tempCoord);
				faceIndices.add(faceIndex);
			}
		}
		return areThereIntersectionPoints;
	}
}

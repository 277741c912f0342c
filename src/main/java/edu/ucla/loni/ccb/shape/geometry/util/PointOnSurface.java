package edu.ucla.loni.ccb.shape.geometry.util;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.Point3D;
import edu.ucla.loni.ccb.shape.geometry.measurements.PointToTriangle;

/**
 * Finds the faces of a surface on which given points lie: a point lies on a face when its
 * distance from the face's plane is within a tolerance and its projection falls inside the face
 * (polygons are taken as fans of triangles). Where several faces qualify, the nearest plane wins.
 */
public class PointOnSurface
{
	private Shape _surface;
	
	private Point3D[] _points;
	
	/**
	 * @param surface a shape with faces
	 * @param points the points to locate
	 */
	public PointOnSurface(Shape surface, Point3D[] points)
	{
		_surface = surface;
		_points = points;
	}
	
	/**
	 * @param tolerance the largest distance of a point from the face it lies on
	 * @return for each point the index of its face, or -1 if it lies on none
	 */
	public int[] locate(float tolerance)
	{
		IFaceSet faces = _surface.getFaces();
		IPointSet vertices = _surface.getVertices();
		int[] located = new int[_points.length];
		for (int p = 0; p < _points.length; p++)
		{
			float[] point = _points[p].getCoordinates();
			located[p] = -1;
			double best = Double.MAX_VALUE;
			// With null faces, every point stays at -1.
			for (int f = 0; faces != null && f < faces.size(); f++)
			{
				int[] indices = faces.getVertexIndices(f);
				float[] a = vertices.getPoint(indices[0]);
				// Each polygon is split into a fan around its first vertex: vertices 0..4 give
				// triangles (0,1,2), (0,2,3) and (0,3,4). Faces with fewer than three vertices
				// give none.
				for (int k = 1; k + 1 < indices.length; k++)
				{
					float[] b = vertices.getPoint(indices[k]);
					float[] c = vertices.getPoint(indices[k + 1]);
					double distance = _planeDistance(a, b, c, point);
					// Strict comparison keeps the earlier face when two planes are equally near.
					if (distance <= tolerance && distance < best
						&& PointToTriangle.isPointInsideTriangle(a, b, c, point))
					{
						best = distance;
						located[p] = f;
					}
				}
			}
		}
		return located;
	}
	
	private static double _planeDistance(float[] a, float[] b, float[] c, float[] p)
	{
		double[] u = {b[0] - a[0], b[1] - a[1], b[2] - a[2]};
		double[] v = {c[0] - a[0], c[1] - a[1], c[2] - a[2]};
		double[] n = {u[1] * v[2] - u[2] * v[1], u[2] * v[0] - u[0] * v[2], u[0] * v[1] - u[1] * v[0]};
		double length = Math.sqrt(n[0] * n[0] + n[1] * n[1] + n[2] * n[2]);
		// A triangle with zero-length normal has no plane. MAX_VALUE fails distance < best, so
		// such a triangle never qualifies.
		if (length == 0)
		{
			return Double.MAX_VALUE;
		}
		// For a triangle in the plane z = 0 and a point at z = 2, this gives 2.
		return Math.abs(n[0] * (p[0] - a[0]) + n[1] * (p[1] - a[1]) + n[2] * (p[2] - a[2])) / length;
	}
}

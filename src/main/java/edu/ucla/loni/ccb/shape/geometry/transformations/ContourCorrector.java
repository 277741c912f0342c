package edu.ucla.loni.ccb.shape.geometry.transformations;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;

/**
 * Mends contours for interpolation.
 */
public final class ContourCorrector
{
	/**
	 * Spreads runs of equal adjacent vertices: the repeats of a vertex are moved in even steps
	 * toward the next distinct vertex (at the end of the contour they are spread between the
	 * previous distinct vertex and the last), so no
	 * two adjacent vertices are equal. The shape's vertices are changed in place.
	 * @param shape a polyline
	 * @return the shape
	 * @throws InappropriateGeometryException if all vertices are equal
	 */
	public static Shape adjustAdjacentDuplicateValues(Shape shape) throws InappropriateGeometryException
	{
		IPointSet vertices = shape.getVertices();
		float[][] p = vertices.getPoints();
		int n = vertices.size();
		int dim = p.length;
		int i = 1;
		while (i < n)
		{
			if (!_equal(p, i - 1, i))
			{
				i++;
				continue;
			}
			int first = i - 1;
			int last = i;
			// The run grows while vertices equal its first one, so first to last all hold the same
			// point.
			while (last + 1 < n && _equal(p, first, last + 1))
			{
				last++;
			}
			int count = last - first + 1;
			if (last + 1 < n)
			{
				// the repeats step toward the next distinct vertex
				for (int k = 1; k < count; k++)
				{
					for (int d = 0; d < dim; d++)
					{
						// With count 3 and next distinct vertex q, the two repeats move to one
						// third and two thirds of the way to q.
						p[d][first + k] = p[d][first] + (p[d][last + 1] - p[d][first]) * k / (float)count;
					}
				}
			}
			else
			{
				// a run at the end: the repeats step from the previous distinct vertex to the last
				if (first == 0)
				{
					// A run that starts at vertex 0 and reaches the end covers the whole contour,
					// so there is no distinct vertex to spread toward.
					throw new InappropriateGeometryException("All vertices of the contour are equal.");
				}
				for (int k = 0; k < count - 1; k++)
				{
					for (int d = 0; d < dim; d++)
					{
						// With previous distinct vertex r, count 3 and point v, first becomes
						// r+(v-r)/3, first+1 becomes r+2(v-r)/3, and last keeps v.
						p[d][first + k] = p[d][first - 1] + (p[d][last] - p[d][first - 1]) * (k + 1) / (float)count;
					}
				}
			}
			// The vertex after the run differs from it, so the scan resumes there.
			i = last + 1;
		}
		vertices.setPoints(p);
		return shape;
	}
	
	private static boolean _equal(float[][] p, int a, int b)
	{
		for (int d = 0; d < p.length; d++)
		{
			if (p[d][a] != p[d][b])
			{
				return false;
			}
		}
		return true;
	}
	
	private ContourCorrector()
	{
	}
}

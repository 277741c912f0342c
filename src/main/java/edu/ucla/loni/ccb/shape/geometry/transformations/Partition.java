package edu.ucla.loni.ccb.shape.geometry.transformations;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shape.geometry.PolylineEdgeSet;

/**
 * Cuts parts out of shapes.
 */
public final class Partition
{
	/**
	 * @param shape a shape whose vertices start to end (inclusive) form a contour
	 * @param start the index of the first vertex
	 * @param end the index of the last vertex
	 * @return a new polyline shape of copies of those vertices, joined in order
	 */
	public static Shape polyline(Shape shape, int start, int end)
	{
		IPointSet vertices = shape.getVertices();
		// Both ends are inclusive, so start equal to end gives a one-vertex polyline.
		if (start < 0 || end < start || end >= vertices.size())
		{
			throw new IllegalArgumentException("Invalid vertex range " + start + " to " + end
				+ " for " + vertices.size() + " vertices.");
		}
		int dim = vertices.getPointDimensions();
		// This holds end-start+1 points, so start 2 and end 5 give 4.
		float[][] points = new float[dim][end - start + 1];
		for (int i = start; i <= end; i++)
		{
			float[] p = vertices.getPoint(i);
			for (int d = 0; d < dim; d++)
			{
				points[d][i - start] = p[d];
			}
		}
		return polyline(points);
	}
	
	/** A polyline shape through the points [dimension][point]. */
	static Shape polyline(float[][] points)
	{
		IrregularPointSet set = new IrregularPointSet(points);
		Shape polyline = new ShapeImpl();
		polyline.setVertices(set);
		// One polyline runs from point 0 to the last. points needs at least one coordinate row.
		polyline.setEdges(new PolylineEdgeSet(set, new int[] {0}, new int[] {points[0].length - 1}));
		return polyline;
	}
	
	private Partition()
	{
	}
}

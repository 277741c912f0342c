package edu.ucla.loni.ccb.shape.geometry.util;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.util.IndexedValueElement;
import edu.ucla.loni.ccb.shape.util.Mask;
import edu.ucla.loni.ccb.shape.util.MinBinaryHeap;

/**
 * Grows a set of vertices of a mesh by a distance along the mesh: every vertex whose shortest
 * path over the mesh edges to the set is no longer than the distance joins the set.
 */
public class GrowCurve
{
	private Shape _shape;

	public GrowCurve(Shape shape)
	{
		_shape = shape;
	}

	/**
	 * Sets in mask every vertex within distance of a vertex already set, the path length being
	 * the sum of the Euclidean lengths of the edges walked (Dijkstra's algorithm from all set
	 * vertices at once, stopped at distance).
	 */
	public void growCurve(Mask mask, float distance)
	{
		// Vertices already in mask come back at distance 0 and are set again, which leaves them
		// unchanged. Unreached vertices stay at infinity and are never set.
		double[] dist = distances(mask, distance);
		for (int v = 0; v < dist.length; v++)
		{
			if (dist[v] <= distance)
			{
				mask.set(v);
			}
		}
	}

	/**
	 * @return the mesh distance of each vertex to the set vertices of mask, or infinity where it
	 *         is beyond limit
	 */
	double[] distances(Mask mask, float limit)
	{
		// The faces are read on each call: the shape may have been given other faces meanwhile.
		IFaceSet faces = _shape.getFaces();
		IPointSet points = _shape.getVertices();
		int n = points.size();
		double[] dist = new double[n];
		boolean[] settled = new boolean[n];
		MinBinaryHeap heap = new MinBinaryHeap(n);
		for (int v = 0; v < n; v++)
		{
			dist[v] = Double.POSITIVE_INFINITY;
			if (mask.get(v))
			{
				// Every set vertex is a source at distance 0, so one run measures the distance to
				// the nearest of them.
				dist[v] = 0;
				heap.insert(new IndexedValueElement(v, Double.valueOf(0)));
			}
		}
		float[] a = new float[3];
		float[] b = new float[3];
		while (!heap.isEmpty())
		{
			int v = heap.extractMin().getIndex();
			heap.deleteMin();
			// A vertex may be in the heap several times, once per improvement; the first is final.
			if (settled[v])
			{
				continue;
			}
			settled[v] = true;
			points.getPoint(v, a);
			int[] connected = faces.getConnectedPoints(v);
			// A null neighbor array is treated as a vertex with no neighbors.
			for (int i = 0; connected != null && i < connected.length; i++)
			{
				int w = connected[i];
				if (settled[w])
				{
					continue;
				}
				points.getPoint(w, b);
				double dx = a[0] - b[0];
				double dy = a[1] - b[1];
				double dz = a[2] - b[2];
				// For example, dist[v] = 1.5 and an edge from (0,0,0) to (3,4,0) give d = 6.5.
				double d = dist[v] + Math.sqrt(dx * dx + dy * dy + dz * dz);
				// Paths longer than the limit are not followed, so only the neighbourhood of the
				// set is walked.
				if (d < dist[w] && d <= limit)
				{
					dist[w] = d;
					heap.insert(new IndexedValueElement(w, Double.valueOf(d)));
				}
			}
		}
		return dist;
	}
}

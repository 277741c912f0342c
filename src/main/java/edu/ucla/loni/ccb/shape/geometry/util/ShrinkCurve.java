package edu.ucla.loni.ccb.shape.geometry.util;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.util.BitSetMaskAdapter;
import edu.ucla.loni.ccb.shape.util.Mask;

import java.util.BitSet;

/**
 * Shrinks a set of vertices of a mesh by a distance along the mesh: every set vertex whose
 * shortest path over the mesh edges to a vertex outside the set is no longer than the distance
 * leaves the set. It is the growing of the set's complement.
 */
public class ShrinkCurve
{
	private GrowCurve _grower;

	public ShrinkCurve(Shape shape)
	{
		_grower = new GrowCurve(shape);
	}

	/** Releases in mask every set vertex within distance of a vertex not set. */
	public void shrinkCurve(Mask mask, float distance)
	{
		int n = mask.size();
		// Collects every vertex not set in mask, so the grower measures each vertex's distance to
		// the nearest vertex outside the set.
		Mask outside = new BitSetMaskAdapter(n, new BitSet(n));
		for (int v = 0; v < n; v++)
		{
			if (!mask.get(v))
			{
				outside.set(v);
			}
		}
		double[] dist = _grower.distances(outside, distance);
		for (int v = 0; v < n; v++)
		{
			// Inclusive: a vertex exactly at distance is released as well.
			if (dist[v] <= distance)
			{
				mask.release(v);
			}
		}
	}
}

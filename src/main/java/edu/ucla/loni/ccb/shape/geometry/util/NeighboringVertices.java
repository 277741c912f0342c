package edu.ucla.loni.ccb.shape.geometry.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;

/**
 * Finds the vertices of a mesh within a number of edges of a vertex.
 */
public final class NeighboringVertices
{
	private NeighboringVertices()
	{
	}

	/**
	 * Adds to neighborhood the vertex and every vertex reached from it along at most numEdges
	 * edges of the faces.
	 *
	 * @throws InappropriateGeometryException when there are no faces
	 */
	public static void findNeighborhood(IFaceSet faces, int vertex, int numEdges, Collection<Integer> neighborhood)
		throws InappropriateGeometryException
	{
		if (faces == null)
		{
			throw new InappropriateGeometryException("Neighboring vertices need faces");
		}
		List<Integer> ring = new ArrayList<Integer>();
		ring.add(Integer.valueOf(vertex));
		neighborhood.add(Integer.valueOf(vertex));
		// A numEdges of 0 or less adds only the vertex itself. The walk also stops early once a
		// step finds no new vertex.
		for (int step = 0; step < numEdges && !ring.isEmpty(); step++)
		{
			List<Integer> next = new ArrayList<Integer>();
			for (int r = 0; r < ring.size(); r++)
			{
				int[] connected = faces.getConnectedPoints(ring.get(r).intValue());
				for (int i = 0; connected != null && i < connected.length; i++)
				{
					Integer v = Integer.valueOf(connected[i]);
					// Vertices already in neighborhood, including ones the caller put there, count
					// as reached and are neither added again nor walked through.
					if (!neighborhood.contains(v))
					{
						neighborhood.add(v);
						next.add(v);
					}
				}
			}
			// Only vertices first reached in this step go on, so each step reaches one edge
			// further out.
			ring = next;
		}
	}
}

package edu.ucla.loni.ccb.flatmap.mapping;

import java.util.ArrayList;
import java.util.List;

/**
 * Given the index triangles of one octant of a surface, TrixelToIndexMap produces a mapping from
 * the pixels in the triangular atlas to the vertices of the surface.
 */
public class TrixelToIndexMap
{
	// offsets of the six neighbors of a pixel, in cyclic order
	private static final int[][] NEIGHBORS = {
		{1, 0},
		{0, 1},
		{-1, 1},
		{-1, 0},
		{0, -1},
		{1, -1}};
	
	/**
	 * Computes the vertex index for the pixel given the index triangles.
	 * @param pixel a pixel
	 * @param octantalIndexTriangles the index triangles for the octant
	 * @return the index of the vertex to which the pixel maps
	 */
	public static int apply(Trixel pixel, List<IndexTriangle> octantalIndexTriangles)
	{
		// The triangle list must hold exactly 4^scale entries for the pixel's scale, otherwise
		// lookups by triangle index are meaningless.
		if (octantalIndexTriangles.size() != MappingUtil.getNumTriangles(pixel.getScale()))
		{
			throw new IllegalArgumentException(
				"The number of triangles does not match the scale.");
		}
		
		// The three corners touch only one triangle, so intersecting neighborhoods cannot isolate
		// their vertex; a nearby interior trixel is used instead.
		if (pixel.getU() == 0 && pixel.getV() == 0)
		{
			return computeCornerVertex(pixel, octantalIndexTriangles, 1, 1);
		} else if (pixel.getU() == 0 && pixel.getV() == MappingUtil.scaleToSize(pixel.getScale()))
		{
			// Offsets (1,-2) and (-2,1) keep the helper trixel inside the atlas, with u + v =
			// 2^scale - 1.
			return computeCornerVertex(pixel, octantalIndexTriangles, 1, -2);
		} else if (pixel.getU() == MappingUtil.scaleToSize(pixel.getScale()) && pixel.getV() == 0)
		{
			return computeCornerVertex(pixel, octantalIndexTriangles, -2, 1);
		} else
		{
			return computeNonCornerVertex(pixel, octantalIndexTriangles);
		}
	}
	
	private static int computeCornerVertex(
		Trixel pixel,
		List<IndexTriangle> indexTriangles,
		int u,
		int v)
	{
		// pick the TrixelTriangle (there is only one!)
		List<TrixelTriangle> neighborhood1 = getTriangleNeighborhood(pixel);
		if (neighborhood1.size() != 1)
		{
			throw new RuntimeException("Expected on triangle in the corner's neighborhood.");
		}
		// The vertices of the single corner triangle form the candidate set; vertices also used
		// around the helper trixel are removed until one is left.
		List<Integer> commonVertices =
			indexTriangles.get(TrixelTriangleToIndexMap.apply(neighborhood1.get(0))).toList();
		
		List<TrixelTriangle> neighborhood2 =
			getTriangleNeighborhood(new Trixel(pixel.getU() + u, pixel.getV() + v, pixel.getScale()));
		List<Integer> iTriangles2 = computeTriangleIndices(neighborhood2);
		List<IndexTriangle> otherTriangles = getTriangleSubset(iTriangles2, indexTriangles);
		
		for (IndexTriangle iTriangle : otherTriangles)
		{
			commonVertices.removeAll(iTriangle.toList());
		}
		
		if (commonVertices.size() != 1)
		{
			throw new RuntimeException("Expected exactly one remaining vertex");
		}
		return commonVertices.get(0);
	}
	
	private static int computeNonCornerVertex(Trixel pixel, List<IndexTriangle> iTriangles)
	{
		List<TrixelTriangle> tTriangles = getTriangleNeighborhood(pixel);
		List<Integer> indices = computeTriangleIndices(tTriangles);
		return computeIntersectingVertex(getTriangleSubset(indices, iTriangles));
	}
	
	/**
	 * The vertex shared by all triangles around a pixel is the surface vertex for that pixel;
	 * anything but exactly one shared vertex throws.
	 */
	private static int computeIntersectingVertex(List<IndexTriangle> triangles)
	{
		List<Integer> intersection = new ArrayList<Integer>();
		intersection.addAll(triangles.get(0).toList());
		// Starting at index 0 repeats the first triangle harmlessly.
		for (int i = 0; i < triangles.size(); i++)
		{
			intersection.retainAll(triangles.get(i).toList());
		}
		if (intersection.size() != 1)
		{
			throw new IllegalArgumentException("There should be only one intersection.");
		}
		return intersection.get(0);
	}
	
	private static List<IndexTriangle> getTriangleSubset(
		List<Integer> indices,
		List<IndexTriangle> iTriangles)
	{
		List<IndexTriangle> subset = new ArrayList<IndexTriangle>();
		for (Integer index : indices)
		{
			subset.add(iTriangles.get(index));
		}
		return subset;
	}
	
	/**
	 * Builds the fan of triangles around a pixel from consecutive neighbor pairs: six inside,
	 * fewer on edges and one at a corner.
	 */
	private static List<TrixelTriangle> getTriangleNeighborhood(Trixel pixel)
	{
		List<TrixelTriangle> output = new ArrayList<TrixelTriangle>();
		for (int i = 0; i < NEIGHBORS.length; i++)
		{
			try
			{
				TrixelTriangle triangle =
					new TrixelTriangle(pixel, new Trixel(pixel.getU() + NEIGHBORS[i][0],
						pixel.getV() + NEIGHBORS[i][1], pixel.getScale()), new Trixel(pixel.getU()
						+ NEIGHBORS[(i + 1) % NEIGHBORS.length][0], pixel.getV()
						+ NEIGHBORS[(i + 1) % NEIGHBORS.length][1], pixel.getScale()));
				output.add(triangle);
			} catch (RuntimeException e)
			{
				// pass over (vertex outside atlas of given scale)
			}
		}
		return output;
	}
	
	private static List<Integer> computeTriangleIndices(List<TrixelTriangle> pixelTriangles)
	{
		List<Integer> indices = new ArrayList<Integer>();
		for (TrixelTriangle triangle : pixelTriangles)
		{
			indices.add(TrixelTriangleToIndexMap.apply(triangle));
		}
		
		return indices;
	}
}

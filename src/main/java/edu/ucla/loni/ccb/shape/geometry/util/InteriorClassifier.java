package edu.ucla.loni.ccb.shape.geometry.util;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Classifies the vertices of a mesh against a closed curve of its vertices. The curve cuts the
 * part of the mesh it lies on into sides (sets of vertices joined by edges that do not cross the
 * curve); the largest side is the outside, the others are inside.
 */
public class InteriorClassifier
{
	private Shape _shape;

	public InteriorClassifier(Shape shape)
	{
		_shape = shape;
	}

	/**
	 * @param boundaryIndices the vertices of the closed curve
	 * @param inside true for the vertices inside the curve, false for those outside it
	 * @return the vertices on the requested side of the curve, curve vertices not included
	 * @throws RuntimeException when the curve does not cut its part of the mesh in two
	 */
	public List<Integer> getInterior(List<Integer> boundaryIndices, boolean inside)
	{
		IFaceSet faces = _shape.getFaces();
		// Curve vertices start as visited, so no walk enters or crosses them and they stay out of
		// every side.
		Set<Integer> visited = new HashSet<Integer>(boundaryIndices);

		// Each side is found by a breadth-first walk started at a neighbour of the curve.
		List<List<Integer>> sides = new ArrayList<List<Integer>>();
		for (int b : boundaryIndices)
		{
			// A seed already reached by an earlier walk belongs to that side and starts no new
			// one.
			for (int seed : faces.getConnectedPoints(b))
			{
				if (visited.contains(seed))
				{
					continue;
				}
				List<Integer> side = new ArrayList<Integer>();
				LinkedList<Integer> front = new LinkedList<Integer>();
				visited.add(seed);
				front.add(seed);
				while (!front.isEmpty())
				{
					int v = front.removeFirst();
					side.add(v);
					for (int w : faces.getConnectedPoints(v))
					{
						if (visited.add(w))
						{
							front.add(w);
						}
					}
				}
				sides.add(side);
			}
		}
		// A single side means every neighbor of the curve is joined to every other without
		// crossing it.
		if (sides.size() < 2)
		{
			throw new RuntimeException("The curve does not enclose any vertices");
		}

		int largest = 0;
		for (int s = 1; s < sides.size(); s++)
		{
			// Strict comparison keeps the earlier side when two sides tie for largest.
			if (sides.get(s).size() > sides.get(largest).size())
			{
				largest = s;
			}
		}
		if (!inside)
		{
			return sides.get(largest);
		}
		// All remaining sides are merged, so several enclosed regions come back as one list.
		List<Integer> interior = new ArrayList<Integer>();
		for (int s = 0; s < sides.size(); s++)
		{
			if (s != largest)
			{
				interior.addAll(sides.get(s));
			}
		}
		return interior;
	}
}

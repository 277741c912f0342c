package edu.ucla.loni.ccb.functions.estimation;

import edu.ucla.loni.ccb.shape.geometry.IPointSet;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Builds landmark sets and pairs from point arrays and point sets.
 */
public final class LandmarkOperations
{
	/**
	 * @param points [dimension][landmark]
	 * @return the landmarks
	 */
	public static LandmarkSet constructFromDimNumArray(float[][] points)
	{
		// The row count is the dimension, and the landmark count comes from points[0]. An empty
		// array therefore throws, and every row must be at least that long.
		LandmarkSet set = new LandmarkSet(points.length);
		for (int k = 0; k < points[0].length; k++)
		{
			float[] p = new float[points.length];
			for (int d = 0; d < points.length; d++)
			{
				p[d] = points[d][k];
			}
			set.add(new Landmark(p));
		}
		return set;
	}
	
	/**
	 * @param reference [landmark][dimension]
	 * @param target [landmark][dimension]
	 * @return the pair
	 */
	public static LandmarkSetPair constructFromNumDimArray(float[][] reference, float[][] target)
	{
		return new LandmarkSetPair(_fromNumDim(reference), _fromNumDim(target));
	}
	
	/**
	 * Pairs the points of two point sets by index.
	 * @param reference the reference points
	 * @param target the target points
	 * @param checkDuplicates if true, a pair whose reference point repeats an earlier one is left
	 *  out
	 * @return the pair
	 */
	public static LandmarkSetPair constructFromPointSets(IPointSet reference, IPointSet target,
		boolean checkDuplicates)
	{
		// The sizes are checked first because the loop reads target.getPoint(i) by the reference
		// index.
		if (reference.size() != target.size())
		{
			throw new IllegalArgumentException("There must be the same number of reference ("
				+ reference.size() + ") and target (" + target.size() + ") points.");
		}
		LandmarkSet ref = new LandmarkSet(reference.getPointDimensions());
		LandmarkSet tar = new LandmarkSet(target.getPointDimensions());
		// Points are compared by their text form, so only exactly equal coordinates count as
		// repeats.
		HashSet seen = new HashSet();
		for (int i = 0; i < reference.size(); i++)
		{
			float[] p = reference.getPoint(i);
			// Only reference points are tested. The target point at the same index is dropped with
			// it, which keeps the pairs aligned.
			if (checkDuplicates && !seen.add(Arrays.toString(p)))
			{
				continue;
			}
			ref.add(new Landmark(p));
			tar.add(new Landmark(target.getPoint(i)));
		}
		return new LandmarkSetPair(ref, tar);
	}
	
	private static LandmarkSet _fromNumDim(float[][] points)
	{
		// The first landmark sets the dimension. A landmark of another length makes add throw.
		LandmarkSet set = new LandmarkSet(points[0].length);
		for (int k = 0; k < points.length; k++)
		{
			set.add(new Landmark(points[k]));
		}
		return set;
	}
	
	private LandmarkOperations()
	{
	}
}

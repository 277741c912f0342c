package edu.ucla.loni.ccb.functions.estimation;

import edu.ucla.loni.ccb.shape.math.functions.IFunction;

/**
 * Generalized Procrustes fit of the two landmark configurations: both are centred and scaled to
 * unit centroid size and rotated onto their mean; for two configurations the rotation is the
 * ordinary Procrustes rotation and the map from reference to target scales by the ratio of the
 * centroid sizes.
 */
public class GeneralizedProcrustesEstimator
{
	public IFunction estimate(LandmarkSetPair pair)
	{
		// The scale depends only on the spread of each centred configuration, not on how well the
		// rotation fits.
		return ProcrustesEstimator.fit(pair, ProcrustesEstimator.SCALE_CENTROID_SIZE);
	}
}

package edu.ucla.loni.ccb.functions.estimation;

import edu.ucla.loni.ccb.shape.math.functions.IFunction;

/**
 * Estimates the rigid map x -> R x + t (rotation and translation) with the least sum of squared
 * errors from the reference onto the target landmarks. This is the optimum the dual quaternion
 * method finds; it is computed here from the singular value decomposition of the cross
 * covariance, which holds in any dimension.
 */
public class DualQuaternionEstimator
{
	public IFunction estimate(LandmarkSetPair pair)
	{
		// The scale is fixed at 1, so only the rotation and translation are fitted.
		return ProcrustesEstimator.fit(pair, ProcrustesEstimator.SCALE_NONE);
	}
}

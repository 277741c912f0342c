package edu.ucla.loni.ccb.functions.estimation;

import edu.ucla.loni.ccb.functions.basis.BasisFunctionFactory;
import edu.ucla.loni.ccb.functions.basis.BasisFunctionType;

/**
 * Creates landmark warp estimators.
 */
public final class FunctionEstimatorFactory
{
	/**
	 * @param type the kernel
	 * @param dim the dimension of the landmarks
	 * @return a spline estimator on that kernel
	 */
	public static SplineBasisEstimator createNonLinear(BasisFunctionType type, int dim)
	{
		// An unknown type throws IllegalArgumentException from BasisFunctionFactory.create. The
		// elastic kernel gets DEFAULT_NU.
		return new SplineBasisEstimator(BasisFunctionFactory.create(type, dim));
	}
	
	private FunctionEstimatorFactory()
	{
	}
}

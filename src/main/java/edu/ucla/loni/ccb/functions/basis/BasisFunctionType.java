package edu.ucla.loni.ccb.functions.basis;

/**
 * The kinds of basis functions that BasisFunctionFactory creates.
 */
public enum BasisFunctionType
{
	/**
	 * A new kind also needs a branch in BasisFunctionFactory.create, which throws for anything it
	 * does not list.
	 */
	THIN_PLATE, ELASTIC_HYPERBOLIC
}

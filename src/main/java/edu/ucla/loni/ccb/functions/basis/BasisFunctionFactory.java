package edu.ucla.loni.ccb.functions.basis;

/**
 * Creates basis functions by type.
 */
public final class BasisFunctionFactory
{
	/** The Poisson ratio of elastic kernels made here. */
	public static final double DEFAULT_NU = 0.01;
	
	/**
	 * @param type the kind of basis
	 * @param dim the dimension of the landmarks
	 * @return the basis function
	 */
	public static IBasisFunction create(BasisFunctionType type, int dim)
	{
		if (type == BasisFunctionType.THIN_PLATE)
		{
			return new BasisThinPlate(dim);
		}
		else if (type == BasisFunctionType.ELASTIC_HYPERBOLIC)
		{
			// Elastic kernels made here always have DEFAULT_NU; another ratio needs the
			// constructor directly.
			return new BasisElasticBodyHyper(dim, DEFAULT_NU);
		}
		// A null type also ends here, since both tests compare by identity.
		throw new IllegalArgumentException("Unknown basis type " + type);
	}
	
	private BasisFunctionFactory()
	{
	}
}

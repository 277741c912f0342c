package edu.ucla.loni.ccb.pde;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.pde.models.CoefficientData;
import edu.ucla.loni.ccb.pde.models.NeighborhoodData;

/**
 * The PDE as the older solver classes name it: the same operator as
 * edu.ucla.loni.ccb.pde.models.PDE, to which it hands every call.
 */
public final class PDE
{
	/** A data point of the PDE's values (double, two components). */
	public static final IDataPoint PROTOTYPE = edu.ucla.loni.ccb.pde.models.PDE.PROTOTYPE;
	
	/**
	 * @see edu.ucla.loni.ccb.pde.models.PDE#evaluate(CoefficientData, NeighborhoodData, IDataPoint, IDataPoint)
	 */
	public static void evaluate(CoefficientData coeff, NeighborhoodData neighborhood,
		IDataPoint rhs, IDataPoint result)
	{
		// Forwards the call unchanged, so any change in behavior belongs in
		// edu.ucla.loni.ccb.pde.models.PDE.
		edu.ucla.loni.ccb.pde.models.PDE.evaluate(coeff, neighborhood, rhs, result);
	}
	
	/**
	 * @see edu.ucla.loni.ccb.pde.models.PDE#computeResidual(CoefficientData, NeighborhoodData, IDataPoint, IDataPoint)
	 */
	public static void computeResidual(CoefficientData coeff, NeighborhoodData neighborhood,
		IDataPoint rhs, IDataPoint residual)
	{
		// Forwards unchanged; Multigrid reaches the residual computation through this method.
		edu.ucla.loni.ccb.pde.models.PDE.computeResidual(coeff, neighborhood, rhs, residual);
	}
	
	/**
	 * The private constructor keeps this forwarding class static-only.
	 */
	private PDE()
	{
	}
}

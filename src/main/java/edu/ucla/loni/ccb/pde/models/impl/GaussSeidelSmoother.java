package edu.ucla.loni.ccb.pde.models.impl;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.pde.PDE;
import edu.ucla.loni.ccb.pde.models.CoefficientData;
import edu.ucla.loni.ccb.pde.models.NeighborhoodData;
import edu.ucla.loni.ccb.pde.models.Smoother;

/**
 * A Gauss Seidel implementation of the Smoother interface.
 */
public class GaussSeidelSmoother implements Smoother {

	/**
	 * Constructor - Initializes the Gauss Seidel smoother to smooth a PDE
	 * problem for a single point.
	 */
	public GaussSeidelSmoother() {
		// Nothing to do
	}

	/**
	 * Unlike the damped smoother, the evaluated value is used with no blending. Whether this acts
	 * as Gauss-Seidel depends on the solver writing values back in place.
	 */
	@Override
	public void smooth(CoefficientData coefficients,
			NeighborhoodData neighborhood, IDataPoint rhs, IDataPoint result) {
		// Use Gauss Seidl as normal
		PDE.evaluate(coefficients, neighborhood, rhs, result);
	}

}

package edu.ucla.loni.ccb.pde.models.impl;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.pde.PDE;
import edu.ucla.loni.ccb.pde.StatusMessenger;
import edu.ucla.loni.ccb.pde.models.CoefficientData;
import edu.ucla.loni.ccb.pde.models.NeighborhoodData;
import edu.ucla.loni.ccb.pde.models.PDEData;
import edu.ucla.loni.ccb.pde.models.Smoother;
import edu.ucla.loni.ccb.pde.models.Solver;

/**
 * An iterative solver with a defined number of iterations as its termination
 * condition that breaks up the actual solving proccess into black and red
 * steps.
 */
public class BlackRedIterativeSolver implements Solver {

	private int _iter;
	private Smoother _smoother;

	/**
	 * Constructor - Initializes the iterative solver to use given number of
	 * iterations to solve the input PDE
	 * 
	 * @param iterations
	 *            The number of iterations used to repeat the process of solving
	 *            the PDE for each point
	 * @param smoother
	 *            The smoother for the given PDE
	 */
	public BlackRedIterativeSolver(int iterations, Smoother smoother) {
		_iter = iterations;
		_smoother = smoother;
	}

	@Override
	public void solve(PDEData data) {
		CoefficientData coeff = new CoefficientData();
		NeighborhoodData neighbor = new NeighborhoodData();
		IDataPoint rhs = PDE.PROTOTYPE.getPrototype();
		IDataPoint result = PDE.PROTOTYPE.getPrototype();

		StatusMessenger.getInstance().report(0.0, data);
		// Each outer pass runs both colour steps once, so _iter passes mean 2*_iter half-sweeps;
		// zero or a negative count skips the loop and reports only 0%.
		for (int i = 1; i <= _iter; i++) {

			// Do black and red steps
			for (int step = 0; step < 2; step++) {
				for (int index = 0; index < data.num(); index++) {
					// Step 0 updates even indices and step 1 odd ones. With num() = 5, step 0
					// visits 0, 2, 4 and step 1 visits 1, 3.
					if (index % 2 != step)
						continue;

					data.getCoeff().get(index, coeff);
					data.getLHS().get(index, neighbor);
					data.getRHS().get(index, rhs);
					_smoother.smooth(coeff, neighbor, rhs, result);
					// The result is written straight back into the LHS, so later indices in the
					// same step, and every index in the second step, read the new values.
					data.getLHS().set(index, result);
				}
			}

			// Report progress
			StatusMessenger.getInstance().report(100.0 * i / _iter, data);
		}
	}

}

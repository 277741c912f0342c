package edu.ucla.loni.ccb.pde.models.impl;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.pde.PDE;
import edu.ucla.loni.ccb.pde.StatusMessenger;
import edu.ucla.loni.ccb.pde.models.CoefficientData;
import edu.ucla.loni.ccb.pde.models.DataSetInterface;
import edu.ucla.loni.ccb.pde.models.NeighborhoodData;
import edu.ucla.loni.ccb.pde.models.PDEData;
import edu.ucla.loni.ccb.pde.models.Smoother;
import edu.ucla.loni.ccb.pde.models.Solver;

/**
 * An iterative solver with a defined number of iterations as its termination
 * condition.
 */
public class IterativeSolver implements Solver {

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
	public IterativeSolver(int iterations, Smoother smoother) {
		_iter = iterations;
		_smoother = smoother;
	}

	@Override
	public void solve(PDEData data) {
		// New values go into a separate buffer and are copied into the LHS only after the sweep,
		// so every point in a pass reads the previous iterate (Jacobi style).
		DataSetInterface buffer = data.getLHS().createBuffer();

		CoefficientData coeff = new CoefficientData();
		NeighborhoodData neighbor = new NeighborhoodData();
		IDataPoint rhs = PDE.PROTOTYPE.getPrototype();
		IDataPoint result = PDE.PROTOTYPE.getPrototype();

		StatusMessenger.getInstance().report(0.0, data);
		for (int i = 1; i <= _iter; i++) {

			// Do a single round of solving
			for (int index = 0; index < data.num(); index++) {

				data.getCoeff().get(index, coeff);
				data.getLHS().get(index, neighbor);
				data.getRHS().get(index, rhs);
				_smoother.smooth(coeff, neighbor, rhs, result);
				buffer.set(index, result);
			}

			// Set the solution
			data.getLHS().set(buffer);

			// Report progress
			StatusMessenger.getInstance().report(100.0 * i / _iter, data);
		}
	}

}

package edu.ucla.loni.ccb.pde.models.impl;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.util.DataPointOperations;
import edu.ucla.loni.ccb.pde.PDE;
import edu.ucla.loni.ccb.pde.models.CoefficientData;
import edu.ucla.loni.ccb.pde.models.NeighborhoodData;
import edu.ucla.loni.ccb.pde.models.Smoother;

/**
 * A Damped Jacobi implementation of the Smoother interface.
 */
public class DampedJacobiSmoother implements Smoother {

	private IDataPoint _bufferA;
	private IDataPoint _bufferB;

	/** The default weight used for this relaxation method */
	public static final float DEFAULT_W = .5f;

	private double _w;
	private double _oneMinusW;

	/**
	 * Constructor - Initializes the smoother to smooth using the given weight
	 * 
	 * @param w
	 *            The weight used by this relaxation method.
	 */
	public DampedJacobiSmoother(double w) {
		// The weight must lie strictly inside (0,1). NaN and infinities are rejected on their own
		// because comparisons with NaN are always false.
		if (Double.isNaN(w) || Double.isInfinite(w) || w <= 0 || w >= 1) {
			throw new IllegalArgumentException(
					"The value of 'w' must be from (0,1).");
		}

		_bufferA = PDE.PROTOTYPE.getPrototype();
		_bufferB = PDE.PROTOTYPE.getPrototype();

		_w = w;
		_oneMinusW = 1 - w;
	}

	@Override
	public void smooth(CoefficientData coefficients,
			NeighborhoodData neighborhood, IDataPoint rhs, IDataPoint result) {
		// Weighted blend of the current value and the evaluated value
		neighborhood.get(NeighborhoodData.NEIGHBOR.CENT_CENT, _bufferA);

		PDE.evaluate(coefficients, neighborhood, rhs, _bufferB);

		// The result is (1-w)*current + w*evaluated. For w = 0.5, a current value of 2 and an
		// evaluated value of 4 give 3.
		DataPointOperations.timesEquals(_bufferA, _oneMinusW);
		DataPointOperations.timesEquals(_bufferB, _w);
		DataPointOperations.plus(_bufferA, _bufferB, result);
	}
}

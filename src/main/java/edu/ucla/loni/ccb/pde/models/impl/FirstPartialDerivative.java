package edu.ucla.loni.ccb.pde.models.impl;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.pde.models.NeighborhoodData;
import edu.ucla.loni.ccb.pde.models.NeighborhoodDataOperation;

/**
 * An implementation of the NeighborhoodDataOperation interface that computes
 * the first partial derivative for a neighborhood.
 */
public class FirstPartialDerivative implements NeighborhoodDataOperation {

	/**
	 * Identifies the first partial derivative computed as the first partial
	 * derivative wrt 'U'
	 */
	public static final int U = 0;

	/**
	 * Identifies the first partial derivative computed as the first partial
	 * derivative wrt 'V'
	 */
	public static final int V = 1;

	private int _dataDim;
	private NeighborhoodData.DIM _partialDim;
	private IDataPoint _bufferPrev;
	private IDataPoint _bufferNext;

	/**
	 * Constructor - Initializes the operation that computes the first partial
	 * derivative wrt one of U or V for the given data dimension
	 * 
	 * @param dataDim
	 *            The dimension of the points in the neighborhoods this
	 *            operation will be applied to
	 * @param partialDim
	 *            The DIM value specifying the u,v-dimension along which to
	 *            compute this partial derivative
	 */
	public FirstPartialDerivative(int dataDim, NeighborhoodData.DIM partialDim) {
		if (dataDim < 1) {
			throw new IllegalArgumentException("The dimension must be postive.");
		}
		_dataDim = dataDim;
		_partialDim = partialDim;
		_bufferPrev = DataPointFactory.create(DataPrecision.DOUBLE, _dataDim);
		_bufferNext = DataPointFactory.create(DataPrecision.DOUBLE, _dataDim);
	}

	@Override
	public void apply(NeighborhoodData data, IDataPoint result) {
		// The input and output must both have exactly the configured dimension, because the result
		// has one component per data component.
		if (result.getDimension() != _dataDim || data.getDimension() != _dataDim) {
			throw new IllegalArgumentException(
					"The given data objects must have " + "dimension "
							+ _dataDim);
		}

		switch (_partialDim) {
		// U differentiates along the first neighbourhood axis (PREV_CENT to NEXT_CENT) and V along
		// the second (CENT_PREV to CENT_NEXT).
		case U:
			data.get(NeighborhoodData.NEIGHBOR.PREV_CENT, _bufferPrev);
			data.get(NeighborhoodData.NEIGHBOR.NEXT_CENT, _bufferNext);
			break;
		case V:
			data.get(NeighborhoodData.NEIGHBOR.CENT_PREV, _bufferPrev);
			data.get(NeighborhoodData.NEIGHBOR.CENT_NEXT, _bufferNext);
			break;
		default:
			// This is only reached for a DIM value other than U or V. A null partialDim fails
			// earlier, when the switch reads it.
			throw new RuntimeException("Bug!");
		}

		// For each of the data values
		for (int i = 0; i < _dataDim; i++) {
			double prev = _bufferPrev.getDouble(i);
			double next = _bufferNext.getDouble(i);

			// This is a central difference with unit grid spacing, for example prev 1 and next 5
			// give 2.
			double partial = (next - prev) / 2.0;
			result.set(i, partial);
		}
	}

	@Override
	public int getInputDimension() {
		return _dataDim;
	}

	@Override
	public int getOutputDimension() {
		return _dataDim;
	}
}

package edu.ucla.loni.ccb.pde.models.impl;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.pde.models.NeighborhoodData;
import edu.ucla.loni.ccb.pde.models.NeighborhoodDataOperation;

/**
 * An implementation of the NeighborhoodDataOperation interface that computes
 * the Christoffel symbols for the given metric.
 */
public class ChristoffelSymbols implements NeighborhoodDataOperation {

	/**
	 * The dimension of the data output by applying this operation to a
	 * neighborhood
	 */
	public static final int OUTPUT_DIM = 6;

	/**
	 * Computed Christoffel Symbol
	 */
	public static final int C000 = 0;

	/**
	 * Computed Christoffel Symbol
	 */
	public static final int C001 = 1;

	/**
	 * Computed Christoffel Symbol
	 */
	public static final int C011 = 2;

	/**
	 * Computed Christoffel Symbol
	 */
	public static final int C100 = 3;

	/**
	 * Computed Christoffel Symbol
	 */
	public static final int C101 = 4;

	/**
	 * Computed Christoffel Symbol
	 */
	public static final int C111 = 5;

	private int _dataDim;
	private InverseMetricTensor _mti;
	private MetricTensorPartial _mtpU;
	private MetricTensorPartial _mtpV;

	private IDataPoint _bufferI;
	private IDataPoint _bufferU;
	private IDataPoint _bufferV;

	/**
	 * Constructor - Initializes the operation that computes the Christoffel
	 * Symbols for the given data dimension
	 * 
	 * @param dataDim
	 *            The dimension of the points in the neighborhoods this
	 *            operation will be applied to
	 */
	public ChristoffelSymbols(int dataDim) {
		if (dataDim < 1) {
			throw new IllegalArgumentException("The dimension must be postive.");
		}
		_dataDim = dataDim;

		_mti = new InverseMetricTensor(dataDim);
		_mtpU = new MetricTensorPartial(dataDim, NeighborhoodData.DIM.U);
		_mtpV = new MetricTensorPartial(dataDim, NeighborhoodData.DIM.V);

		_bufferI = DataPointFactory.create(DataPrecision.DOUBLE,
				_mti.getOutputDimension());
		_bufferU = DataPointFactory.create(DataPrecision.DOUBLE,
				_mtpU.getOutputDimension());
		_bufferV = DataPointFactory.create(DataPrecision.DOUBLE,
				_mtpV.getOutputDimension());
	}

	/**
	 * This sums over a in {0, 1}, adding half an inverse-metric entry times a combination of the U
	 * and V partial buffers. apply must fill _bufferI, _bufferU and _bufferV before this is
	 * called.
	 */
	private double _evaluate(NeighborhoodData data, int min, int i, int j) {
		double result = 0;

		for (int a = 0; a <= 1; a++) {
			double term1;
			if (i == j) {
				if (j == 0) {
					// Partial of (i,i) wrt 'i'
					if (a == 0) {
						term1 = _bufferU.getDouble(0);
					} else {
						term1 = 2 * _bufferU.getDouble(1)
								- _bufferV.getDouble(0);
					}
				} else {
					// Partial of (i,i) wrt 'i'
					if (a == 0) {
						term1 = 2 * _bufferV.getDouble(1)
								- _bufferU.getDouble(2);
					} else {
						term1 = _bufferV.getDouble(2);
					}
				}
			} else {
				if (a == 0) {
					term1 = _bufferV.getDouble(0);
				} else {
					term1 = _bufferU.getDouble(2);
				}
			}

			double term2;
			// The inverse tensor is stored as three values (00, 01, 11), so index 1 serves both
			// off-diagonal places.
			if (min == a) {
				if (min == 0) {
					term2 = .5 * _bufferI.getDouble(0);
				} else {
					term2 = .5 * _bufferI.getDouble(2);
				}
			} else {
				term2 = .5 * _bufferI.getDouble(1);
			}

			result += term2 * term1;
		}

		return result;
	}

	@Override
	public void apply(NeighborhoodData data, IDataPoint result) {
		if (result.getDimension() != getOutputDimension()
				|| data.getDimension() != getInputDimension()) {
			throw new IllegalArgumentException("The given data objects do "
					+ "not have the correct data dimensions");
		}

		// All three buffers have to be refreshed for this neighbourhood before any _evaluate call,
		// because _evaluate reads only these buffers and ignores its data argument.
		_mti.apply(data, _bufferI);
		_mtpU.apply(data, _bufferU);
		_mtpV.apply(data, _bufferV);

		// The first argument picks the upper index and the next two the symmetric lower pair,
		// which gives six independent symbols for a two-parameter surface.
		result.set(C000, _evaluate(data, 0, 0, 0));
		result.set(C001, _evaluate(data, 0, 0, 1));
		result.set(C011, _evaluate(data, 0, 1, 1));
		result.set(C100, _evaluate(data, 1, 0, 0));
		result.set(C101, _evaluate(data, 1, 0, 1));
		result.set(C111, _evaluate(data, 1, 1, 1));
	}

	@Override
	public int getInputDimension() {
		return _dataDim;
	}

	@Override
	public int getOutputDimension() {
		return OUTPUT_DIM;
	}

}

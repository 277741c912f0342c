package edu.ucla.loni.ccb.pde.models.impl;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.pde.models.NeighborhoodData;
import edu.ucla.loni.ccb.pde.models.NeighborhoodDataOperation;

/**
 * An implementation of the NeighborhoodDataOperation interface that computes
 * the inverse metric tensor.
 * <p>
 * Each value output matches the index given below, arranged in row major
 * order:<br>
 * <br>
 * [ 0, 1 ] [ 1, 2 ]
 * </p>
 */
public class InverseMetricTensor implements NeighborhoodDataOperation {

	/**
	 * The dimension of the data output by applying this operation to a
	 * neighborhood
	 */
	public static final int OUTPUT_DIM = 3;

	/**
	 * The index into the data of the result that identifies the value of the
	 * [0,0] index of the inverse metric tensor
	 */
	public static final int GI00 = 0;

	/**
	 * The index into the data of the result that identifies the value of the
	 * [0,1] and [1,0] indices of the inverse metric tensor (the inverse metric
	 * tensor is symmetric)
	 */
	public static final int GI01 = 1;

	/**
	 * The index into the data of the result that identifies the value of the
	 * [1,1] index of the inverse metric tensor
	 */
	public static final int GI11 = 2;

	private int _dataDim;
	private MetricTensor _mt;
	private MetricTensorDeterminant _mtInv;

	private IDataPoint _bufferMt;
	private IDataPoint _bufferMti;

	/**
	 * Constructor - Initializes the operation that computes the inverse metric
	 * tensor for the given data dimension
	 * 
	 * @param dataDim
	 *            The dimension of the points in the neighborhoods this
	 *            operation will be applied to
	 */
	public InverseMetricTensor(int dataDim) {
		if (dataDim < 1) {
			throw new IllegalArgumentException("The dimension must be postive.");
		}
		_dataDim = dataDim;
		_mt = new MetricTensor(dataDim);
		_mtInv = new MetricTensorDeterminant(dataDim);

		_bufferMt = DataPointFactory.create(DataPrecision.DOUBLE,
				_mt.getOutputDimension());
		_bufferMti = DataPointFactory.create(DataPrecision.DOUBLE,
				_mtInv.getOutputDimension());
	}

	@Override
	public void apply(NeighborhoodData data, IDataPoint result) {

		if (result.getDimension() != getOutputDimension()
				|| data.getDimension() != getInputDimension()) {
			throw new IllegalArgumentException("The given data objects do "
					+ "not have the correct data dimensions");
		}

		_mt.apply(data, _bufferMt);
		_mtInv.apply(data, _bufferMti);

		// Only component 0 of the determinant operation's output is used as the determinant. A
		// zero determinant produces infinite or NaN entries and no exception.
		double det = _bufferMti.getDouble(0);
		for (int c = 0; c < OUTPUT_DIM; c++) {
			// Reversing the stored order (g00, g01, g11) into (g11, g01, g00), each divided by
			// det, forms the 2x2 inverse. The off-diagonal entry is negated.
			double value = _bufferMt.getDouble(OUTPUT_DIM - 1 - c) / det;
			result.set(c, c == GI01 ? -value : value);
		}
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

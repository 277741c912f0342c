package edu.ucla.loni.ccb.pde.models.impl;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.pde.PDE;
import edu.ucla.loni.ccb.pde.models.CoefficientData;
import edu.ucla.loni.ccb.pde.models.CoefficientDataSetInterface;

/**
 * The implementation of the CoefficientDataSetInterface for an Elastic PDE
 * along a 2D (embedded in 3D) surface.
 */
public class CovariantElasticCoefficientDataSource implements
		CoefficientDataSetInterface {

	private static final int OUTPUT_DIM = 3;

	private int _num;
	private double _mu;
	private double _lambda;
	private ChristoffelSymbols _cs;
	private IDataPoint _buffer;
	private IDataPoint _bufferCS;

	/**
	 * Constructor - Initializes the coefficient data source to always return
	 * the values for the coefficients based on:<br>
	 * <br>
	 * [ (2*mu+lambda)*d2dx2 + mu*d2dy2 ] ((lambda + mu)*d2dxdy) U = F(x) <br>
	 * ((lambda + mu)*d2dxdy) [ (2*mu+lambda)*d2dy2 + mu*d2dx2 ] V = F(y)
	 * <p>
	 * The above equations are solved simultaneously after constructing a set of
	 * linear equations using a finite elements approximation.
	 * </p>
	 * 
	 * @param num
	 *            The number of points the coefficient data source should offer
	 *            coefficient data for
	 * @param mu
	 *            The mu value for the elastic coefficients
	 * @param lambda
	 *            The lambda value for the elastic coefficients
	 */
	public CovariantElasticCoefficientDataSource(int num, double mu,
			double lambda) {
		if (num < 0) {
			throw new IllegalArgumentException(
					"The given number of elements must be positive.  "
							+ "Value = " + num);
		}
		_num = num;
		_mu = mu;
		_lambda = lambda;
		_buffer = PDE.PROTOTYPE.getPrototype();

		// OUTPUT_DIM (3) is passed as the data dimension of the symbols operation. _cs and
		// _bufferCS are prepared here, but get never reads them.
		_cs = new ChristoffelSymbols(OUTPUT_DIM);
		_bufferCS = DataPointFactory.create(DataPrecision.DOUBLE,
				_cs.getOutputDimension());
	}

	@Override
	public void get(int index, CoefficientData result) {
		// The check accepts index == _num even though the message gives a half-open range. The
		// index does not affect the returned coefficients.
		if (index < 0 || index > _num) {
			throw new IllegalArgumentException(
					"The given element index must be from the intervalue [0"
							+ "," + _num + ").  Value = " + index);
		}
		// Buffer components 0 and 1 are used as the U and V equation rows. The zeroed buffer is
		// passed into every coefficient first so that coefficients not set below hold zero.
		_buffer.set(0, 0.0f);
		_buffer.set(1, 0.0f);

		// Set all coefficients to 0
		for (CoefficientData.COEFFICIENT coeff : CoefficientData.COEFFICIENT.values()) {
			result.set(coeff, _buffer);
		}

		// Partial wrt U
		_buffer.set(0, _lambda + 2 * _mu);
		_buffer.set(1, 0.0f);
		result.set(CoefficientData.COEFFICIENT.D2UDX2, _buffer);

		_buffer.set(0, 0.0f);
		_buffer.set(1, _lambda + _mu);
		result.set(CoefficientData.COEFFICIENT.D2UDXDY, _buffer);

		_buffer.set(0, _mu);
		_buffer.set(1, 0.0f);
		result.set(CoefficientData.COEFFICIENT.D2UDY2, _buffer);

		// Partial wrt V
		_buffer.set(0, 0.0f);
		_buffer.set(1, _mu);
		result.set(CoefficientData.COEFFICIENT.D2VDX2, _buffer);

		_buffer.set(0, _lambda + _mu);
		_buffer.set(1, 0.0f);
		result.set(CoefficientData.COEFFICIENT.D2VDXDY, _buffer);

		_buffer.set(0, 0.0f);
		_buffer.set(1, _lambda + 2 * _mu);
		result.set(CoefficientData.COEFFICIENT.D2VDY2, _buffer);
	}

	@Override
	public int num() {
		return _num;
	}

}

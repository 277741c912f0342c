package edu.ucla.loni.ccb.pde.models.impl;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.pde.PDE;
import edu.ucla.loni.ccb.pde.models.CoefficientData;
import edu.ucla.loni.ccb.pde.models.CoefficientDataSetInterface;

/**
 * The implementation of the CoefficientDataSetInterface for an Elastic PDE.
 */
public class ElasticCoefficientDataSource implements CoefficientDataSetInterface {

	private int _num;
	private double _mu;
	private double _lambda;
	private IDataPoint _buffer;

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
	public ElasticCoefficientDataSource(int num, double mu, double lambda) {
		if (num < 0) {
			throw new IllegalArgumentException(
					"The given number of elements must be positive.  "
							+ "Value = " + num);
		}
		_num = num;
		_mu = mu;
		_lambda = lambda;
		_buffer = PDE.PROTOTYPE.getPrototype();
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
		// Buffer components 0 and 1 stand for the U and V equation rows. The shared buffer is
		// zeroed and passed into every coefficient so unset terms read as zero.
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

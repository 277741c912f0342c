package edu.ucla.loni.ccb.pde.models.impl;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.util.DataPointOperations;
import edu.ucla.loni.ccb.pde.PDE;
import edu.ucla.loni.ccb.pde.models.CoefficientData;
import edu.ucla.loni.ccb.pde.models.CoefficientDataSetInterface;

import java.util.Map;

/**
 * The implementation of the CoefficientDataSetInterface for an Elastic PDE.
 * Additionally, this allows the specification of "landmarks", or points with
 * specific values and will alter the PDE around these landmarks to necessitate
 * a solution that moves through this landmark onto the next.
 */
public class LandmarkElasticCoefficientDataSource implements
		CoefficientDataSetInterface {

	private int _num;
	private double _mu;
	private double _lambda;
	private double _gamma;
	private IDataPoint _buffer;
	private Map<Integer, IDataPoint> _landmarks;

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
	 * <p>
	 * Additionally, this allows the specification of "landmarks", or points
	 * with specific values and will alter the PDE around these landmarks to
	 * necessitate a solution that moves through this landmark onto the next.
	 * </p>
	 * 
	 * @param num
	 *            The number of points the coefficient data source should offer
	 *            coefficient data for
	 * @param landmarks
	 *            A mapping from a given element index to the dimension
	 *            magnitude of that landmark
	 * @param gamma
	 *            Validation weight - The importance of the landmarks in
	 *            deforming the surface
	 * @param mu
	 *            The mu value for the elastic coefficients
	 * @param lambda
	 *            The lambda value for the elastic coefficients
	 */
	public LandmarkElasticCoefficientDataSource(int num,
			Map<Integer, IDataPoint> landmarks, double mu, double lambda,
			double gamma) {
		if (num < 0) {
			throw new IllegalArgumentException(
					"The given number of elements must be positive.  "
							+ "Value = " + num);
		}
		// Every landmark key must lie in [0, num). A null landmarks map fails here with a
		// NullPointerException.
		for (Integer i : landmarks.keySet()) {
			if (i < 0 || i >= num) {
				throw new IllegalArgumentException(
						"The given landmarks specify an index outside the "
								+ "given range.  Value = " + i);
			}
		}

		_num = num;
		_mu = mu;
		_lambda = lambda;
		_gamma = gamma;
		// The map is kept by reference, so later changes to it affect which indices get landmark
		// terms.
		_landmarks = landmarks;
		_buffer = PDE.PROTOTYPE.getPrototype();
	}

	@Override
	public void get(int index, CoefficientData result) {
		// The check accepts index == _num, which can never be a landmark because keys were checked
		// to be below num.
		if (index < 0 || index > _num) {
			throw new IllegalArgumentException(
					"The given element index must be from the intervalue [0"
							+ "," + _num + ").  Value = " + index);
		}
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

		// Check to see if this is a landmark index
		if (_landmarks.containsKey(index)) {
			// The 'U' term should be set to -gamma
			_buffer.set(0, -_gamma);
			_buffer.set(1, 0.0f);
			result.set(CoefficientData.COEFFICIENT.U, _buffer);

			// The 'V' term should be set to -gamma
			_buffer.set(0, 0.0f);
			_buffer.set(1, -_gamma);
			result.set(CoefficientData.COEFFICIENT.V, _buffer);

			// The Constant term should be set to the landmark scaled by gamma
			_landmarks.get(index).get(_buffer);
			DataPointOperations.timesEquals(_buffer, _gamma);

			result.set(CoefficientData.COEFFICIENT.C, _buffer);
		}
	}

	@Override
	public int num() {
		return _num;
	}

}

package edu.ucla.loni.ccb.shape.math.functions;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.discretedata.models.ISampleCoordinates;

public class DataInterpolatorNN extends DataInterpolator{
	
	
	/**
	 * The name of this interpolator
	 */
	public static final String NAME = "NearestNeighbor";
	
	/**
	 * The discrete data being interpolated
	 */
	private IDiscreteData _discreteData;

	/**
	 * Buffer for holding sample while searching for nearest coordinates
	 */
	private ISample _sampleBuffer;
	
	/**
	 * Buffer for holding coordinates while searching the sample space
	 */
	private ISampleCoordinates _sampleCoordsBuffer;
	
	/**
	 * Buffer for holding data while loading it
	 */
	private IDataPoint _dataBuffer;
	
	/**
	 * Creates a nearest-neighbor interpolator from a discrete data set
	 * @param data The discrete data set to use for interpolation
	 */
	public DataInterpolatorNN(IDiscreteData data) {
		// Unlike the bilinear interpolator, this class accepts any sample dimension.
		_discreteData = data;
		_sampleBuffer = data.getSampling().getSamplePrototype();
		_sampleCoordsBuffer = _discreteData.getSampling().getCoordPrototype();
		_dataBuffer = data.getDataPrototype();
	}
	
	/**
	 * Interpolates a point from the image of nearest sample
	 * <p>
	 * If the queried point is outside the domain of the discrete data, the undefined value is used instead of
	 * interpolation.  See {@link #setUndefinedValue(float)}.
	 * @param p Point to be evaluated, represented as a {@code float[]}
	 * @param result Array to populate with the interpolated point
	 * @throws IllegalArgumentException The size of {@code p} must match the sample dimension
	 * of the mapped data and the size of {@code result}
	 * must match the data dimension of the mapped data
	 */
	public void evaluate(float[] p, float[] result) throws IllegalArgumentException {
		// The point must match the sample dimension and the result must match the data dimension.
		// Any other size is rejected before the buffers are touched.
		if (p.length != _discreteData.getSampleDimension() ||
				result.length != _discreteData.getDataDimension()) {
			throw new IllegalArgumentException(
					"The given points do not match the dimension of the given ");
		}
		_sampleCoordsBuffer.set(p);
		// The nearest sample is found first, and the domain test is made on that sample rather
		// than on the raw point.
		_discreteData.getSampling().getNearestSample(_sampleCoordsBuffer, _sampleBuffer);
		
		// A nearest sample outside the sampling yields the undefined value instead of data.
		if (!_discreteData.getSampling().contains(_sampleBuffer)) {
			this.evaluateUndefined(result);
		} else {
			_discreteData.get(_sampleBuffer, _dataBuffer);
			_dataBuffer.get(result);
		}
	}

	public int getInputDimension() {
		return _discreteData.getSampleDimension();
	}

	public int getOutputDimension() {
		return _discreteData.getDataDimension();
	}

	/**
	 * Determine whether the given point is within the domain of the sampling
	 * @param point Point at which to query definition, represented as {@code float[]}
	 * @return {@code true} if the function is defined at the given point; {@code false} otherwise.
	 */
	@Override
	public boolean isDefined(float[] point) {
		// This checks the raw coordinates, so it can disagree with evaluate, which tests the
		// nearest sample instead.
		_sampleCoordsBuffer.set(point);
		return _discreteData.getSampling().contains(_sampleCoordsBuffer);
	}
	
	@Override
	public String getName() {
		return NAME;
	}

}

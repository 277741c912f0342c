package edu.ucla.loni.ccb.shape.math.functions;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.discretedata.models.ISampleCoordinates;
import edu.ucla.loni.ccb.discretedata.models.ISampleDescriptor;
import edu.ucla.loni.ccb.shape.math.linear.Matrix;

public class DataInterpolatorBilinear extends DataInterpolator{
	
	private static final int A_INDEX = 0;
	private static final int B_INDEX = 1;
	private static final int C_INDEX = 2;
	private static final int D_INDEX = 3;
	private static final int CONSTANT_PART = 1;
	private static final int BILINEAR_DOF = 4;
	
	private static final int U_INDEX = 0;
	private static final int V_INDEX = 1;	
	
	/**
	 * The sample dimension that this interpolator operates on (fixed at 2)
	 */
	public static final int SAMPLE_DIM = 2;

	/**
	 * The name of this interpolator
	 */
	public static final String NAME = "Bilinear";

	/**
	 * The discrete data being interpolated
	 */
	private IDiscreteData _discreteData;

	private ISample _sampleBuffer;

	/**
	 * For determining whether a sample coordinate value is in the sampling domain
	 */
	private ISampleCoordinates _sampleCoordsBufferA;

	/**
	 * For determining the nearest sample
	 */
	private ISampleCoordinates _sampleCoordsBufferB;

	/**
	 * For loading discrete data values at samples in the lattice for interpolation
	 */
	private IDataPoint _dataBuffer;
	
	private ISampleDescriptor _sampling;

	public DataInterpolatorBilinear(IDiscreteData data) {
		// Only 2-dimensional sampling is accepted, because the lattice math below uses exactly two
		// axes.
		if (data.getSampleDimension() != SAMPLE_DIM) {
			throw new IllegalArgumentException("The sample dimension must be ");
		}
		_discreteData = data;
		_sampleBuffer = data.getSampling().getSamplePrototype();
		_sampleCoordsBufferA = _discreteData.getSampling().getCoordPrototype();
		// Two separate coordinate buffers are needed because A holds the query point while B
		// receives the nearest sample's coordinates. Sharing one would overwrite the query.
		_sampleCoordsBufferB = _discreteData.getSampling().getCoordPrototype();
		_dataBuffer = data.getDataPrototype();
		_sampling = data.getSampling();
	}

	public void evaluate(float[] point, float[] result) throws IllegalArgumentException {
		if (point.length != _discreteData.getSampleDimension() 
				|| result.length != _discreteData.getDataDimension()) {
			throw new IllegalArgumentException(
					"The given points do not match the dimension of the given ");
		}

		_sampleCoordsBufferA.set(point);
		if (!_discreteData.getSampling().contains(_sampleCoordsBufferA)) {
			this.evaluateUndefined(result);
		} else {
			_sampling.getNearestSample(_sampleCoordsBufferA,  _sampleBuffer);	
			_sampling.getCoordinates(_sampleBuffer, _sampleCoordsBufferB);
			
			// If the query falls exactly on a lattice point, the stored data is returned with no
			// solve.
			if(_sampleCoordsBufferA.equals(_sampleCoordsBufferB)){
				_discreteData.get(_sampleBuffer, _dataBuffer);
				_dataBuffer.get(result);
				
			}else {
				double u = _sampleCoordsBufferB.getDouble(U_INDEX);
				double v = _sampleCoordsBufferB.getDouble(V_INDEX);
				double spacingU = _sampling.getSpacing(U_INDEX);
				double spacingV = _sampling.getSpacing(V_INDEX);
				double centerU = _sampling.getCenter(U_INDEX);
				double centerV = _sampling.getCenter(V_INDEX);
								
				// The lower-left cell index is found by floor((p - center)/spacing). For example,
				// with p=2.5, center=0 and spacing=1, the index is 2.
				int indexU = (int)Math.floor((point[U_INDEX] - centerU)/spacingU);
				int indexV = (int)Math.floor((point[V_INDEX] - centerV)/spacingV);
				// The corners below are those of this lower-left cell (the nearest sample is not
				// always its lower-left corner).
				u = centerU + indexU * spacingU;
				v = centerV + indexV * spacingV;
		
				/*
				 * Solve for the coefficients of f = ax + by + cxy + d
				 * from the values at the four surrounding lattice points.
				 */
				
				Matrix coeffs = new Matrix(BILINEAR_DOF, BILINEAR_DOF);
				// Each row is f = a*x + b*y + c*x*y + d written at one corner of the cell. The row
				// order (u,v), (u+du,v), (u,v+dv), (u+du,v+dv) must match the order in which b is
				// filled below.
				coeffs.set(0, A_INDEX, u);
				coeffs.set(0, B_INDEX, v);
				coeffs.set(0, C_INDEX, u*v);
				coeffs.set(0, D_INDEX, CONSTANT_PART);
				
				coeffs.set(1, A_INDEX, u + spacingU);
				coeffs.set(1, B_INDEX, v);
				coeffs.set(1, C_INDEX, (u + spacingU)*v);
				coeffs.set(1, D_INDEX, CONSTANT_PART);
				
				coeffs.set(2, A_INDEX, u);
				coeffs.set(2, B_INDEX, v+spacingV);
				coeffs.set(2, C_INDEX, u*(v + spacingV));
				coeffs.set(2, D_INDEX, CONSTANT_PART);
				
				coeffs.set(3, A_INDEX, u + spacingU);
				coeffs.set(3, B_INDEX, v + spacingV);
				coeffs.set(3, C_INDEX, (u + spacingU)*(v + spacingV));
				coeffs.set(3, D_INDEX, CONSTANT_PART);
				
				// The four corner values are reloaded for every output component i. The fitted
				// function is then evaluated at the original float point.
				for (int i = 0; i < result.length; i++) {
					Matrix b = new Matrix(BILINEAR_DOF, 1);
					_sampleBuffer.set(U_INDEX, indexU);
					_sampleBuffer.set(V_INDEX, indexV);
					// Corners outside the sampling read back as the undefined value, so cells at
					// the edge still solve.
					_getData(_sampleBuffer, _dataBuffer);
					b.set(0, 0, _dataBuffer.getDouble(i));
					_sampleBuffer.set(U_INDEX, indexU + 1);
					_sampleBuffer.set(V_INDEX, indexV);
					_getData(_sampleBuffer, _dataBuffer);
					b.set(1, 0, _dataBuffer.getDouble(i));
					_sampleBuffer.set(U_INDEX, indexU);
					_sampleBuffer.set(V_INDEX, indexV + 1);
					_getData(_sampleBuffer, _dataBuffer);
					b.set(2, 0, _dataBuffer.getDouble(i));
					_sampleBuffer.set(U_INDEX, indexU + 1);
					_sampleBuffer.set(V_INDEX, indexV + 1);
					_getData(_sampleBuffer, _dataBuffer);
					b.set(3, 0, _dataBuffer.getDouble(i));
					
					Matrix X = coeffs.solve(b);
					result[i] = (float)(X.get(A_INDEX, 0) * point[U_INDEX] + X.get(B_INDEX, 0)*point[V_INDEX] + 
							X.get(C_INDEX, 0)*point[U_INDEX] * point[V_INDEX] + X.get(D_INDEX, 0));
				}
				
			}
			

		}
	}

	/**
	 * Fills the point with the undefined value when the sample is outside the sampling, and
	 * otherwise loads the stored data.
	 */
	private void _getData(ISample sample, IDataPoint point) {
		if (!_discreteData.getSampling().contains(sample)) {
			for (int i = 0; i < point.getDimension(); i++) {
				point.set(i, _undefinedValue);
			}
		} else {
			_discreteData.get(sample, point);
		}
	}
	
	public int getInputDimension() {
		return SAMPLE_DIM;
	}

	public int getOutputDimension() {
		return _discreteData.getDataDimension();
	}
	
	/**
	 * Determine whether a function is defined at a given point
	 * @param point Point at which to query definition, represented as {@code float[]}
	 * @return {@code true} if the function is defined at the given point; {@code false} otherwise.
	 */
	@Override
	public boolean isDefined(float[] point) {
		// This overwrites the shared buffer A, so it must not run in the middle of evaluate. The
		// instance is not reentrant.
		_sampleCoordsBufferA.set(point);
		return _discreteData.getSampling().contains(_sampleCoordsBufferA);
	}
	
	/**
	 * Get a name for the interpolator class
	 * @return the name of the interpolator
	 */
	@Override
	public String getName() {
		return NAME;
	}
	
}

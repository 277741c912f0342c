/*
 * Keeps all data points in one flat float array, with the point at storage index k occupying
 * consecutive slots starting at k times the data dimension. The sampling maps samples to storage
 * indices for per-sample get and set, and storage indices back to samples for the bulk copies. The
 * per-sample methods check membership and dimension. The bulk copies require an equal sampling and
 * data dimension and reuse two buffers held by the object.
 */
package edu.ucla.loni.ccb.discretedata.models.impl;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.discretedata.models.ISampleDescriptor;

/**
 * Simple array storage of float precision data points.
 */

public class DiscreteDataFloatArrayImpl implements IDiscreteData {
	
	/**
	 * With data dimension 2, component 0 of the point at storage index 5 is at slot 5 * 2 + 0 =
	 * 10.
	 */
	private float[] _data;
	
	private ISampleDescriptor _sampling;

	private IDataPoint _prototype;
		
	private int _dataDim;
	
	/**
	 * Shared by both bulk copies, which refill this buffer and _dataBuffer at each storage index
	 * instead of allocating per call.
	 */
	private ISample _sampleBuffer;
	
	private IDataPoint _dataBuffer;
	
	public DiscreteDataFloatArrayImpl(ISampleDescriptor sampling,
			IDataPoint dataPoint) {	
		// A null sampling or data point fails in this constructor with a NullPointerException.
		_sampling = sampling;
		_dataDim = dataPoint.getDimension();
		// Keeps the given point itself; only its dimension and prototypes are used, never its
		// values.
		_prototype = dataPoint;
		_data = new float[sampling.size() * dataPoint.getDimension()];
		
		_sampleBuffer = sampling.getSamplePrototype();
		_dataBuffer = dataPoint.getPrototype();
	}

	@Override
	public void get(ISample sample, IDataPoint dataPoint) {
		if(!_sampling.contains(sample)) {
			throw new IllegalArgumentException(
					"The given sample is not contained by this object's sample descriptor.");
		}
		if(dataPoint.getDimension() != _dataDim) {
			throw new IllegalArgumentException(
					"The given data object does not have the correct dimension. Expected dimension = " + _dataDim);
		}

		int storageIndex = _sampling.mapSampleToIndex(sample);
		
		for(int i = 0; i < dataPoint.getDimension(); i++) {
			// Stored floats go out through the float setter, so a double precision point receives
			// them widened.
			dataPoint.set(i, _data[storageIndex * _dataDim + i]);
		}
	}

	@Override
	public void get(IDiscreteData discreteData) {
		if(!discreteData.getSampling().equals(this.getSampling())) {
			throw new IllegalArgumentException(
					"The given data object is not compatible with this data object's structure.");
		}
		if(_dataDim != discreteData.getDataDimension()) {
			throw new IllegalArgumentException(
					"The given data object is not compatible with this data object's structure.");
		}
		
		for(int i = 0; i < _sampling.size(); i++){
			_sampling.mapIndexToSample(i, _sampleBuffer);

			for(int j = 0; j < _dataDim; j++) {
				_dataBuffer.set(j, _data[i * _dataDim + j]);
			}
			
			discreteData.set(_sampleBuffer, _dataBuffer);
		}

	}

	@Override
	public int getDataDimension() {
		return _dataDim;
	}

	@Override
	public IDataPoint getDataPrototype() {
		return _prototype.getPrototype();
	}

	@Override
	public IDiscreteData getPrototype() {
		return new DiscreteDataFloatArrayImpl(_sampling, _prototype);
	}

	@Override
	public int getSampleDimension() {
		return _sampling.getDimension();
	}

	@Override
	public ISampleDescriptor getSampling() {
		return _sampling;
	}

	@Override
	public void set(ISample sample, IDataPoint dataPoint) {
		if(!_sampling.contains(sample)) {
			throw new IllegalArgumentException(
					"The given sample is not contained by this object's sample descriptor.");
		}
		if(dataPoint.getDimension() != _dataDim) {
			throw new IllegalArgumentException(
					"The given data object does not have the correct dimension. Expected dimension = " + _dataDim);
		}

		int storageIndex = _sampling.mapSampleToIndex(sample);
		
		for(int i = 0; i < dataPoint.getDimension(); i++) {
			// getFloat narrows double components, so values beyond float precision are rounded
			// when stored.
			_data[storageIndex * _dataDim + i] = dataPoint.getFloat(i);
		}
	}

	@Override
	public void set(IDiscreteData discreteData) {
		if(!discreteData.getSampling().equals(this.getSampling())) {
			throw new IllegalArgumentException(
					"The given data object is not compatible with this data object's structure.");
		}
		if(_dataDim != discreteData.getDataDimension()) {
			throw new IllegalArgumentException(
					"The given data object is not compatible with this data object's structure.");
		}
		
		// Walks storage order. Each index becomes a sample in _sampleBuffer, and the argument's
		// point there is read into _dataBuffer before its components are narrowed and stored.
		for(int i = 0; i < _sampling.size(); i++){
			_sampling.mapIndexToSample(i, _sampleBuffer);
			discreteData.get(_sampleBuffer, _dataBuffer);
			
			for(int j = 0; j < _dataDim; j++) {
				_data[i * _dataDim + j] = _dataBuffer.getFloat(j);
			}

		}
	}

}

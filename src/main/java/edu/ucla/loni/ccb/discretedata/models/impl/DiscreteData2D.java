/*
 * Stores one data point per sample of a two dimensional sampling in a grid indexed by the sample's
 * two components. The constructor fills each cell with its own prototype of the given point. The
 * per-sample get and set check nulls, dimensions and membership in the sampling, then copy values
 * into or out of a cell. The bulk copies and equals walk a sampling and go through the per-sample
 * get and set.
 */
package edu.ucla.loni.ccb.discretedata.models.impl;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.discretedata.models.ISampleDescriptor;

/**
 * An implementation of an IDiscreteData with a 2D sample domain.
 */
public class DiscreteData2D implements IDiscreteData {
	
	private final static int DIMENSION = 2;
	
	private final static int U_INDEX = 0;

	private final static int V_INDEX = U_INDEX + 1;
	
	/**
	 * Requires the descriptor to have dimension 2.
	 */
	private ISampleDescriptor _sampling;
	
	
	private IDataPoint _prototype;
	
	
	/**
	 * Indexed [u][v] and sized by the sampling's count along each axis. Each cell is a separate
	 * object, so setting one never changes another.
	 */
	private IDataPoint[][] _data;
	
	private int _dataDim;
	
	/**
	 * Constructor. Keeps a reference to the given sampling; the data point's
	 * dimension and data type are taken from prototypes of the given data
	 * point, which itself is not stored.
	 */
	public DiscreteData2D(ISampleDescriptor sampling, IDataPoint dataPoint) {

		if (sampling == null) {
			throw new IllegalArgumentException("The arguments cannot be null.");
		}

		if (sampling.getDimension() != DIMENSION) {
			throw new IllegalArgumentException("The was expected to have dimension "
					+ DIMENSION);
		}

		
		// A null data point is not caught by the check above and fails here with a
		// NullPointerException.
		_prototype = dataPoint.getPrototype();
		_dataDim = dataPoint.getDimension();
		
		_data = new IDataPoint[sampling.getNum(U_INDEX)][sampling.getNum(V_INDEX)];
		_sampling = sampling;
		for(int i = 0; i < sampling.getNum(U_INDEX); i++) {
			for(int j = 0; j < sampling.getNum(V_INDEX); j++) {
				_data[i][j] = dataPoint.getPrototype();
			}
		}
	}

	@Override
	public void set(ISample sample, IDataPoint dataPoint) {
		if((sample == null) || (dataPoint == null)) {
			throw new IllegalArgumentException("The arguments cannot be null");
		}
		if((sample.getDimension() != DIMENSION) 
				|| (dataPoint.getDimension() !=_dataDim)){
			throw new IllegalArgumentException("The argument dimensions do not match the function.");
		}
		if(!_sampling.contains(sample)) {
			throw new IllegalArgumentException(
					"The function is not defined at the given point.");
		}
		
		// Values are copied into the stored cell, so the caller may reuse its data point after the
		// call.
		_data[sample.get(U_INDEX)][sample.get(V_INDEX)].set(dataPoint);

	}

	@Override
	public void set(IDiscreteData discreteData) {
		if(discreteData == null){
			throw new IllegalArgumentException("The arguments cannot be null");
		}
		if((discreteData.getSampleDimension() != DIMENSION) 
				|| (discreteData.getDataDimension() !=_dataDim)){
			throw new IllegalArgumentException("The dimensions of the argument must match this function.");
		}
		IDataPoint dataPoint = discreteData.getDataPrototype();
		// Walks the argument's sampling, not this one. A sample of it that this sampling lacks
		// makes the inner set throw, leaving the points copied before it in place.
		for(ISample sample : discreteData.getSampling()){
			discreteData.get(sample, dataPoint);
			set(sample, dataPoint);
		}
	}

	@Override
	public void get(ISample sample, IDataPoint dataPoint) {
		if((sample == null) || (dataPoint == null)) {
			throw new IllegalArgumentException("The arguments cannot be null");
		}
		if((sample.getDimension() != DIMENSION) 
				|| (dataPoint.getDimension() !=_dataDim)){
			throw new IllegalArgumentException("The argument dimensions do not match the function.");
		}
		if(!_sampling.contains(sample)) {
			throw new IllegalArgumentException(
					"The function is not defined at the given point.");
		}
		dataPoint.set(_data[sample.get(U_INDEX)][sample.get(V_INDEX)]);

	}

	@Override
	public void get(IDiscreteData discreteData) {
		if(discreteData == null){
			throw new IllegalArgumentException("The arguments cannot be null");
		}
		if((discreteData.getSampleDimension() != DIMENSION) 
				|| (discreteData.getDataDimension() !=_dataDim)){
			throw new IllegalArgumentException("The dimensions of the argument must match this function.");
		}
		IDataPoint dataPoint = discreteData.getDataPrototype();
		// Reads each point from this object at the argument's samples and writes it into the
		// argument through one reused data point.
		for(ISample sample : discreteData.getSampling()){
			get(sample, dataPoint);
			discreteData.set(sample, dataPoint);
		}

	}

	@Override
	public IDiscreteData getPrototype() {
		// Builds new cells on the same sampling reference, so the new object shares the sampling
		// but none of this object's values.
		return new DiscreteData2D(_sampling, _prototype);
	}

	@Override
	public IDataPoint getDataPrototype() {
		return _prototype.getPrototype();
	}

	@Override
	public int getDataDimension() {
		return _dataDim;
	}

	@Override
	public int getSampleDimension() {
		return DIMENSION;
	}

	@Override
	public ISampleDescriptor getSampling() {
		return _sampling;
	}

	/**
	 * Accepts any IDiscreteData, not only this class, when the samplings are equal, the data
	 * dimensions match and the points agree under IDataPoint.equals at each sample of this
	 * sampling.
	 */
	public boolean equals(Object other){
		if(other == this) return true;
		if(other instanceof IDiscreteData){
			IDiscreteData dis = (IDiscreteData) other;
			//Check the samplings
			if(!getSampling().equals(dis.getSampling())){
				return false;
			}
			//Check the data dimension
			if(dis.getDataDimension() != getDataDimension()){
				return false;
			}
			//Check the values
			IDataPoint lhs = dis.getDataPrototype();
			IDataPoint rhs = this.getDataPrototype();
			for(ISample p : this.getSampling()){
				dis.get(p, lhs);
				this.get(p, rhs);
				if(!lhs.equals(rhs)){
					return false;
				}
			}

			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public String toString() {
		return "[DiscreteData2D, DataDimension: " + _dataDim + ", sampling: " +
				_sampling.toString() + "]";
	}
}

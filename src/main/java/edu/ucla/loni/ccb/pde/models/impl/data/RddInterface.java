/*
 * Presents selected samples of a 2-D grid of data as a flat, indexed data set, with values passed
 * through unchanged. Each index is turned into a grid sample (u, v) through the mapping, and then
 * the grid is read or written at that sample. The neighborhood read repeats this for every
 * neighbor offset. All calls share one sample buffer and one data-point buffer held in fields.
 */
package edu.ucla.loni.ccb.pde.models.impl.data;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.DiscreteDataFactory;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.discretedata.models.ISampleDescriptor;
import edu.ucla.loni.ccb.pde.models.DataSetInterface;
import edu.ucla.loni.ccb.pde.models.NeighborhoodData;
import edu.ucla.loni.ccb.pde.models.NeighborhoodDataSetInterface;
import edu.ucla.loni.ccb.pde.util.SubRectIndexMapping;

/**
 * An adaptor class from an IDiscreteData to DataSetInterface, subject
 * to a sampling mapping.
 * 
 * @see edu.ucla.loni.ccb.pde.util.SubRectIndexMapping
 */
public class RddInterface implements NeighborhoodDataSetInterface {

	/**
	 * Grid that holds the values; reads and writes through this adaptor go straight to it.
	 */
	private IDiscreteData _data;
	/**
	 * Translates a flat index into grid indices u and v; the constructor requires its width and
	 * height to equal the grid's sample counts.
	 */
	private SubRectIndexMapping _mapping;
	private ISample _sampleBuffer;
	private IDataPoint _dataPointBuffer;

	public RddInterface(IDiscreteData data, SubRectIndexMapping mapping) {
		// Only 2-D grids are accepted, because the mapping supplies exactly two indices per
		// element.
		if (data.getSampleDimension() != 2) {
			throw new IllegalArgumentException("The given data must have sample dimension 2");
		}
		if (data.getSampling().getNum(0) != mapping.getWidth() || data.getSampling().getNum(1) != mapping.getHeight()) {
			throw new IllegalArgumentException("The given data and mapping must have matching dimensions.");
		}
		_data =data;
		_mapping = mapping;
		// Scratch sample and point are taken from the grid's prototypes so they match its sample
		// and data shapes.
		_sampleBuffer = _data.getSampling().getSamplePrototype();
		_dataPointBuffer = _data.getDataPrototype();
	}

	public ISampleDescriptor getSampling() {
		return _data.getSampling();
	}

	public IDiscreteData getDiscreteData() {
		return _data;
	}

	public SubRectIndexMapping getMapping() {
		return _mapping;
	}

	@Override
	public void get(int index, IDataPoint out) {
		// Example: if index 3 maps to (5, 7), out receives the value stored at sample (5, 7).
		_sampleBuffer.set(0, _mapping.getU(index));
		_sampleBuffer.set(1, _mapping.getV(index));
		_data.get(_sampleBuffer, out);
	}

	/* (non-Javadoc)
	 * @see edu.ucla.loni.ccb.pde.models.NeighborhoodDataSetInterface#get(int, edu.ucla.loni.ccb.pde.models.NeighborhoodData)
	 */
	@Override
	public void get(int index, NeighborhoodData out) {
		// The sample is rebuilt from the mapping on every pass because the previous pass shifted
		// it by that neighbor's offset.
		for (NeighborhoodData.NEIGHBOR neighbor : NeighborhoodData.NEIGHBOR.values()) {
			_sampleBuffer.set(0, _mapping.getU(index));
			_sampleBuffer.set(1, _mapping.getV(index));
			_sampleBuffer.set(0, _sampleBuffer.get(0) + neighbor.getDX());
			_sampleBuffer.set(1, _sampleBuffer.get(1) + neighbor.getDY());
			_data.get(_sampleBuffer, _dataPointBuffer);
			out.set(neighbor, _dataPointBuffer);
		}
	}

	@Override
	public int getNum() {
		// The count is the number of mapped samples, which may be fewer than the grid's samples.
		return _mapping.size();
	}

	@Override
	public void set(int index, IDataPoint in) {
		_sampleBuffer.set(0, _mapping.getU(index));
		_sampleBuffer.set(1, _mapping.getV(index));
		_data.set(_sampleBuffer, in);
	}

	@Override
	public NeighborhoodDataSetInterface createBuffer() {
		// Wraps a new data object obtained from the grid's getPrototype and reuses the same
		// mapping object, so both adaptors index the same samples.
		return new RddInterface(_data.getPrototype(), _mapping);
	}

	@Override
	public NeighborhoodDataSetInterface createBuffer(int dimension) {
		// Same sampling as this grid, but with double-precision points of the requested dimension.
		IDiscreteData newData = DiscreteDataFactory.create(_data.getSampling(), DataPointFactory.create(DataPrecision.DOUBLE, dimension));
		return new RddInterface(newData, _mapping);
	}
	
	@Override
	public void set(DataSetInterface other) {
		// Loops over this set's count and reads the other set at the same indices, writing each
		// value unchanged to the mapped sample.
		for (int i = 0; i < this.getNum(); i++) {
			other.get(i, _dataPointBuffer);
			set(i, _dataPointBuffer);
		}
	}

	@Override
	public int getDimension() {
		// This is the length of each data point, not the grid's sample dimension, which is always
		// 2 here.
		return _data.getDataDimension();
	}
}

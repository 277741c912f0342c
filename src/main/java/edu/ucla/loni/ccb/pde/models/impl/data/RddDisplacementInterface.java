/*
 * Presents selected samples of a 2-D grid of data as a flat, indexed set of displacements. Reads
 * return the stored value minus the sample's coordinates, and writes store the given value plus
 * those coordinates. Each index is turned into a grid sample (u, v) through the mapping before the
 * grid is read or written. The neighborhood read repeats this for every neighbor offset. All calls
 * share the same sample, data-point and coordinate buffers held in fields.
 */
package edu.ucla.loni.ccb.pde.models.impl.data;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.DiscreteDataFactory;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.discretedata.models.ISampleCoordinates;
import edu.ucla.loni.ccb.discretedata.models.ISampleDescriptor;
import edu.ucla.loni.ccb.discretedata.util.DataPointOperations;
import edu.ucla.loni.ccb.pde.models.DataSetInterface;
import edu.ucla.loni.ccb.pde.models.NeighborhoodData;
import edu.ucla.loni.ccb.pde.models.NeighborhoodDataSetInterface;
import edu.ucla.loni.ccb.pde.util.SubRectIndexMapping;

/**
 * An adaptor class from an IDiscreteData to DataSetInterface, subject
 * to a sampling mapping. This class supports displacement vector data,
 * and during get, sample coordinates are subtracted.
 * 
 * @see edu.ucla.loni.ccb.pde.util.SubRectIndexMapping
 */
public class RddDisplacementInterface implements NeighborhoodDataSetInterface {

	/**
	 * Grid whose stored values are positions, meaning coordinates plus displacement, as implied by
	 * the subtraction in get and the addition in set.
	 */
	private IDiscreteData _data;
	/**
	 * Translates a flat index into grid indices u and v; the constructor requires its width and
	 * height to equal the grid's sample counts.
	 */
	private SubRectIndexMapping _mapping;
	private ISample _sampleBuffer;
	private IDataPoint _dataPointBuffer;
	private ISampleCoordinates _coordBuffer;

	public RddDisplacementInterface(IDiscreteData data, SubRectIndexMapping mapping) {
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
		// Scratch objects are taken from the grid's prototypes so they have the shapes that its
		// get, set and getCoordinates calls use.
		_sampleBuffer = _data.getSampling().getSamplePrototype();
		_dataPointBuffer = _data.getDataPrototype();
		_coordBuffer = _data.getSampling().getCoordPrototype();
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
		// Example: if index 3 maps to (5, 7), that sample stores (12.0, 9.5) and its coordinates
		// are (10.0, 9.0), then out ends as (2.0, 0.5).
		_sampleBuffer.set(0, _mapping.getU(index));
		_sampleBuffer.set(1, _mapping.getV(index));
		_data.get(_sampleBuffer, out);
		// subtract off coordinates
		_data.getSampling().getCoordinates(_sampleBuffer, _coordBuffer);
		DataPointOperations.minusEquals(out, _coordBuffer);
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
			// Coordinates are those of the shifted sample, not the centre, so each neighbor's
			// value is its own displacement.
			_data.getSampling().getCoordinates(_sampleBuffer, _coordBuffer);
			_data.get(_sampleBuffer, _dataPointBuffer);
			// subtract off coordinates
			DataPointOperations.minusEquals(_dataPointBuffer, _coordBuffer);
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
		// This is the inverse of get: for example, writing (2.0, 0.5) at coordinates (10.0, 9.0)
		// stores (12.0, 9.5).
		_sampleBuffer.set(0, _mapping.getU(index));
		_sampleBuffer.set(1, _mapping.getV(index));
		_data.getSampling().getCoordinates(_sampleBuffer, _coordBuffer);
		// add coordinates
		DataPointOperations.plus(in, _coordBuffer, _dataPointBuffer);
		_data.set(_sampleBuffer, _dataPointBuffer);
	}

	@Override
	public NeighborhoodDataSetInterface createBuffer() {
		// Wraps a new data object obtained from the grid's getPrototype and reuses the same
		// mapping object, so both adaptors index the same samples.
		return new RddDisplacementInterface(_data.getPrototype(), _mapping);
	}

	@Override
	public NeighborhoodDataSetInterface createBuffer(int dimension) {
		// Same sampling as this grid, but with double-precision points of the requested dimension.
		IDiscreteData newData = DiscreteDataFactory.create(_data.getSampling(), DataPointFactory.create(DataPrecision.DOUBLE, dimension));
		return new RddDisplacementInterface(newData, _mapping);
	}
	
	@Override
	public void set(DataSetInterface other) {
		// Loops over this set's count and reads the other set at the same indices. The values read
		// are treated as displacements, so set(int, IDataPoint) adds coordinates before storing
		// them.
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

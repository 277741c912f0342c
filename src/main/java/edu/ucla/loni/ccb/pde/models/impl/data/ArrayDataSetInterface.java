/*
 * Holds a fixed number of equal-length double vectors as the rows of a 2-D array, and copies
 * values in and out through IDataPoint objects rather than handing rows out. The element count and
 * dimension come from the array's shape, fixed at construction. The bulk set copies through one
 * scratch point owned by the instance.
 */
package edu.ucla.loni.ccb.pde.models.impl.data;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.pde.models.DataSetInterface;

/**
 * An implementation of DataSetInterface that stores the actual data
 * in a 2D double array.
 */
public class ArrayDataSetInterface implements DataSetInterface {

	/**
	 * One row per element and one column per component; the constructor's checks keep both lengths
	 * at least 1, so _data[0] always exists for getDimension and createBuffer.
	 */
	private double[][] _data;
	/**
	 * Scratch point with this set's dimension, reused by set(DataSetInterface) to move each
	 * element from the other set into a row.
	 */
	private IDataPoint _buffer;

	public ArrayDataSetInterface(int num, int dimension) {
		if (num < 1) {
			throw new IllegalArgumentException("The number of elements must be positive.");
		}
		if (dimension < 1) {
			throw new IllegalArgumentException("The dimension must be positive.");
		}
		this._data = new double[num][dimension];
		_buffer = DataPointFactory.create(DataPrecision.DOUBLE, dimension);
	}

	/* (non-Javadoc)
	 * @see edu.ucla.loni.ccb.pde.models.DataSetInterface#createBuffer()
	 */
	@Override
	public DataSetInterface createBuffer() {
		// Builds a new instance of the same shape. Its values start at 0.0 because Java zero-fills
		// new arrays, and nothing is copied from this set.
		return new ArrayDataSetInterface(_data.length, _data[0].length);
	}

	/* (non-Javadoc)
	 * @see edu.ucla.loni.ccb.pde.models.DataSetInterface#createBuffer(int)
	 */
	@Override
	public DataSetInterface createBuffer(int newDimension) {
		// Keeps the element count but changes the vector length; a newDimension below 1 throws
		// IllegalArgumentException.
		return new ArrayDataSetInterface(_data.length, newDimension);
	}

	/* (non-Javadoc)
	 * @see edu.ucla.loni.ccb.pde.models.DataSetInterface#get(int, edu.ucla.loni.ccb.discretedata.models.IDataPoint)
	 */
	@Override
	public void get(int index, IDataPoint out) {
		// An index outside 0..getNum()-1 throws ArrayIndexOutOfBoundsException from the array
		// access.
		out.set(_data[index]);
	}

	/* (non-Javadoc)
	 * @see edu.ucla.loni.ccb.pde.models.DataSetInterface#getDimension()
	 */
	@Override
	public int getDimension() {
		return _data[0].length;
	}

	/* (non-Javadoc)
	 * @see edu.ucla.loni.ccb.pde.models.DataSetInterface#getNum()
	 */
	@Override
	public int getNum() {
		return _data.length;
	}

	/* (non-Javadoc)
	 * @see edu.ucla.loni.ccb.pde.models.DataSetInterface#set(int, edu.ucla.loni.ccb.discretedata.models.IDataPoint)
	 */
	@Override
	public void set(int index, IDataPoint in) {
		// The point writes its components into the stored row, so the row itself is updated in
		// place.
		in.get(_data[index]);
	}
	
	/* (non-Javadoc)
	 * @see edu.ucla.loni.ccb.pde.models.DataSetInterface#set(edu.ucla.loni.ccb.pde.models.DataSetInterface)
	 */
	@Override
	public void set(DataSetInterface other) {
		// The bound is the other set's count. If the other set is smaller, the remaining rows keep
		// their values; if it is larger, _data[i] throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < other.getNum(); i++) {
			other.get(i, _buffer);
			_buffer.get(_data[i]);
		}
	}
}

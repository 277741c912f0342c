/*
 * Holds coefficient data for a range of indices, either as one shared value for every index or as
 * one value per index, and copies the value for an index into an object the caller supplies. The
 * array constructor keeps a reference to the given array itself, not a copy.
 */
package edu.ucla.loni.ccb.pde.models;

public class CoefficientDataSet implements CoefficientDataSetInterface {

	private static final int FIRST_ELEMENT = 0;
	
	private enum MODE {
		CONSTANT,
		VARYING
	}
	
	/**
	 * The pde mode (constant or varying)
	 */
	private MODE _mode;
	
	/**
	 * The data, either the constant or varying data
	 */
	private CoefficientData[] _cd;
	
	/**
	 * Count of valid indices; in constant mode this is the requested count, while the backing
	 * array holds a single element.
	 */
	private int _num;
	
	public CoefficientDataSet(final CoefficientData[] data) {
		if (data.length == 0) {
			throw new IllegalArgumentException(
					"There must be at least one element in the input array.");
		}
		
		for (int i=0; i<data.length; i++) {
			if (data[i] == null) {
				throw new IllegalArgumentException(
						"There must be no null elements in the input array.");
			}
		}
		
		_mode = MODE.VARYING;
		_cd = data;
		_num = data.length;
	}
	
	public CoefficientDataSet(final int numElements, final CoefficientData data) {
		if (numElements < 1) {
			throw new IllegalArgumentException(
					"The number of elements must be positive.");
		}
		
		_mode = MODE.CONSTANT;
		_cd = new CoefficientData[]{data};
		_num = numElements;
	}
	
	/**
	 * Constant mode ignores i after the range check, so with numElements 5, get(3) copies the one
	 * stored value.
	 */
	public void get(final int i, final CoefficientData data) {
		if ((i < 0) || (i >= _num)) {
			throw new IllegalArgumentException(
					"The given index is not valid.");
		}
		
		switch (_mode) {
			case CONSTANT:
				data.set(_cd[FIRST_ELEMENT]);
				break;
			case VARYING:
				data.set(_cd[i]);
				break;
		}
	}
	
	public int getNum() {
		return _num;
	}

	/**
	 * Returns the same count as getNum.
	 */
	public int num() {
		return _num;
	}
}

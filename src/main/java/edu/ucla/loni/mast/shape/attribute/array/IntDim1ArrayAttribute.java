/*
 * Holds an int[] as a one-dimensional number attribute, copying the array unless the copy flag is
 * false.
 */
package edu.ucla.loni.mast.shape.attribute.array;

/**
 * 1-dimensional attribute of int values.
 */
public class IntDim1ArrayAttribute extends NumberDim1ArrayAttribute {

	public IntDim1ArrayAttribute(String id, int[] values) {
		this(id, values, true);
	}

	public IntDim1ArrayAttribute(String id, int[] values, boolean copy) {
		super();
		this._init(id, values, int.class, copy);
	}
}

/*
 * Holds a long[] as a one-dimensional number attribute, copying the array unless the copy flag is
 * false.
 */
package edu.ucla.loni.mast.shape.attribute.array;

/**
 * 1-dimensional attribute of long values.
 */
public class LongDim1ArrayAttribute extends NumberDim1ArrayAttribute {

	public LongDim1ArrayAttribute(String id, long[] values) {
		this(id, values, true);
	}

	public LongDim1ArrayAttribute(String id, long[] values, boolean copy) {
		super();
		this._init(id, values, long.class, copy);
	}
}

/*
 * Holds a short[] as a one-dimensional number attribute, copying the array unless the copy flag is
 * false.
 */
package edu.ucla.loni.mast.shape.attribute.array;

/**
 * 1-dimensional attribute of short values.
 */
public class ShortDim1ArrayAttribute extends NumberDim1ArrayAttribute {

	public ShortDim1ArrayAttribute(String id, short[] values) {
		this(id, values, true);
	}

	public ShortDim1ArrayAttribute(String id, short[] values, boolean copy) {
		super();
		this._init(id, values, short.class, copy);
	}
}

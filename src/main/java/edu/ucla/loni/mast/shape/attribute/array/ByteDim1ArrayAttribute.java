/*
 * Holds a byte[] as a one-dimensional number attribute, copying the array unless the copy flag is
 * false.
 */
package edu.ucla.loni.mast.shape.attribute.array;

/**
 * 1-dimensional attribute of byte values.
 */
public class ByteDim1ArrayAttribute extends NumberDim1ArrayAttribute {

	public ByteDim1ArrayAttribute(String id, byte[] values) {
		this(id, values, true);
	}

	public ByteDim1ArrayAttribute(String id, byte[] values, boolean copy) {
		super();
		this._init(id, values, byte.class, copy);
	}
}

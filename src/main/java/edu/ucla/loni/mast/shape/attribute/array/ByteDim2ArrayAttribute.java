/*
 * Holds a byte[][] as a two-dimensional number attribute, copying the array unless the copy flag
 * is false.
 */
package edu.ucla.loni.mast.shape.attribute.array;

/**
 * 2-dimensional attribute of byte values.
 */
public class ByteDim2ArrayAttribute extends NumberDim2ArrayAttribute {

	public ByteDim2ArrayAttribute(String id, byte[][] values) {
		this(id, values, true);
	}

	public ByteDim2ArrayAttribute(String id, byte[][] values, boolean copy) {
		super();
		this._init(id, values, byte.class, copy);
	}
}

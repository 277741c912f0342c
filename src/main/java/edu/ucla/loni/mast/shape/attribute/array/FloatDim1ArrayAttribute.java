/*
 * Holds a float[] as a one-dimensional number attribute, copying the array unless the copy flag is
 * false.
 */
package edu.ucla.loni.mast.shape.attribute.array;

/**
 * 1-dimensional attribute of float values.
 */
public class FloatDim1ArrayAttribute extends NumberDim1ArrayAttribute {

	public FloatDim1ArrayAttribute(String id, float[] values) {
		this(id, values, true);
	}

	public FloatDim1ArrayAttribute(String id, float[] values, boolean copy) {
		super();
		this._init(id, values, float.class, copy);
	}
}

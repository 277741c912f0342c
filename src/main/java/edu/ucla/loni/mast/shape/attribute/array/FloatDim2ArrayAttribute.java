/*
 * Holds a float[][] as a two-dimensional number attribute, copying the array unless the copy flag
 * is false.
 */
package edu.ucla.loni.mast.shape.attribute.array;

/**
 * 2-dimensional attribute of float values.
 */
public class FloatDim2ArrayAttribute extends NumberDim2ArrayAttribute {

	public FloatDim2ArrayAttribute(String id, float[][] values) {
		this(id, values, true);
	}

	public FloatDim2ArrayAttribute(String id, float[][] values, boolean copy) {
		super();
		this._init(id, values, float.class, copy);
	}
}

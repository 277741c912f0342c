/*
 * Holds a float[][][] directly on the N-dimensional base, so its asX() results come back as
 * Object; the array is copied unless copy is false.
 */
package edu.ucla.loni.mast.shape.attribute.array;

/**
 * Three-dimensional attribute of float values.
 */
public class FloatDim3ArrayAttribute extends NDimNumberArrayAttribute {

	public FloatDim3ArrayAttribute(String id, float[][][] values) {
		this(id, values, true);
	}

	public FloatDim3ArrayAttribute(String id, float[][][] values, boolean copy) {
		super();
		this._init(id, values, float.class, copy);
	}
}

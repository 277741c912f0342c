/*
 * Holds a double[] as a one-dimensional number attribute, copying the array unless the copy flag
 * is false.
 */
package edu.ucla.loni.mast.shape.attribute.array;

/**
 * 1-dimensional attribute of double values.
 */
public class DoubleDim1ArrayAttribute extends NumberDim1ArrayAttribute {

	public DoubleDim1ArrayAttribute(String id, double[] values) {
		this(id, values, true);
	}

	public DoubleDim1ArrayAttribute(String id, double[] values, boolean copy) {
		super();
		this._init(id, values, double.class, copy);
	}
}

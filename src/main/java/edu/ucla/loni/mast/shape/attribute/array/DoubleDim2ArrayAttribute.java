/*
 * Holds a double[][] as a two-dimensional number attribute, copying the array unless the copy flag
 * is false, with asX() returning X[][].
 */
package edu.ucla.loni.mast.shape.attribute.array;

/**
 * 2-dimensional attribute of double values.
 */
public class DoubleDim2ArrayAttribute extends NumberDim2ArrayAttribute {

	public DoubleDim2ArrayAttribute(String id, double[][] values) {
		this(id, values, true);
	}

	public DoubleDim2ArrayAttribute(String id, double[][] values, boolean copy) {
		super();
		this._init(id, values, double.class, copy);
	}
}

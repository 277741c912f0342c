/*
 * Holds an int[][] as a two-dimensional number attribute, copying the array unless the copy flag
 * is false.
 */
package edu.ucla.loni.mast.shape.attribute.array;

/**
 * 2-dimensional attribute of int values.
 */
public class IntDim2ArrayAttribute extends NumberDim2ArrayAttribute {

	public IntDim2ArrayAttribute(String id, int[][] values) {
		this(id, values, true);
	}

	public IntDim2ArrayAttribute(String id, int[][] values, boolean copy) {
		super();
		this._init(id, values, int.class, copy);
	}
}

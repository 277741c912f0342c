/*
 * Holds a short[][] as a two-dimensional number attribute, copying the array unless the copy flag
 * is false.
 */
package edu.ucla.loni.mast.shape.attribute.array;

/**
 * 2-dimensional attribute of short values.
 */
public class ShortDim2ArrayAttribute extends NumberDim2ArrayAttribute {

	public ShortDim2ArrayAttribute(String id, short[][] values) {
		this(id, values, true);
	}

	public ShortDim2ArrayAttribute(String id, short[][] values, boolean copy) {
		super();
		this._init(id, values, short.class, copy);
	}
}

/*
 * Holds a long-valued number array of one to six dimensions under a string id, and offers setLong
 * for writing single elements. Every constructor calls super() and then _init with the values,
 * long.class as element type and a copy flag; the six constructors without the flag pass true.
 */
package edu.ucla.loni.mast.shape.attribute.array;

public class LongDimNArrayAttribute extends NDimNumberArrayAttribute {

	public LongDimNArrayAttribute(String id, long[] values) {
		super();
		this._init(id, values, long.class, true);
	}

	public LongDimNArrayAttribute(String id, long[][] values) {
		super();
		this._init(id, values, long.class, true);
	}

	public LongDimNArrayAttribute(String id, long[][][] values) {
		super();
		this._init(id, values, long.class, true);
	}

	public LongDimNArrayAttribute(String id, long[][][][] values) {
		super();
		this._init(id, values, long.class, true);
	}

	public LongDimNArrayAttribute(String id, long[][][][][] values) {
		super();
		this._init(id, values, long.class, true);
	}

	public LongDimNArrayAttribute(String id, long[][][][][][] values) {
		super();
		this._init(id, values, long.class, true);
	}

	/**
	 * The copy flag goes straight to _init, which decides how the given array is stored; the other
	 * overloads below differ only in array rank.
	 */
	public LongDimNArrayAttribute(String id, long[] values, boolean copy) {
		super();
		this._init(id, values, long.class, copy);
	}

	public LongDimNArrayAttribute(String id, long[][] values, boolean copy) {
		super();
		this._init(id, values, long.class, copy);
	}

	public LongDimNArrayAttribute(String id, long[][][] values, boolean copy) {
		super();
		this._init(id, values, long.class, copy);
	}

	public LongDimNArrayAttribute(String id, long[][][][] values, boolean copy) {
		super();
		this._init(id, values, long.class, copy);
	}

	public LongDimNArrayAttribute(String id, long[][][][][] values, boolean copy) {
		super();
		this._init(id, values, long.class, copy);
	}

	public LongDimNArrayAttribute(String id, long[][][][][][] values, boolean copy) {
		super();
		this._init(id, values, long.class, copy);
	}

	/**
	 * Set the element at the given multi-dimensional index.
	 */
	public void setLong(int[] index, long value) throws IllegalArgumentException {
		// The index array gives one position, one entry per dimension, and the long is handed to
		// setElement, with IllegalArgumentException as the declared failure.
		this.setElement(index, value);

	}//end set

	public String toString() {
		StringBuffer buf = new StringBuffer();
		// If getDimension() returns 3 and the id is "depth", the text is "LongDim3ArrayAttribute
		// ID: depth |".
		buf.append("LongDim" + this.getDimension() + "ArrayAttribute ID: " + this._id + " |");
		return buf.toString();
	}

}//end LongDimNArrayAttribute

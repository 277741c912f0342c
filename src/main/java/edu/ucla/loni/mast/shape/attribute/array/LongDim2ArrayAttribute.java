package edu.ucla.loni.mast.shape.attribute.array;

/**
 * Two-dimensional attribute of long values, stored with long.class as its element type.
 */
public class LongDim2ArrayAttribute extends NumberDim2ArrayAttribute 
	implements INumberDim2ArrayAttribute {

	public LongDim2ArrayAttribute(String id, long[][] values) {
		super();
		// Copies the input by default, so later changes to the caller's array do not reach this
		// attribute.
		this._init(id, values, long.class, true);
	}

	public LongDim2ArrayAttribute(String id, long[][] values, boolean copy) {
		super();
		this._init(id, values, long.class, copy);
	}

	/**
	 * Get the string description of this Object, made of its dimension
	 * and its id.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("LongDim " + this.getDimension() + "ArrayAttribute ID: " + this._id + " |");
		return buf.toString();
	}

}//end LongDim2ArrayAttribute

package edu.ucla.loni.mast.shape.attribute.array;

/**
 * Short attribute of one to six levels; the constructor overload chosen fixes the depth.
 */
public class ShortDimNArrayAttribute extends NDimNumberArrayAttribute {

	/**
	 * Each overload takes a different array depth, one to six levels, and passes it to the same
	 * initializer with short.class.
	 */
	public ShortDimNArrayAttribute(String id, short[] values) {
		// These six overloads always pass copy as true.
		super();
		this._init(id, values, short.class, true);
	}

	public ShortDimNArrayAttribute(String id, short[][] values) {
		super();
		this._init(id, values, short.class, true);
	}

	public ShortDimNArrayAttribute(String id, short[][][] values) {
		super();
		this._init(id, values, short.class, true);
	}

	public ShortDimNArrayAttribute(String id, short[][][][] values) {
		super();
		this._init(id, values, short.class, true);
	}

	public ShortDimNArrayAttribute(String id, short[][][][][] values) {
		super();
		this._init(id, values, short.class, true);
	}

	public ShortDimNArrayAttribute(String id, short[][][][][][] values) {
		super();
		this._init(id, values, short.class, true);
	}

	/**
	 * With copy false the attribute may share the caller's array, so the caller should not change
	 * it afterwards.
	 */
	public ShortDimNArrayAttribute(String id, short[] values, boolean copy) {
		super();
		this._init(id, values, short.class, copy);
	}

	public ShortDimNArrayAttribute(String id, short[][] values, boolean copy) {
		super();
		this._init(id, values, short.class, copy);
	}

	public ShortDimNArrayAttribute(String id, short[][][] values, boolean copy) {
		super();
		this._init(id, values, short.class, copy);
	}

	public ShortDimNArrayAttribute(String id, short[][][][] values, boolean copy) {
		super();
		this._init(id, values, short.class, copy);
	}

	public ShortDimNArrayAttribute(String id, short[][][][][] values, boolean copy) {
		super();
		this._init(id, values, short.class, copy);
	}

	public ShortDimNArrayAttribute(String id, short[][][][][][] values, boolean copy) {
		super();
		this._init(id, values, short.class, copy);
	}

	/**
	 * Set the element at the given multi-dimensional index.
	 */
	public void setShort(int[] index, short value) throws IllegalArgumentException {
		// Index checks and the IllegalArgumentException come from setElement; this method only
		// fixes the value type to short.
		this.setElement(index, value);

	}//end set

	/**
	 * Only the dimension and id are written, never the element values.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("ShortDim" + this.getDimension() + "ArrayAttribute ID: " + this._id + " |");
		return buf.toString();
	}

}//end ShortDimNArrayAttribute

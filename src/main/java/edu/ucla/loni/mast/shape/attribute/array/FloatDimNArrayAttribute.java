package edu.ucla.loni.mast.shape.attribute.array;

/**
 * A float attribute of any depth from one to six levels. toString names it by depth, for example
 * FloatDim4ArrayAttribute for float[][][][].
 */
public class FloatDimNArrayAttribute extends NDimNumberArrayAttribute {

	/**
	 * Each overload takes a different array depth, one to six levels, and passes it to the same
	 * initializer with float.class.
	 */
	public FloatDimNArrayAttribute(String id, float[] values) {
		super();
		// The forms without a copy flag always copy, so the attribute never shares the caller's
		// array.
		this._init(id, values, float.class, true);
	}

	public FloatDimNArrayAttribute(String id, float[][] values) {
		super();
		this._init(id, values, float.class, true);
	}

	public FloatDimNArrayAttribute(String id, float[][][] values) {
		super();
		this._init(id, values, float.class, true);
	}

	public FloatDimNArrayAttribute(String id, float[][][][] values) {
		super();
		this._init(id, values, float.class, true);
	}

	public FloatDimNArrayAttribute(String id, float[][][][][] values) {
		super();
		this._init(id, values, float.class, true);
	}

	public FloatDimNArrayAttribute(String id, float[][][][][][] values) {
		super();
		this._init(id, values, float.class, true);
	}

	/**
	 * With copy false the attribute may share the caller's array, so the caller should not change
	 * it afterwards.
	 */
	public FloatDimNArrayAttribute(String id, float[] values, boolean copy) {
		super();
		this._init(id, values, float.class, copy);
	}

	public FloatDimNArrayAttribute(String id, float[][] values, boolean copy) {
		super();
		this._init(id, values, float.class, copy);
	}

	public FloatDimNArrayAttribute(String id, float[][][] values, boolean copy) {
		super();
		this._init(id, values, float.class, copy);
	}

	public FloatDimNArrayAttribute(String id, float[][][][] values, boolean copy) {
		super();
		this._init(id, values, float.class, copy);
	}

	public FloatDimNArrayAttribute(String id, float[][][][][] values, boolean copy) {
		super();
		this._init(id, values, float.class, copy);
	}

	public FloatDimNArrayAttribute(String id, float[][][][][][] values, boolean copy) {
		super();
		this._init(id, values, float.class, copy);
	}

	/**
	 * Set the element at the given multi-dimensional index.
	 */
	public void setFloat(int[] index, float value) throws IllegalArgumentException {
		// Index checks and the IllegalArgumentException come from setElement; this method only
		// fixes the value type to float.
		this.setElement(index, value);

	}//end set

	/**
	 * Shows only the depth and the id, never the values.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("FloatDim" + this.getDimension() + "ArrayAttribute ID: " + this._id + " |");
		return buf.toString();
	}

}//end FloatDimNArrayAttribute

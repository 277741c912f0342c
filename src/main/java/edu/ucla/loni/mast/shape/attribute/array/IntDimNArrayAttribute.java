package edu.ucla.loni.mast.shape.attribute.array;

/**
 * An int attribute of any depth from one to six levels. toString names it by depth, for example
 * IntDim3ArrayAttribute for int[][][].
 */
public class IntDimNArrayAttribute extends NDimNumberArrayAttribute {

	/**
	 * Each overload takes a different array depth, one to six levels, and passes it to the same
	 * initializer with int.class.
	 */
	public IntDimNArrayAttribute(String id, int[] values) {
		super();
		// The forms without a copy flag always copy, so the attribute never shares the caller's
		// array.
		this._init(id, values, int.class, true);
	}

	public IntDimNArrayAttribute(String id, int[][] values) {
		super();
		this._init(id, values, int.class, true);
	}

	public IntDimNArrayAttribute(String id, int[][][] values) {
		super();
		this._init(id, values, int.class, true);
	}

	public IntDimNArrayAttribute(String id, int[][][][] values) {
		super();
		this._init(id, values, int.class, true);
	}

	public IntDimNArrayAttribute(String id, int[][][][][] values) {
		super();
		this._init(id, values, int.class, true);
	}

	public IntDimNArrayAttribute(String id, int[][][][][][] values) {
		super();
		this._init(id, values, int.class, true);
	}

	/**
	 * With copy false the attribute may share the caller's array, so the caller should not change
	 * it afterwards.
	 */
	public IntDimNArrayAttribute(String id, int[] values, boolean copy) {
		super();
		this._init(id, values, int.class, copy);
	}

	public IntDimNArrayAttribute(String id, int[][] values, boolean copy) {
		super();
		this._init(id, values, int.class, copy);
	}

	public IntDimNArrayAttribute(String id, int[][][] values, boolean copy) {
		super();
		this._init(id, values, int.class, copy);
	}

	public IntDimNArrayAttribute(String id, int[][][][] values, boolean copy) {
		super();
		this._init(id, values, int.class, copy);
	}

	public IntDimNArrayAttribute(String id, int[][][][][] values, boolean copy) {
		super();
		this._init(id, values, int.class, copy);
	}

	public IntDimNArrayAttribute(String id, int[][][][][][] values, boolean copy) {
		super();
		this._init(id, values, int.class, copy);
	}

	/**
	 * Set the element at the given multi-dimensional index.
	 */
	public void setInt(int[] index, int value) throws IllegalArgumentException {
		// Index checks and the IllegalArgumentException come from setElement; this method only
		// fixes the value type to int.
		this.setElement(index, value);

	}//end set

	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("IntDim" + this.getDimension() + "ArrayAttribute ID: " + this._id + " |");
		return buf.toString();
	}

}//end IntDimNArrayAttribute

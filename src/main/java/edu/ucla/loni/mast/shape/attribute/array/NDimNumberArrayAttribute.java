/*
 * Stores a nested primitive array with its element type and per-dimension lengths, and reads,
 * writes and converts it through java.lang.reflect.Array so that one code path serves every
 * element type and depth. Subclasses call _init from their constructors; get, getElement and
 * setElement then work on _values, and every asX() goes through the recursive _convert. The
 * dimensions are measured only along the first element of each level, so the code relies on the
 * array being rectangular.
 */
package edu.ucla.loni.mast.shape.attribute.array;

import edu.ucla.loni.ccb.shape.attribute.Attribute;

import java.lang.reflect.Array;

/**
 * Base of the N-dimensional number array attributes. The values are a rectangular nested
 * primitive array (for example float[][]) of the element type given to _init; the asX() methods
 * return a copy of the same shape with elements of type X.
 */
public abstract class NDimNumberArrayAttribute extends Attribute implements INDimArrayAttribute {

	/**
	 * The nested array itself, either the caller's array or a converted copy.
	 */
	protected Object _values;
	/**
	 * Element type given to _init, such as float.class; it picks the setter in setElement and is
	 * what getDataClass returns.
	 */
	protected Class _dataType;
	/**
	 * Length per level, measured along the first element; a length of zero ends the measuring, so
	 * the deeper entries stay 0.
	 */
	protected int[] _dimensions;

	protected NDimNumberArrayAttribute() {
	}

	/**
	 * @param id attribute id
	 * @param values nested primitive array of the element type
	 * @param dataType element type, for example float.class
	 * @param copy whether the values are copied
	 */
	protected void _init(String id, Object values, Class dataType, boolean copy) {
		// A null or non-array value fails here, before any field is changed.
		if (values == null || !values.getClass().isArray()) {
			throw new IllegalArgumentException("Attribute values must be an array");
		}
		_id = id;
		_dataType = dataType;
		// With copy true the array goes through _convert with its own element type, which gives a
		// deep copy of the same shape.
		_values = copy ? _convert(values, dataType) : values;
		int depth = 0;
		// The depth comes from the class, not the data: float[][] gives 2 even when its outer
		// length is 0.
		for (Class c = values.getClass(); c.isArray(); c = c.getComponentType()) {
			depth++;
		}
		_dimensions = new int[depth];
		Object level = values;
		// Example: a float[3][4] gives {3, 4}; a float[3][0][5] stops at the zero and gives {3, 0,
		// 0}.
		for (int d = 0; d < depth; d++) {
			_dimensions[d] = Array.getLength(level);
			if (_dimensions[d] == 0) {
				break;
			}
			level = Array.get(level, 0);
		}
	}

	public int getDimension() {
		return _dimensions.length;
	}

	public int[] getDimensions() {
		// A clone, so changes to the returned array do not reach the stored lengths.
		return _dimensions.clone();
	}

	public Class getDataClass() {
		return _dataType;
	}

	public Object get() {
		return _values;
	}

	public void set(Object value) {
		// Re-runs _init without copying and keeps the id and element type; the new value's depth
		// and lengths replace the old ones.
		_init(_id, value, _dataType, false);
	}

	public Object getElement(int[] index) {
		// Array.get returns the element boxed, for example a Float for a float array.
		return Array.get(_row(index), index[index.length - 1]);
	}

	public void setElement(int[] index, Object value) {
		Object row = _row(index);
		int i = index[index.length - 1];
		// A value that is not a Number throws ClassCastException here, before anything is written.
		Number n = (Number) value;
		if (_dataType == float.class) {
			Array.setFloat(row, i, n.floatValue());
		} else if (_dataType == double.class) {
			Array.setDouble(row, i, n.doubleValue());
		} else if (_dataType == long.class) {
			Array.setLong(row, i, n.longValue());
		} else if (_dataType == int.class) {
			Array.setInt(row, i, n.intValue());
		} else if (_dataType == short.class) {
			Array.setShort(row, i, n.shortValue());
		} else if (_dataType == byte.class) {
			Array.setByte(row, i, n.byteValue());
		} else {
			// Element types with no primitive setter, such as Number, get the boxed value stored
			// as it is.
			Array.set(row, i, n);
		}
	}

	/**
	 * Walks all but the last index entry and returns the innermost array; for index {1, 2} on a
	 * float[3][4] it returns values[1], and the caller then uses entry 2. An entry out of range
	 * throws from Array.get.
	 */
	private Object _row(int[] index) {
		if (index.length != _dimensions.length) {
			throw new IllegalArgumentException("Index has " + index.length
					+ " entries; the array has " + _dimensions.length + " dimensions");
		}
		Object row = _values;
		for (int d = 0; d < index.length - 1; d++) {
			row = Array.get(row, index[d]);
		}
		return row;
	}

	public Object asByte() {
		return _convert(_values, byte.class);
	}

	public Object asShort() {
		return _convert(_values, short.class);
	}

	public Object asInt() {
		return _convert(_values, int.class);
	}

	public Object asLong() {
		return _convert(_values, long.class);
	}

	public Object asFloat() {
		return _convert(_values, float.class);
	}

	public Object asDouble() {
		return _convert(_values, double.class);
	}

	public Object asNumber() {
		return _convert(_values, Number.class);
	}

	/** A copy of the nested array with elements of the given type. */
	protected static Object _convert(Object values, Class type) {
		// Recurses level by level until it reaches a primitive or Number leaf array, then builds
		// each new level bottom-up.
		int length = Array.getLength(values);
		Class component = values.getClass().getComponentType();
		if (component.isArray()) {
			// The converted rows are kept first, so the outer array can be made with the rows'
			// real class, giving int[][] rather than Object[].
			Object first = null;
			Object[] rows = new Object[length];
			for (int i = 0; i < length; i++) {
				rows[i] = _convert(Array.get(values, i), type);
				first = rows[i];
			}
			Class rowClass = (first != null) ? first.getClass()
					: Array.newInstance(type, 0).getClass();
			Object out = Array.newInstance(rowClass, length);
			for (int i = 0; i < length; i++) {
				Array.set(out, i, rows[i]);
			}
			return out;
		}
		// Each leaf is boxed by Array.get and narrowed through Number's xValue methods, so 300
		// read as byte becomes 44 and 2.7f read as int becomes 2.
		Object out = Array.newInstance(type, length);
		for (int i = 0; i < length; i++) {
			Number n = (Number) Array.get(values, i);
			if (type == float.class) {
				Array.setFloat(out, i, n.floatValue());
			} else if (type == double.class) {
				Array.setDouble(out, i, n.doubleValue());
			} else if (type == long.class) {
				Array.setLong(out, i, n.longValue());
			} else if (type == int.class) {
				Array.setInt(out, i, n.intValue());
			} else if (type == short.class) {
				Array.setShort(out, i, n.shortValue());
			} else if (type == byte.class) {
				Array.setByte(out, i, n.byteValue());
			} else {
				// For Number.class the new array is a Number[] holding the boxed values.
				Array.set(out, i, n);
			}
		}
		return out;
	}
}

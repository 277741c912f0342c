package edu.ucla.loni.ccb.shape.attribute;

/**
 * Implements the ITupleArrayAttribute interface with a two-dimensional short
 * array.
 */
public class ShortTupleArrayAttribute extends NumberTupleArrayAttribute
    implements ITupleArrayAttribute {
  /** two-dimensional array representing the attribute*/
  private short[][] _values;

  /**
   * Create the attribute from an ID and its tuple values.
   * @param id ID representing the tuple attribute.
   * @param values representing the tuple attribute.
   */
  public ShortTupleArrayAttribute(String id, short values[][]) {
    // The clone is shallow, so the short rows stay shared with the caller.
    _id = id;

    // Clone to prevent sharing of the attribute array
    _values = values.clone();
  }

  /**
   * Get the size of the attribute array specified by index
   * @param index Index of the attribute array
   */
  public synchronized int elementSize(int index) {
    // A bad index throws ArrayIndexOutOfBoundsException, and a null row throws
    // NullPointerException.
    return _values[index].length;
  }

  /**
   * Get the size of the attribute.
   * @return int Size of the attribute.
   */
  public int size() {
    return _values.length;
  }

  /**
   * Get the size of the tuple attribute array specified by the index
   * @param index index of the tuple attribute array
   * @return int Size of the tuple attribute array specified by the index
   */
  public synchronized int tupleSize(int index) {
    return _values[index].length;
  }

  /**
   * Get the value of the attribute specified by index
   * @param index Index of the attribute.
   * @return Object Value of the attribute specified index
   * @exception IllegalArgumentException The error message
   */
  public Object getElement(int index) throws IllegalArgumentException {
    _isArrayIndex(index);
    if (index < _values.length && index >= 0) {
      // This returns a copy of the row, so callers cannot change stored values through it.
      return _values[index].clone();
    } else {
      throw new IllegalArgumentException("Invalid Index: " + index);
    }
  }

  /**
   * Get the value of the element. Must be used for the value of the index
   * of the array.
   * @param index Index of the element.
   * @param tupleIndex Index of the tuple
   * @return Object Value of the index of the element.
   * @exception IllegalArgumentException Error message
   */
  synchronized public Object getElement(int index, int tupleIndex)
      throws IllegalArgumentException {
    _isArrayIndex(index);

    if (index < _values.length && index >= 0) {
      // tupleIndex is not checked. A bad one throws ArrayIndexOutOfBoundsException. The value is
      // boxed freshly.
      return new Short(_values[index][tupleIndex]);
    } else {
      throw new IllegalArgumentException("Invalid Index: " + index);
    }
  }

  /**
   * Set the value of the element.
   * @param index Index of the element
   * @param element Value of the element
   * @exception IllegalArgumentException Error
   */
  public void setElement(int index, Object element)
      throws IllegalArgumentException {
    _isArrayIndex(index);

    // The element is the whole short array of one tuple.
    if (index < _values.length && index >= 0) {
      // A non-short[] element throws ClassCastException. The row is stored without copying.
      _values[index] = (short[]) element;
    } else {
      throw new IllegalArgumentException("Invalid Index: " + index);
    }
  }

  /**
   * Get the copy of the element.
   * @return Object A copy of the element
   */
  public Object get() {
    // The outer array is copied, and the rows are shared.
    return _values.clone();
  }

  /**
   * Set the value of the element.
   * @param values The new tuple array
   */
  public void set(Object values) {
    // The array is kept as given, with no copy.
    _values = (short[][]) values;
  }

  /**
   * Get the short value of the array specified by the index.
   * @param index index of the array
   * @return short[] The short value representing the array
   * @exception IllegalArgumentException Error message
   */
  public short[] getShort(int index) throws IllegalArgumentException {
    // The row lookup is done by the inherited asShort.
    return asShort(index);
  }

  /**
   * Set the array of short value specified by the index
   * @param index index of the array
   * @param value Values of the tuple
   * @exception IllegalArgumentException Error message
   */
  public void setShort(int index, short value[])
      throws IllegalArgumentException {
    // Only the upper bound is checked. The row is stored by reference.
    if (index >= _values.length) {
      throw new IllegalArgumentException("Invalid Index: " + index);
    }

    _values[index] = value;
  }

  /**
   * Extract the n-th element of every tuple as a new array attribute.
   */
  public IArrayAttribute extract(String id, int n)
      throws AttributeLengthException {
    int numElements = _values.length; // Total number of tuples

    // With 3 tuples and n = 2, the slice holds the third short of each tuple.
    short[] slice = new short[numElements];

    // Copy tuple at time
    _extractTupleSlice(id, n, slice);

    // Return as new ShortArrayAttribute id. Leave
    // off the tuple index number.
    return new ShortArrayAttribute(id, slice);
  }

  /**
   * Get the data class of the data array.
   * @return Class
   */
  public Class getDataClass() {
    // This is the primitive short.class, not Short.class.
    return short.class;
  }

  /**
   * Get the string representation of the data element.
   * @return String
   */
  @Override
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("ID: " + _id + " |");

    for (int i = 0; i < _values.length; i++) {
      final short[] tuple = _values[i];
      buf.append(" [");
      for (int j = 0; j < tuple.length; j++) {
        buf.append(tuple[j]);
        if (j < tuple.length - 1) {
          buf.append(",");
        }
      }
      buf.append("] ");
    }
    return buf.toString();
  }

  /**
   * Get an object of the appropriate type for holding one tuple.
   * @return Object
   */
  public Object getDataObject() {
    short[][] dataObject = new short[_values.length][];
    for (int i = 0; i < _values.length; i++) {
      // Null tuples stay null in the data object.
      if (_values[i] == null) {
        continue;
      }
      // A null row stays null, and other rows get a zero-filled array of equal length.
      dataObject[i] = new short[_values[i].length];
    }
    return dataObject;
  }

  /**
   * Copy the data from the attribute into an object that was gotten from
   * getDataObject().
   * @param dataObject The destination object.
   * @exception IllegalArgumentException Thrown if the type or size of dataObject
   * cannot accept the data.
   */
  public void get(Object dataObject) throws IllegalArgumentException {
    if (!(dataObject instanceof short[][])) {
      throw new IllegalArgumentException(
          "Argument to get(Object) must be a short [][] ");
    }

    short[][] copyTo = (short[][]) dataObject;
    // Only the tuple count must match. copyTo's rows are replaced.
    if (copyTo.length != _values.length) {
      throw new IllegalArgumentException("dataObject should have "
          + _values.length + " tuples but actually has " + copyTo.length
          + " tuples.");
    }

    for (int tuple = 0; tuple < _values.length; tuple++) {
      // A null row throws NullPointerException here, even though getDataObject allows it.
      copyTo[tuple] = _values[tuple].clone();
    }
  }

  /**
   * Extract slice data array.
   * @param id ID of the attribute.
   * @param n index
   * @param slice data array.
   * @exception AttributeLengthException error message
   */
  protected void _extractTupleSlice(String id, int n, short[] slice)
      throws AttributeLengthException {
    int numTuples = _values.length;
    // i is declared outside the loop so the catch can name the short tuple.
    int i = 0;
    try {
      for (i = 0; i < numTuples; i++) {
        slice[i] = _values[i][n];
      }
    } catch (ArrayIndexOutOfBoundsException e) {
      // Slots before the failing tuple are already filled. A negative n also ends here.
      throw new AttributeLengthException("Tuple to short at tuple #: " + i
          + " " + e.getMessage());
    }
  }

}

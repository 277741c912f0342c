package edu.ucla.loni.ccb.shape.attribute;

/**
 * Holds one tuple per row of a Number[][]. Rows may differ in length.
 */
public class NumberTupleArrayAttributeImpl extends NumberTupleArrayAttribute
    implements ITupleArrayAttribute {
  /**
   * A two-dimensional array of numbers representing the tuple attribute.
   */
  private Number[][] _values;

  /**
   * Create the attribute from an ID and its tuple values.
   * 
   * @param id
   *          ID representing the tuple attribute.
   * @param values
   *          representing the tuple attribute.
   */
  public NumberTupleArrayAttributeImpl(String id, Number[][] values) {
    // The clone copies only the outer array. The row arrays stay shared with the caller, so edits
    // to a caller's row show up here.
    _id = id;

    // Clone to prevent sharing of the attribute array
    _values = values.clone();
  }

  /**
   * Get the size of the attribute array specified by index
   * 
   * @param index
   *          Index of the attribute array
   */
  public synchronized int elementSize(int index) {
    // A bad index throws ArrayIndexOutOfBoundsException, and a null row throws
    // NullPointerException.
    return _values[index].length;
  }

  /**
   * Get the size of the attribute.
   * 
   * @return int Size of the attribute.
   */
  public synchronized int size() {
    // This counts tuples, not the numbers inside them.
    return _values.length;
  }

  /**
   * Get the size of the tuple attribute array specified by the index
   * 
   * @param index
   *          index of the tuple attribute array
   * @return int Size of the tuple attribute array specified by the index
   */
  public synchronized int tupleSize(int index) {
    // This is the same length that elementSize reports for the row.
    return _values[index].length;
  }

  /**
   * Get the value of the attribute specified by index
   * 
   * @param index
   *          Index of the attribute.
   * @exception IllegalArgumentException
   */
  public synchronized Object getElement(int index)
      throws IllegalArgumentException {
    // This returns the stored row itself, so changes the caller makes to it reach this attribute.
    return _values[index];
  }

  /**
   * Get the value the attribute specified by index and tupleIndex.
   * 
   * @param index
   *          index of the attribute value.
   * @param tupleIndex
   *          index of the tuple.
   * @return Object value of the attribute specified by index
   * @exception IllegalArgumentException
   */
  public synchronized Object getElement(int index, int tupleIndex)
      throws IllegalArgumentException {
    // Only the first index is checked here. A bad tupleIndex surfaces as
    // ArrayIndexOutOfBoundsException from the array read.
    _isArrayIndex(index); // First argument is array index no tuple

    // Reject array indexes outside the array with an IllegalArgumentException.
    if (index >= _values.length || index < 0) {
      throw new IllegalArgumentException("Invalid Index: " + index);
    }
    return _values[index][tupleIndex];
  }

  /**
   * Set the value for the attribute specified by index.
   * 
   * @param index
   *          index for the attribute.
   * @param element
   *          for the attribute.
   * @exception IllegalArgumentException
   */
  public synchronized void setElement(int index, Object element)
      throws IllegalArgumentException {
    _isArrayIndex(index); // First argument is array index no tuple

    if (index >= _values.length || index < 0) {
      throw new IllegalArgumentException("Invalid Index: " + index);
    }

    // An element that is not a Number[] throws ClassCastException. The row is stored without
    // copying.
    _values[index] = (Number[]) element;
  }

  /**
   * Get a clone copy of this attribute object.
   * 
   * @return Object
   */
  public synchronized Object get() {
    // The outer array is copied, but the rows are shared with the returned value.
    return _values.clone();
  }

  /**
   * Set the values array based on the input array passed in
   * 
   * @param values
   *          for the attribute.
   */
  public synchronized void set(Object values) {
    // The array is kept as given, with no copy, unlike the constructor.
    _values = (Number[][]) values;
  }

  /**
   * Get the value of the attribute by index and return as long[].
   * 
   * @param index
   *          of the attribute.
   * @return long[]
   * @exception IllegalArgumentException
   */
  public synchronized long[] getLong(int index)
      throws IllegalArgumentException {
    // The conversion is done by the inherited asLong.
    return asLong(index);
  }

  /**
   * Set the value with Number[] value by passing in index.
   * 
   * @param index
   *          for the Number value.
   * @param value
   *          for the attribute.
   * @exception IllegalArgumentException
   */
  public synchronized void setLong(int index, Number[] value)
      throws IllegalArgumentException {
    // Only the upper bound is checked. A negative index fails at the store with
    // ArrayIndexOutOfBoundsException.
    if (index >= _values.length) {
      throw new IllegalArgumentException("Invalid Index: " + index);
    }
    _values[index] = value;
  }

  /**
   * Extract the n-th element of every tuple as a new array attribute.
   * 
   * @param id
   *          ID of the new attribute.
   * @param n
   *          index within each tuple.
   * @return IArrayAttribute holding the extracted elements.
   * @exception AttributeLengthException
   *              thrown if a tuple is too short
   */
  public synchronized IArrayAttribute extract(String id, int n)
      throws AttributeLengthException {
    // The slice has one entry per tuple. With 3 tuples and n = 1, it holds the second number of
    // each tuple.
    int numElements = _values.length; // Total number of tuples

    Number[] slice = new Number[numElements];

    // Copy tuple at time
    _extractTupleSlice(id, n, slice);

    // Return as new NumberArrayAttribute id. Leave
    // off the tuple index number.
    return new NumberArrayAttributeImpl(id, slice);
  }

  /**
   * Get the data class of the attribute.
   * 
   * @return class of the attribute.
   */
  public Class getDataClass() {
    // This is Number.class whatever concrete Number subclasses are stored.
    return Number.class;
  }

  /**
   * Get the string representation of the attribute.
   * 
   * @return String The string representation.
   */
  @Override
  public synchronized String toString() {
    // For id "p" and tuples {1,2},{3}, this yields "ID: p | [1,2]  [3] ".
    StringBuffer buf = new StringBuffer();
    buf.append("ID: " + _id + " |");

    for (int i = 0; i < _values.length; i++) {
      final Number[] tuple = _values[i];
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
   * 
   * @return Object
   */
  public Object getDataObject() {
    // The outer length matches, and each non-null row gets an equally long array of nulls.
    Number[][] dataObject = new Number[_values.length][];
    for (int i = 0; i < _values.length; i++) {
      // Null tuples stay null in the data object.
      if (_values[i] == null) {
        continue;
      }
      dataObject[i] = new Number[_values[i].length];
    }
    return dataObject;
  }

  /**
   * Copy the data from the attribute into an object that was gotten from
   * getDataObject().
   * 
   * @param dataObject
   *          The destination object.
   * 
   * @exception IllegalArgumentException
   *          Thrown if the type or size of dataObject cannot accept the data.
   */
  public void get(Object dataObject) throws IllegalArgumentException {
    if (!(dataObject instanceof Number[][])) {
      throw new IllegalArgumentException(
          "Argument to get(Object) must be a Number [][] ");
    }

    Number[][] copyTo = (Number[][]) dataObject;
    // Only the tuple count must match. copyTo's rows are replaced, so their lengths do not matter.
    if (copyTo.length != _values.length) {
      throw new IllegalArgumentException("dataObject should have "
          + _values.length + " tuples but actually has " + copyTo.length
          + " tuples.");
    }

    for (int tuple = 0; tuple < _values.length; tuple++) {
      // Each row is a fresh clone, so copyTo never aliases this attribute's rows. A null row
      // throws NullPointerException.
      copyTo[tuple] = _values[tuple].clone();
    }
  }

  /**
   * extract Tuple Slice
   * 
   * @param id
   *          to extract tuple value
   * @param n
   *          index
   * @param slice
   *          array of slice elements
   * @exception AttributeLengthException
   *              thrown if the tuple is too short to extract the data
   */
  protected void _extractTupleSlice(String id, int n, Number[] slice)
      throws AttributeLengthException {
    int numTuples = _values.length;
    // i is declared outside the loop so the catch can report which tuple was too short.
    int i = 0;
    try {
      for (i = 0; i < numTuples; i++) {
        slice[i] = _values[i][n];
      }
    } catch (ArrayIndexOutOfBoundsException e) {
      // For tuple lengths 3,3,1 and n = 2, this reports tuple #2. Entries before it are already
      // written into slice. A negative n also ends here.
      throw new AttributeLengthException("Tuple to short at tuple #: " + i
          + " " + e.getMessage());
    }
  }

}

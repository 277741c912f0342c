package edu.ucla.loni.ccb.shape.attribute;

/**
 * Implements the ITupleArrayAttribute interface with a two-dimensional Object
 * array.
 */
public class ObjectTupleArrayAttribute extends Attribute implements
    ITupleArrayAttribute {
  /**
   * two-dimensional Object array holding the tuples. Initialized in the
   * constructor.
   */
  private Object[][] _values;

  /**
   * Create the attribute from an ID and its tuple values.
   * 
   * @param id
   *          ID representing the tuple attribute.
   * @param values
   *          representing the tuple attribute.
   */
  public ObjectTupleArrayAttribute(String id, Object[][] values) {
    // The clone copies the outer array only. The tuple rows stay shared with the caller.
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
   * @return int size of the tuple attribute.
   */
  public int size() {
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
    return _values[index].length;
  }

  /**
   * Get the value of the attribute specified by index
   * 
   * @param index
   *          Index of the attribute.
   * @return Object the value of the attribute specified by index.
   * @exception IllegalArgumentException
   */
  public Object getElement(int index) throws IllegalArgumentException {
    _isArrayIndex(index);
    if (index >= _values.length || index < 0) {
      throw new IllegalArgumentException("Invalid Index: " + index);
    }
    // This returns the stored row itself, not a copy.
    return _values[index];
  }

  /**
   * Get the value of the attribute specified by index and tupleIndex
   * 
   * @param index
   *          Index of the attribute
   * @param tupleIndex
   *          tupleIndex to retrieve
   * @return Object value of the attribute specified by index and tupleIndex.
   * @exception IllegalArgumentException
   */
  public synchronized Object getElement(int index, int tupleIndex)
      throws IllegalArgumentException {
    // Only the first index is checked. A bad tupleIndex surfaces as
    // ArrayIndexOutOfBoundsException.
    _isArrayIndex(index); // First argument is array index no tuple

    // Reject array indexes outside the array with an IllegalArgumentException.
    if (index >= _values.length || index < 0) {
      throw new IllegalArgumentException("Invalid Index: " + index);
    }
    return _values[index][tupleIndex];
  }

  /**
   * Set the value for the attribute.
   * 
   * @param index
   *          index of the attribute.
   * @param element
   *          element of the attribute.
   * @exception IllegalArgumentException
   */
  public void setElement(int index, Object element)
      throws IllegalArgumentException {
    _isArrayIndex(index); // First argument is array index no tuple

    if (index >= _values.length || index < 0) {
      throw new IllegalArgumentException("Invalid Index: " + index);
    }

    // A non-Object[] element throws ClassCastException. The row is stored without copying.
    _values[index] = (Object[]) element;
  }

  /**
   * Get the tuple array of the attribute.
   * 
   * @return Object the tuple array of the attribute.
   */
  public Object get() {
    // This returns the internal array, so callers can change rows in place.
    return _values;
  }

  /**
   * Set the tuple array of the attribute.
   * 
   * @param values
   *          of the attribute.
   */
  public void set(Object values) {
    // The array is kept as given, with no copy.
    _values = (Object[][]) values;
  }

  /**
   * Get the Object array specified by the index.
   * 
   * @param index
   *          of the Object array
   * @return Object [] array of objects specified by the index.
   * @exception IllegalArgumentException
   */
  public Object[] get(int index) throws IllegalArgumentException {
    if (index >= _values.length || index < 0) {
      throw new IllegalArgumentException("Invalid Index: " + index);
    }
    // This returns the stored row, not a copy.
    return _values[index];
  }

  /**
   * Set the value of the attribute of the object array specified by index.
   * 
   * @param index
   *          of the object array.
   * @param value
   *          of the object.
   * @exception IllegalArgumentException
   */
  public void set(int index, Object[] value) throws IllegalArgumentException {
    // Only the upper bound is checked. A negative index fails at the store.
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
   *          index within each tuple
   * @return IArrayAttribute with the specified id.
   * @exception AttributeLengthException
   *              thrown if the tuple is too short to extract the data
   */
  public IArrayAttribute extract(String id, int n)
      throws AttributeLengthException {
    // The slice has one entry per tuple. With 4 tuples and n = 0, it holds the first object of
    // each tuple.
    int numElements = _values.length; // Total number of tuples

    Object[] slice = new Object[numElements];

    // Copy tuple at time
    _extractTupleSlice(id, n, slice);

    // Return as new ObjectArrayAttribute id. Leave
    // off the tuple index number.
    return new ObjectArrayAttribute(id, slice);
  }

  /**
   * Return a reference to the Class of the elements stored in the array. This
   * can be used to allocate an array of the appropriate size to retrieve all
   * the data with a single get(Object dataObject) call.
   * 
   * @return Class the class of the data.
   */
  public Class getDataClass() {
    // This is Object.class whatever the elements' runtime types.
    return Object.class;
  }

  /**
   * Get the string representation of the object array
   * 
   * @return String
   */
  @Override
  public String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("ID: " + _id + " |");

    // This output has the same shape as the Number version, with a bracketed, comma-separated list
    // per tuple.
    for (int i = 0; i < _values.length; i++) {
      final Object[] tuple = _values[i];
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
    Object[][] dataObject = new Object[_values.length][];
    for (int i = 0; i < _values.length; i++) {
      // Every row is read for its length here, so a null row throws NullPointerException.
      dataObject[i] = new Object[_values[i].length];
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
   *              Thrown if the type or size of dataObject cannot accept the
   *              data.
   */
  public void get(Object dataObject) throws IllegalArgumentException {
    if (!(dataObject instanceof Object[][])) {
      throw new IllegalArgumentException(
          "Argument to get(Object) must be a Object [][] ");
    }

    Object[][] copyTo = (Object[][]) dataObject;
    // Only the tuple count must match. copyTo's rows are replaced.
    if (copyTo.length != _values.length) {
      throw new IllegalArgumentException("dataObject should have "
          + _values.length + " tuples but actually has " + copyTo.length
          + " tuples.");
    }

    for (int tuple = 0; tuple < _values.length; tuple++) {
      // Each row is a fresh clone, so copyTo shares no row arrays with this attribute.
      copyTo[tuple] = _values[tuple].clone();
    }
  }

  /**
   * Copy the n-th element of every tuple into slice.
   * 
   * @param id
   *          of the tuple attribute.
   * @param n
   *          index value
   * @param slice
   *          destination array for the extracted elements.
   * @exception AttributeLengthException
   */
  protected void _extractTupleSlice(String id, int n, Object[] slice)
      throws AttributeLengthException {
    int numTuples = _values.length;
    // i lives outside the loop so the catch can report the failing tuple.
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

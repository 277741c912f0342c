package edu.ucla.loni.ccb.shape.attribute;

/**
 * Implements the IArrayAttribute interface with a short array.
 */
public class ShortArrayAttribute extends NumberArrayAttribute {
  /** 
   * array of shorts. 
   */
  private short[] _values;

  /**
   * Create the attribute from an ID and a short array.
   * 
   * @param id
   *          identify the attribute data element.
   * @param values
   *          of the short array.
   */
  public ShortArrayAttribute(String id, short[] values) {
    // The values are primitive, so copying the array fully detaches it from the caller.
    _id = id;
    // Copy so the caller's array is not shared.
    _values = new short[values.length];
    System.arraycopy(values, 0, _values, 0, values.length);
  }

  /**
   * Create an array of empty short values by passing ID and size.
   * 
   * @param id
   *          identify the attribute data element.
   * @param size
   *          size of the empty array.
   */
  public ShortArrayAttribute(String id, int size) {
    _id = id;
    // The new array is zero-filled, so every element reads as 0 until set.
    _values = new short[size];
  }

  /**
   * Get the size of the attribute.
   * 
   * @return int size of the attribute.
   */
  public synchronized int size() {
    return _values.length;
  }

  /**
   * Get short element specified by the index.
   * 
   * @param index
   *          of the attribute.
   * @return Object short value object specified by the index.
   * @exception IllegalArgumentException
   */
  public synchronized Object getElement(int index)
      throws IllegalArgumentException {
    _isArrayIndex(index);
    // This check covers only the upper bound.
    if (index >= _values.length) {
      throw new IllegalArgumentException("Invalid Index: " + index);
    }

    // The caller gets a new box, so it shares nothing with the array.
    return new Short(_values[index]);
  }

  /**
   * Set the short element at the specified index.
   * 
   * @param index
   *          of the attribute.
   * @param element
   *          short value element at index.
   * @exception IllegalArgumentException
   */
  public synchronized void setElement(int index, Object element)
      throws IllegalArgumentException {
    _isArrayIndex(index);
    if (index >= _values.length) {
      throw new IllegalArgumentException("Invalid Index: " + index);
    }
    // A non-Short element throws ClassCastException, and a null one throws NullPointerException on
    // unboxing.
    Short f = (Short) element;
    _values[index] = f.shortValue();
  }

  /**
   * Get the copy of the 1D array.
   * 
   * @return Object
   */
  public synchronized Object get() {
    // Create a clone copy of the _values
    return _copyValues();
  }
  
  /**
   * Set the short array.
   * 
   * @param values
   *          array of short.
   */
  public synchronized void set(Object values) {
    // The array is kept as given, with no copy, unlike the constructor and get().
    _values = (short[]) values;
  }

  /**
   * Get the value of the short array as double array.
   * 
   * @return double[]
   */
  public double[] asDouble() {
    return asDouble(_values);
  }

  /**
   * Get the value of the short array as float array.
   * 
   * @return float[]
   */
  public float[] asFloat() {
    return asFloat(_values);
  }

  /**
   * Get the value of the short array as long array.
   * 
   * @return long[]
   */
  public long[] asLong() {
    return asLong(_values);
  }

  /**
   * Get the value of the short array as int array.
   * 
   * @return int []
   */
  public int[] asInt() {
    return asInt(_values);
  }

  /**
   * Get the value of the short array as number array.
   * 
   * @return Number []
   */
  public Number[] asNumber() {
    Number[] numbers = new Number[_values.length];
    for (int i = 0; i < _values.length; i++) {
      // Each value is boxed separately, so the result shares nothing with this attribute.
      numbers[i] = new Short(_values[i]);
    }
    return numbers;
  }

  /**
   * Get the value of the short array as short array.
   * 
   * @return short []
   */
  public short[] asShort() {
    return asShort(_values);
  }

  /**
   * Get the value of the short array as byte array.
   * 
   * @return byte [] the byte array.
   */
  public byte[] asByte() {
    return asByte(_values);
  }

  /**
   * Get the short value of array specified by the index
   * 
   * @param index
   *          of the array.
   * @return short value of the array specified by the index
   * @exception IllegalArgumentException
   */
  public synchronized short getShort(int index)
      throws IllegalArgumentException {
    // The lookup and any range handling come from the inherited asShort.
    return asShort(index);
  }

  /**
   * Set the value of the element of the array.
   * 
   * @param index
   *          of the array.
   * @param value
   *          short value of element.
   * @exception IllegalArgumentException
   */
  public synchronized void setShort(int index, short value)
      throws IllegalArgumentException {
    // Only the upper bound is checked. A negative index fails at the store.
    if (index >= _values.length) {
      throw new IllegalArgumentException("Invalid Index: " + index);
    }
    _values[index] = value;
  }

  /**
   * Get the data class of the object.
   * 
   * @return Class
   */
  public Class getDataClass() {
    return short.class;
  }

  /**
   * Get the string representation of the attribute.
   * 
   * @return String
   */
  @Override
  public synchronized String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("ID: " + _id + " |");
    for (int i = 0; i < _values.length; i++) {
      buf.append(" " + _values[i]);
    }
    return buf.toString();
  }

  /**
   * Copy elements from src into the internal array.
   * 
   * @param src
   *          source object.
   * @param srcPos
   *          source position.
   * @param destPos
   *          destination position.
   * @param length
   *          of the array to copy.
   * @exception IllegalArgumentException
   * @exception IndexOutOfBoundsException
   * @exception ArrayStoreException
   */
  public void setElement(Object src, int srcPos, int destPos, int length)
      throws IllegalArgumentException, IndexOutOfBoundsException,
      ArrayStoreException {
    // There are no checks beyond those of arraycopy. src must be a short[], or it throws
    // ArrayStoreException. Ranges outside either array throw IndexOutOfBoundsException.
    System.arraycopy(src, srcPos, _values, destPos, length);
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
    if (!(dataObject instanceof short[])) {
      throw new IllegalArgumentException("argument to get(Object) must be "
          + "a short []");
    }
    // dataObject must be at least size() long, or arraycopy throws IndexOutOfBoundsException.
    System.arraycopy(_values, 0, dataObject, 0, _values.length);
  }

  /**
   * Get the data Object, if the type is known.
   * 
   * @return Object
   */
  public Object getDataObject() {
    // This is a zero-filled array with the length get(Object) needs.
    return new short[_values.length];
  }

  /**
   * Make a copy of the internal array of values.
   */
  protected short[] _copyValues() {
    // This is a full copy, so callers of get() cannot change the stored values.
    short[] copy = new short[_values.length];
    System.arraycopy(_values, 0, copy, 0, _values.length);
    return copy;
  }
}

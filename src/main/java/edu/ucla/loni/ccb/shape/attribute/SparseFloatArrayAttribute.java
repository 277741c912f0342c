package edu.ucla.loni.ccb.shape.attribute;

import java.lang.reflect.Array;
import java.util.Hashtable;

/**
 * This class implements the IArrayAttribute interface with an array of float
 * objects. Assumes that a large fraction of the values in the attribute are the
 * same default float. Does not save the default values in order to reduce
 * memory usage.
 */
public class SparseFloatArrayAttribute extends Attribute implements
    IArrayAttribute {
  /**
   * Associates integer indeces and their corresponding values in the attribute
   * Float objects.
   */
  private Hashtable<Integer, Float> _values;

  /**
   * The default Float value to be used for this attribute.
   */
  private Float _defaultValue;

  /**
   * Indicates the size of this attribute in the number of elements that
   * comprise this Attribute going from 0 to _size - 1 (including the default
   * elements).
   */
  private int _size;

  /**
   * This constructor associates an id and a size with the default value. It
   * can be used when the number of unique values in the attribute is not known
   * ahead of time.
   * 
   * @param id
   *          Identifies this attribute.
   * @param size
   *          The number of elements in the attribute.
   * @param defaultValue
   *          The default float value used by this attribute.
   */
  public SparseFloatArrayAttribute(String id, int size, float defaultValue) {
    // The table starts empty, so every index reads as the default until it is set.
    _values = new Hashtable<Integer, Float>();
    _id = id;
    _size = size;
    _defaultValue = new Float(defaultValue);
  }

  /**
   * Associates an id and a size with the default value so that the user
   * can specify the number of unique (non-default) values in the attribute
   * to save memory.
   * 
   * @param id
   *          Identifies this attribute
   * @param size
   *          The number of elements in the attribute
   * @param defaultValue
   *          What is the default float value used by this attribute.
   * @param numUniqueValues
   *          Initial capacity for the non-default values
   */
  public SparseFloatArrayAttribute(String id, int size, float defaultValue,
    int numUniqueValues) {
    // numUniqueValues is only an initial table capacity. It does not limit or change size().
    _values = new Hashtable<Integer, Float>(numUniqueValues);
    _id = id;
    _size = size;
    _defaultValue = new Float(defaultValue);
  }

  /**
   * Each element holds a single value.
   * 
   * @param index
   *          The index of the element.
   * @return int always 1
   */
  public synchronized int elementSize(int index) {
    return 1;
  }

  /**
   * This attribute returns the size of the attribute that was set in the
   * constructor.
   */
  public synchronized int size() {
    return _size;
  }

  /**
   * This method retrieves an element at the specified index. If the index
   * hasn't been filled with a value, then the default value (set in the
   * constructor) is returned.
   * 
   * @param index
   *          Which place in the array to read
   */
  @Override
  public synchronized Object getElement(int index)
      throws IllegalArgumentException {
    // If index is either less than 0 or greater than _size then that's an
    // invalid index.
    if (index < 0 || index > _size) {
      // This test lets index == _size through, and that index then reads as the default value.
      throw new IllegalArgumentException("Invalid index:" + index);
    }

    // Integer keys compare by value, so a new Integer finds entries stored under another instance.
    Integer key = new Integer(index);
    Object element;
    // Does this attribute contain a non-default value for the specified
    // index?

    if (_values.containsKey(key)) {
      // Yes it does, so simply grab the value stored there
      element = _values.get(key);
    } else {
      // No, so use the default value.
      element = _defaultValue;
    }
    return element;
  }

  /**
   * Assigns a new Object value at the location specified by index.
   * 
   * @param index
   *          The index to set.
   * @param element
   *          The value to set.
   * @exception IllegalArgumentException
   */
  public synchronized void setElement(int index, Object element)
      throws IllegalArgumentException {
    // Index must be within limits of the _size of the array and also
    // not negative.
    if (index >= _size || index < 0) {
      throw new IllegalArgumentException("Invalid Index: " + index);
    }

    // A non-Float element throws ClassCastException.
    Float f = (Float) element;
    // Store the value unless it equals the default value.
    if (!f.equals(_defaultValue)) {
      _values.put(new Integer(index), f);
    } else {
      // Storing the default removes any earlier entry.
      _values.remove(new Integer(index));
    }
  }

  /**
   * This method returns an array of float values comprising the entire stored
   * attribute. This method shares little benefit over a dense attribute in
   * terms of memory used because the returned array will store _size entries.
   * 
   * @return Object
   */
  public synchronized Object get() {
    _isArrayIndex(_size);
    // Create a float [] that is the appropriate size to represent all the
    // data that this attribute holds.
    float[] values = new float[_size];
    for (int i = 0; i < _size; i++) {
      // Each index is a table lookup, so this is O(_size) in time and memory.
      values[i] = getFloat(i);
    }
    return values;
  }

  /**
   * This method is unimplemented because it would have to allocate enough
   * space to store _size values in a dense array.
   * 
   * @param values
   *          The values to put in the array
   */
  public synchronized void set(Object values) {
    // This always throws, so values can only be changed element by element.
    throw new IllegalArgumentException("This method is not yet implemented");
  }

  /**
   * This method returns a float at the specified index.
   * 
   * @param index
   *          The position in the array.
   * @return float value.
   * @exception IllegalArgumentException
   */
  public synchronized float getFloat(int index)
      throws IllegalArgumentException {
    // If index is either less than 0 or greater than the maximum size of
    // this attribute, then it doesn't exist.
    if (index < 0 || index > _size) {
      throw new IllegalArgumentException("Invalid index:" + index);
    }
    Float f = (Float) getElement(index);
    return f.floatValue();
  }

  /**
   * This method sets a float value at a specified index.
   * 
   * @param index
   *          The position to store the float.
   * @param value
   *          The float value to store.
   */
  public synchronized void setFloat(int index, float value)
      throws IllegalArgumentException {
    // A value equal to the default is not stored in the table.
    setElement(index, new Float(value));
  }

  /**
   * This method stores length values of the array src, starting at srcPos,
   * into this attribute starting at destPos.
   * 
   * @param src
   *          An array containing the values to store in this attribute.
   * @param srcPos
   *          The starting location in the src array to begin getting values.
   * @param destPos
   *          The starting index in this attribute.
   * @param length
   *          The number of values to store.
   */
  public void setElement(Object src, int srcPos, int destPos, int length)
      throws IllegalArgumentException, IndexOutOfBoundsException,
      ArrayStoreException {
    for (int i = destPos; i < destPos + length; i++) {
      // Source and destination advance together. With srcPos 2, destPos 5 and length 3, src[2..4]
      // goes to indices 5..7. Array.get boxes float entries as Float, as setElement requires.
      setElement(i, Array.get(src, srcPos + i - destPos));
    }
  }

  /**
   * This method retrieves the Class of the elements stored in this
   * attribute.
   * 
   * @return Class
   */
  public Class getDataClass() {
    // Create a float[] to get the type
    float f[] = new float[0];
    // This is the class of float[], not of a single element.
    return f.getClass();
  }

  /**
   * This method prints the string representation of this attribute assuming
   * that only floats have been used to store data in this attribute.
   * 
   * @return String
   */
  @Override
  public synchronized String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("ID: " + _id + " |");
    for (int i = 0; i < _size; i++) {
      buf.append(" " + getFloat(i));
    }
    return buf.toString();
  }

  /**
   * Copy all size() elements into dataObject, which must be at least that
   * long.
   */
  public void get(Object dataObject) throws IllegalArgumentException {
    int numValues = size();
    for (int i = 0; i < numValues; i++) {
      // Array.set unboxes each Float into a float[]. A dataObject shorter than size() throws
      // ArrayIndexOutOfBoundsException.
      Array.set(dataObject, i, getElement(i));
    }
  }

  /**
   * Get a float array with size() elements for use with get(Object).
   * 
   * @return Object
   */
  public Object getDataObject() {
    // The array matches size(), which is what get(Object) writes.
    return new float[size()];
  }

}

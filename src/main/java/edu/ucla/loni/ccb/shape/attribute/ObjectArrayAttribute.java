package edu.ucla.loni.ccb.shape.attribute;

/**
 * Implements the IArrayAttribute interface with an object array.
 * 
 */
public class ObjectArrayAttribute extends Attribute implements IArrayAttribute {
  /**
   * array holds an array of object.
   */
  private Object[] _values;

  /**
   * Create the attribute from an ID and an array of objects.
   * 
   * @param id
   *          identifier for the array of object.
   * @param values
   *          array of object.
   */
  public ObjectArrayAttribute(String id, Object[] values) {
    // The clone copies the array but not the objects, which stay shared.
    _id = id;
    // clone the array so there is no sharing
    _values = values.clone();
  }

  /**
   * Get the size of the element at the specified index.
   * 
   * @param index
   *          the index of the array.
   * @return always 1, each element is a single object
   * 
   */
  public synchronized int elementSize(int index) {
    // This is 1 for any index, even one outside the array.
    return 1;
  }

  /**
   * Get the size of the array.
   * 
   * @return int the size of the array.
   */
  public int size() {
    return _values.length;
  }

  /**
   * Get the value of the element at the specified index.
   * 
   * @param index
   *          the index of the element object.
   * @return Object the value of the element at the index.
   * @exception IllegalArgumentException
   *              thrown if the index is not valid.
   */
  public Object getElement(int index) throws IllegalArgumentException {
    _isArrayIndex(index);
    // This check covers only the upper bound of the index.
    if (index >= _values.length) {
      throw new IllegalArgumentException("Invalid Index: " + index);
    }
    return _values[index];
  }

  /**
   * Set the value of the element at the specified index.
   * 
   * @param index
   *          the index of the element object;
   * @param element
   *          object value.
   * @exception IllegalArgumentException
   *              thrown if the index is not valid.
   */
  public void setElement(int index, Object element)
      throws IllegalArgumentException {
    _isArrayIndex(index);
    if (index >= _values.length) {
      throw new IllegalArgumentException("Invalid Index: " + index);
    }
    _values[index] = element;
  }

  /**
   * Get the array of objects.
   * 
   * @return Object the array of objects.
   */
  public Object get() {
    // This returns the internal array itself, while set() stores a clone.
    return _values;
  }

  /**
   * Set the value by calling clone.
   * 
   * @param values
   *          object array.
   */
  public void set(Object values) {
    _values = ((Object[]) values).clone();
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
  public void get(Object dataObject /* Object[] */)
      throws IllegalArgumentException {
    if (!(dataObject instanceof Object[])) {
      throw new IllegalArgumentException("argument to get(Object) must be "
          + "a Object []");
    }
    // dataObject must be at least size() long, or arraycopy throws IndexOutOfBoundsException.
    // Incompatible element types throw ArrayStoreException.
    System.arraycopy(_values, 0, dataObject, 0, _values.length);
  }

  /**
   * Get the data Object, if the type is known.
   * 
   * @return Object
   */
  public Object getDataObject() {
    // This is a fresh array of nulls with the length get(Object) needs.
    return new Object[_values.length];
  }

  /**
   * Return a reference to the Class of the elements stored in the array. This
   * can be used to allocate an array of the appropriate size to retrieve all
   * the data with a single get(Object dataObject) call.
   * 
   * @return Class
   */
  public Class getDataClass() {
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
    for (int i = 0; i < _values.length; i++) {
      // Null elements print as "null".
      buf.append(" " + _values[i]);
    }
    return buf.toString();
  }
}

package edu.ucla.loni.ccb.shape.attribute;

/**
 * Implements the IAttribute interface with an object.
 */
public class ObjectAttribute extends Attribute implements IAttribute {
  /**
   * value is the object value.
   */
  private Object _value;

  /**
   * Create the attribute from an id and value.
   * 
   * @param id
   *          for the object attribute.
   * @param value
   *          for the object attribute.
   */
  public ObjectAttribute(String id, Object value) {
    // The value is kept by reference, with no copy.
    _id = id;
    _value = value;
  }

  /**
   * get the value of the object (cannot clone an object)
   * 
   * @return Object the value of the element.
   */
  public Object getElement() {
    // Cannot clone an inbound Object!!!
    // If subclasses want to guarentee proper sharing, they
    // should override this method.
    return _value;
  }

  /**
   * Set the object value.
   * 
   * @param element
   *          of object to set the value.
   */
  public void setElement(Object element) {
    _value = element;
  }

  /**
   * Alias for getElement.
   * 
   * @see #getElement
   */
  public Object get() {
    // This returns the same reference as getElement.
    return _value;
  }

  /**
   * Alias for setElement.
   * 
   * @see #setElement
   */
  public void set(Object value) {
    _value = value;
  }

  /**
   * Return a reference to the Class of the stored value.
   */
  public Class getDataClass() {
    // A null value throws NullPointerException here. The result is the runtime class of the value,
    // not a declared type.
    return _value.getClass();
  }

  /**
   * return toString representation from the value
   * 
   * @return String of the object value.
   */
  @Override
  public String toString() {
    return "ID: " + _id + " Value: " + _value;
  }
}

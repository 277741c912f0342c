package edu.ucla.loni.ccb.shape.attribute;

/**
 * Implements the INumberAttribute interface with a short.
 */
public class ShortAttribute extends NumberAttribute implements
    INumberAttribute {
  /** 
   * value is a short object.
   */
  private Short _value;

  /**
   * Create the attribute from an ID and a Short value.
   * 
   * @param id
   *          Unique ID of the attribute.
   * @param value
   *          Short value
   */
  public ShortAttribute(String id, Short value) {
    // A null value throws NullPointerException in the next statement.
    _id = id;
    // A new Short is made so no box is shared with the caller.
    _value = new Short(value.shortValue());
  }

  /**
   * Get a copy of the Short value.
   * 
   * @return Object Short value
   */
  public Object getElement() {
    return new Short(_value.shortValue());
  }

  /**
   * Set the Short value if it is a Short object.
   * 
   * @param element
   *          Object
   */
  public void setElement(Object element) {
    // Non-Short input, including null, is rejected before the cast.
    isShort(element);
    Short s = (Short) element;
    _value = new Short(s.shortValue());
  }

  /**
   * Get the class of the stored value.
   * 
   * @return Class the class of the value.
   */
  public Class getDataClass() {
    return _value.getClass();
  }

  /**
   * Get the clone copy of the value.
   * 
   * @return Object the clone copy value.
   */
  public Object get() {
    // Each call returns a new box.
    return new Short(_value.shortValue());
  }
  
  /**
   * set the value from the object
   * 
   * @param value
   *          Object
   */
  public void set(Object value) {
    isShort(value);
    _value = new Short(((Short) value).shortValue());
  }

  /**
   * Get the string representation of the attribute.
   * 
   * @return String
   */
  @Override
  public String toString() {
    // There is no separator between id and value: id "a" with value 5 gives "ID: a5".
    return "ID: " + _id + _value;
  }

  /**
   * Confirm if the object is a Short.
   * 
   * @param o
   *          object
   */
  protected void isShort(Object o) {
    if (!(o instanceof Short)) {
      throw new IllegalArgumentException("Object " + o + " is not a Short");
    }
  }
}

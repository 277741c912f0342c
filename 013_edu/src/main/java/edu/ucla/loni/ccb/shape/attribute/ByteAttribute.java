package edu.ucla.loni.ccb.shape.attribute;

/**
 * implementation of attribute based on byte;
 */
public class ByteAttribute extends Attribute implements IAttribute {
    private byte _value;
    /**
     * Constructor
     * @param id          Attribute ID
     * @param value       Attribute value
    */
    public ByteAttribute(String id, byte value) {
        // The id is stored as given, so a null is accepted here and fails only later in getId.
        _id = id;
        _value= value;
    }

     /**
      * Get element
      * @return Object      Byte object with value of element
      */
     public Object getElement() {
         // Each call returns a new Byte holding the current value.
         return new Byte(_value);
     }

     /**
      * Set an element of this attribute
      * @param element        Object with new Byte value
      */
     public void setElement(Object element) {
         // A non-Byte element throws ClassCastException, and null throws NullPointerException.
         Byte b = (Byte) element;
         _value = (b).byteValue();
     }

     /**
      * Get Return internal Byte object
      */
     public Object get() {
         return new Byte(_value);
     }

     /**
      * Set internal value object
      * @param value          New byte value
      */

     public void set(Object value) {
         _value = ((Byte)value).byteValue();

     }

	
    /**
     * Generates human readable output
     * @return String    Human readable representation of object
     */
    @Override
    public String toString() {
        // There is no separator between ID and value, so ID "a" with value 5 prints "ID: a5".
        return  "ID: "+_id+_value;
    }
}

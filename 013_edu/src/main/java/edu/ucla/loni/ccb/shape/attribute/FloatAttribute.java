package edu.ucla.loni.ccb.shape.attribute;

/**
 *
 * implementation of attribute based on float;
 */
public class FloatAttribute extends Attribute implements IAttribute {
            private float _value;
    /**
     * Constructor
     * @param id          Attribute ID
     * @param value       Attribute value
    */
            public FloatAttribute(String id, float value) {
                    // The id is stored as given, so a null is accepted here and fails only later
                    // in getId.
                    _id = id;
                    _value= value;
            }


     /**
      * Get element
      * @return Object      Float object with value of element
      */
     public Object getElement() {
             return new Float(_value);
     }

     /**
      * Set an element of this attribute
      * @param element        Object with new Float value
      */
     public void setElement(Object element) {
             // A non-Float value throws ClassCastException; a Double is not narrowed. Null throws
             // NullPointerException.
             Float f = (Float) element;
             _value = (f).floatValue();
     }

     /**
      * Get Return internal Float object
      */
     public Object get() {
             return new Float(_value);
     }

     /**
      * Set internal value object
      * @param value          New value
      */

     public void set(Object value) {
             _value = ((Float)value).floatValue();

     }

    /**
    * Generates human readable output
     * @return String    Human readable representation of object
     */
    @Override
    public  String  toString(){
            // ID and value are separated by one space, as in "x 1.5", with no "ID:" prefix.
            return _id + " " + _value;
    }
}

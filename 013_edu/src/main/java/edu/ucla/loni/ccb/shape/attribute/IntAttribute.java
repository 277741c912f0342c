package edu.ucla.loni.ccb.shape.attribute;

/**
 * Holds a single int value, boxed into a new Integer on every read.
 */
public class IntAttribute extends Attribute implements IAttribute {

   private int _value;

    public IntAttribute(String id, int value) {
        _id=id;
        _value=value;
    }

    public Object getElement() {
       return new Integer(_value);
    }

    public void setElement(Object element) {
       // The element must be an Integer; a null element throws NullPointerException during
       // unboxing.
       Integer value = (Integer) element;
       _value=value.intValue();
    }

    /*
      @return the int value of this Attribute
      @see #set(Object) 
   */
    public Object get() {
       return new Integer(_value);
    }

    /** set value
      @param value the int value to assign to Attribute
   */
    public void set(Object value) {
       _value= ( (Integer) value).intValue();
    }


   /**
      format "ID: " + id + value
   */
    public String toString() {
        // The id and the value are joined with no separator: id "a" and value 12 give "ID: a12".
        return "ID: "+_id+_value;
    }
}

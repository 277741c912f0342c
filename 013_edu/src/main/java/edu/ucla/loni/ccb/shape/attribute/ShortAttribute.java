package edu.ucla.loni.ccb.shape.attribute;

/**
 * Holds a single short value, boxed into a new Short on every read.
 */
public class ShortAttribute extends Attribute implements IAttribute
{
   private short _value;

    public ShortAttribute(String id, short value) {
        _id=id;
        _value=value;
    }

    public Object getElement() {
       return new Short(_value);
    }

    public void setElement(Object element) {
       // The element must be a Short; an Integer fails this cast with a ClassCastException.
       Short value = (Short) element;
       _value=value.shortValue();
    }

    /*
      @return the short value of this Attribute
      @see #set(Object) 
   */
    public Object get() {
       return new Short(_value);
    }

    /** set value
      @param value the short value to assign to Attribute
   */
    public void set(Object value) {
       _value= ((Short) value).shortValue();
    }


   /**
      format "ID: " + id + value
   */
    public String toString() {
        // The id and the value are joined with no separator: id "s" and value 3 give "ID: s3".
        return "ID: "+_id+_value;
    }
}

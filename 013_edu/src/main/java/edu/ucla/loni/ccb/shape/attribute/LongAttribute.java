package edu.ucla.loni.ccb.shape.attribute;

/**
 * Holds a single long value, boxed into a new Long on every read.
 */
public class LongAttribute extends Attribute implements IAttribute
{

   private long _value;

    public LongAttribute(String id, long value) {
        _id=id;
        _value=value;
    }

    public Object getElement() {
       return new Long(_value);
    }

    public void setElement(Object element) {
       // Only a Long is accepted; an Integer fails this cast even though its value would fit.
       Long value = (Long) element;
       _value=value.longValue();
    }

    /*
      @return the long value of this Attribute
      @see #set(Object) 
   */
    public Object get() {
       return new Long(_value);
    }

    /** set value
      @param value the long value to assign to Attribute
   */
    public void set(Object value) {
       _value= ( (Long) value).longValue();
    }


   /**
      format "ID: " + id + value
   */
    public String toString() {
        // The id and the value are joined with no separator, so id "x" and value 7 give "ID: x7".
        return "ID: "+_id+_value;
    }
}

package edu.ucla.loni.ccb.shape.attribute;

/**
 * implementation of attribute based on double;
 */
public class DoubleAttribute extends Attribute implements IAttribute {
		private double _value;
        /**
         * Constructor
         * @param id          Attribute ID
         * @param value       Attribute value
    	*/
        public DoubleAttribute(String id, double value) {
                _id = id;
                _value= value;
        }

 
	 /**
	  * Get element
	  * @return Object      Double object with value of element
	  */
	 public Object getElement() {
         return new Double(_value);
	 }

	 /**
	  * Set an element of this attribute
	  * @param element        Object with new Double value
	  */
	 public void setElement(Object element) {
		 // A non-Double value throws ClassCastException; a Float is not converted. Null throws
		 // NullPointerException.
		 Double d = (Double) element;
		 _value = (d).doubleValue();
     }

	 /**
	  * Get Return internal Double object
	  */
	 public Object get() {
	 	 return new Double(_value);
	}

	 /**
	  * Set internal value object
	  * @param value          New double value
	  */

	 public void set(Object value) {
		 _value = ((Double)value).doubleValue();

	}

	 @Override
	 public String  toString(){
	 	// ID and value are separated by one space, as in "x 1.5", with no "ID:" prefix unlike the
	 	// array classes.
	 	return _id + " " + _value;
	 }

}

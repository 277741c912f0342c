package edu.ucla.loni.ccb.shape.attribute;

/**
 * An ABIF double attribute implementation.  API doc for the ABIF attribute
 * interfaces can be found in the ABIF specification.
 * 
 *
 */


public class DoubleAttribute extends NumberAttribute 
      implements INumberAttribute {
   private Double _value;

	/**
	 * Construct a double attribute with an id and a value.
	 *
	 * @param id the id of this attribute
	 * @param value the double value of this attribute
	 */

	public DoubleAttribute( String id, Double value ) {
		_id = id;
		// This makes a defensive copy; a null value throws NullPointerException.
		_value = new Double( value.doubleValue() );
   }


	public synchronized Object getElement() {
		return ( new Double( _value.doubleValue() ) );
	}


	public synchronized void setElement( Object element ) {
		// This rejects anything that is not a Double before the cast below.
		isDouble( element );
		Double value = (Double) element;
		_value = new Double( value.doubleValue() );
   }


	public synchronized Object get() {
		return new Double( _value.doubleValue() );
	}


	public synchronized void set( Object value ) {
		isDouble( value ); // Ensures it is double
		// After isDouble, the Number cast always succeeds; the result is autoboxed into a new
		// Double.
		_value = ( (Number) value ).doubleValue();
   }

	/**
	 * This is a synchronized method to insure that multithreaded access is
	 * enforced for thread safety
	 */
   public synchronized String toString() {
      return _id + " " + _value;
   }
	// toString()

   public Class getDataClass() {
      // This returns Double.class, the wrapper type, unlike the array classes, which return
      // primitive classes.
      return _value.getClass();
   }


	protected void isDouble( Object o ) {
		if ( !( o instanceof Double ) )
			throw new IllegalArgumentException( "Object " + o
			       + " is not a Double" );
	}
}
	// DoubleAttribute

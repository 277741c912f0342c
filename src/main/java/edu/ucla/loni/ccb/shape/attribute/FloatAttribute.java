package edu.ucla.loni.ccb.shape.attribute;

/**
 * An ABIF float attribute implementation.  API doc for the ABIF attribute
 * interfaces can be found in the ABIF specification.
 * 
 *
 */


public class FloatAttribute extends NumberAttribute 
    implements INumberAttribute {
  private Float _value;

  /**
	 * Construct a float attribute with an id and a value.
	 *
	 * @param id the id of this attribute
	 * @param value the float value of this attribute
	 */

  public FloatAttribute( String id, Float value ) {
    _id = id;
    // This makes a defensive copy; a null value throws NullPointerException.
    _value = new Float( value.floatValue() );
  }


  public synchronized Object getElement() {

    return ( new Float( _value.floatValue() ) );

  }


  public synchronized void setElement( Object element ) {
    // This throws IllegalArgumentException for a non-Float, so the cast below always succeeds.
    isFloat( element );
    Float value = (Float) element;
    _value = new Float( value.floatValue() );
  }


  public synchronized Object get() {
    return new Float( _value.floatValue() );
  }


  public synchronized void set( Object value ) {
    isFloat( value );
    // The isFloat check guarantees a Float, and a new wrapper is always stored.
    _value = new Float( ( (Number) value ).floatValue() );

  }


  public Class getDataClass() {
     // This returns Float.class, the wrapper type, not float.class.
     return _value.getClass();
  }


  /**
    * This is a synchronized method to insure that multithreaded access is 
   * enforced for thread safety.
   */

  public synchronized String toString(){
    // The id and value are separated by a single space.
    return _id+ " " +_value;

  } // toString()


  protected void isFloat( Object o ) {
    if ( ! ( o instanceof Float ) )
      throw new IllegalArgumentException( "Object " + o + " is not a Float" );
  }

} // FloatAttribute

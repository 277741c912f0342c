package edu.ucla.loni.ccb.shape.attribute;

/**
 * An ABIF byte attribute implementation.  API doc for the ABIF attribute
 * interfaces can be found in the ABIF specification.
 * 
 */


public class ByteAttribute extends NumberAttribute implements INumberAttribute 
{

   private Byte _value;


	/**
	 * Construct a byte attribute with an id and a value.
	 *
	 * @param id the id of this attribute
	 * @param value the byte value of this attribute
	 */

   public ByteAttribute( String id, Byte value ) 
   {
      _id = id;
      // The Byte is rebuilt so that the stored value never shares the caller's wrapper; a null
      // value throws NullPointerException.
      _value = new Byte( value.byteValue() );
   }

   public synchronized Object getElement()
   {
      return new Byte( _value.byteValue() );
   }

	public synchronized void setElement( Object element )
   {
		// This throws IllegalArgumentException before the cast below, so the cast never fails with
		// ClassCastException.
		isByte( element );
      Byte b = (Byte)element;
      // Autoboxing turns the primitive back into a Byte for the field.
      _value = b.byteValue();
   }

   public synchronized Object get()
   {
      return new Byte( _value.byteValue() );
   }

	public synchronized void set( Object value ) 
  	{
		isByte( value );
      _value = new Byte( ((Byte)value).byteValue() );
   }

   /**
	 * This is a synchronized method to insure that multithreaded access is
	 * enforced for thread safety
	 */

   public synchronized String toString() {
		// There is no separator between the id and the value, so id "a" with value 5 prints as
		// "ID: a5".
		return "ID: " +  _id  +  _value ;
   }
	// toString()


	public Class getDataClass() {
		// This returns Byte.class, unlike ByteArrayAttribute, which returns the primitive
		// byte.class.
		return _value.getClass();
	}

	protected void isByte( Object o ) {
		if ( !( o instanceof Byte ) )
			throw new IllegalArgumentException( "Object " + o
			       + " is not a Byte" );
	}
}
	// ByteAttribute

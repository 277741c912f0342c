package edu.ucla.loni.ccb.shape.attribute;

/**
 * An ABIF double attribute array implementation.  API doc for the ABIF
 * attribute interfaces can be found in the ABIF specification.
 * 
 *
 */


public class DoubleArrayAttribute extends NumberArrayAttribute 
{

	private double[] _values;


	/**
	 * Construct a double array attribute with an id and a value.
	 *
	 * @param id the id of this attribute
	 * @param values the double array value of this attribute
	 */

	public DoubleArrayAttribute( String id, double[] values ) {
		_id = id;
		_values = new double[values.length];
		// The values are copied, so the attribute never shares the caller's array.
		System.arraycopy( values, 0, _values, 0, values.length );
   }

	public DoubleArrayAttribute( String id, int size ) {
		_id = id;
		_values = new double[size];
   }

	public synchronized int size() {
		return _values.length;
   }

   public synchronized Object getElement( int index )
			throws IllegalArgumentException {
		_isArrayIndex( index );
		if ( index < _values.length && index >= 0 )

			return new Double( _values[index] );

		throw new IllegalArgumentException( "Invalid Index: " + index );

	}

	public synchronized void setElement( int index, Object element )
			    throws IllegalArgumentException {
		_isArrayIndex( index );

		// Only the upper bound is tested, and a non-Double element throws ClassCastException.
		if ( index < _values.length ) {
			Double value = (Double) element;
			_values[index] = value.doubleValue();

		} else
			throw new IllegalArgumentException( "Invalid Index: " + index );
	}


	public void setElement( Object src, int srcPos, int destPos, int length)
       throws IllegalArgumentException, IndexOutOfBoundsException, 
       ArrayStoreException  {
      // This method is not synchronized and writes into the live array; arraycopy exceptions pass
      // through unchanged.
      System.arraycopy( src, srcPos, _values, destPos, length );
   }


   public synchronized Object get() {
      return _copyValues();
   } // get


   public synchronized void set( Object values ) {
      // _set is handed the current array; what it does with it is decided in the superclass.
      _set( _values, values );
   }


   public double[] asDouble() {
		return asDouble( _values );
   }


   public float[] asFloat() {
		return asFloat( _values );
	}


	public long[] asLong() {
		return asLong( _values );
	}


	public int[] asInt() {
		return asInt( _values );
	}


	public Number[] asNumber() {
		Number[] numbers = new Number[_values.length];
		for ( int i = 0; i < _values.length; i++ )
			numbers[i] = new Double( _values[i] );
		return numbers;
   }


	public short[] asShort() {
		return asShort( _values );
	}


	public byte[] asByte() {
		return asByte( _values );
	}


	public synchronized double getDouble( int index )
			throws IllegalArgumentException {
		return asDouble( index );
	}


	public synchronized void setDouble( int index, double value )
			    throws IllegalArgumentException {
		// A negative index fails on the array access rather than with IllegalArgumentException.
		if ( index < _values.length )
			_values[index] = value;
		else
			throw new IllegalArgumentException( "Invalid Index: " + index );
	}


	public Class getDataClass() {
		return double.class;
	}


	/**
	 * This is a synchronized method to insure that multithreaded access is
	 * enforced for thread safety
	 */

	public synchronized String toString() {

		StringBuffer buf = new StringBuffer();
		buf.append( "ID: " + this._id + " |" );

		for ( int i = 0; i < _values.length; i++ )
			buf.append( " " + this._values[i] );

		return buf.toString();

   }
	// toString()


	/**
	 * The _values array is never null
	 */
   public void get( Object dataObject ) 
      throws IllegalArgumentException 
   {
      if ( !(dataObject instanceof double[]) )
         throw new IllegalArgumentException 
            ( "argument to get(Object) must be a double []" );

      // Assumes the caller supplies an array at least as large as _values
      System.arraycopy( _values, 0, dataObject, 0, _values.length );

   } // get


   public Object getDataObject() {

      // The empty array has the same length as _values and is sized for get(Object).
      return new double[_values.length];

   } // getDataObject


   protected double[] _copyValues() {

      double[] copy = new double[_values.length];
      System.arraycopy( _values, 0, copy, 0, _values.length );
      return copy;

   } // _copyValues

} // class DoubleArrayAttribute

package edu.ucla.loni.ccb.shape.attribute;

/**
 * An ABIF float array attribute implementation.  API doc for the ABIF
 * attribute interfaces can be found in the ABIF specification.
 * 
 *
 */


public class FloatArrayAttribute extends NumberArrayAttribute {
	private float[] _values;

	public FloatArrayAttribute( String id, int size ) {
		_id = id;
		_values = new float[size];
   }

   public FloatArrayAttribute expand( 
         FloatArrayAttribute original,
         int size,
         int offset ) {
   // This always returns null, and its arguments are ignored.
   return null;
   }
   
  /**
	 * Construct a float array attribute with an id and a value.
	 *
	 * @param id the id of this attribute
	 * @param values the float values of this attribute
	 */

  public FloatArrayAttribute( String id, float[] values ) {
	 _id = id;
	 _values = new float[values.length];
	 // The values are copied, so the caller's array stays independent of this attribute.
	 System.arraycopy( values, 0, _values, 0, values.length );
  }


 	public synchronized int size() {
		return _values.length;
  }


	public synchronized Object getElement( int index )
 		throws IllegalArgumentException {
  	_isArrayIndex( index );
		// Indexes outside 0 to length minus one raise IllegalArgumentException.
		if ( index < _values.length && index >= 0 )
			return new Float( _values[index] );

  		throw new IllegalArgumentException( "Invalid Index: " + index );

  }


	public synchronized void setElement( int index, Object element )
 		throws IllegalArgumentException {
  	_isArrayIndex( index );
		// Only the upper bound is tested, and an element that is not a Float throws
		// ClassCastException.
		if ( index < _values.length ) {
    	Float value = (Float) element;
    	_values[index] = value.floatValue();

  	} else
			throw new IllegalArgumentException( "Invalid Index: " + index );
  }


	public void setElement(Object src, int srcPos, int destPos, int length)
       throws IllegalArgumentException, IndexOutOfBoundsException, 
       ArrayStoreException  {
      // This method is not synchronized and writes directly into the live array; exceptions come
      // from System.arraycopy.
      System.arraycopy(src, srcPos, _values, destPos, length);
   }


	public double[] asDouble() {
		return asDouble( _values );
  }


	public float[] asFloat() {
		return asFloat( _values );
	} // asFloat


	public long[] asLong() {
		return asLong( _values );
	} // asLong


	public int[] asInt() {
		return asInt( _values );
	} // asInt


	public Number[] asNumber() {
		Number[] numbers = new Number[_values.length];
		for ( int i = 0; i < _values.length; i++ )
			numbers[i] = new Float( _values[i] );
		return numbers;
	}


	public short[] asShort() {
		return asShort( _values );
	}


	public byte[] asByte() {
		return asByte( _values );
	}


	public synchronized Object get() {
		// A copy is returned so that callers cannot change the stored array.
		return _copyValues();
	}


   public void get( Object dataObject ) throws IllegalArgumentException {
            
      if ( !(dataObject instanceof float[]) )
         throw new IllegalArgumentException 
            ( "argument to get(Object) must be a float []" );

      // Assumes the caller supplies an array at least as large as _values
      System.arraycopy( _values, 0, dataObject, 0, _values.length );

   } // get


	public synchronized void set( Object values ) {
	   // What happens to _values is decided by _set in the superclass.
	   _set( _values, values );
	} // set


	public synchronized float getFloat( int index )
 		throws IllegalArgumentException {
  		return asFloat( index );
  }


	public synchronized void setFloat( int index, float value )
 		throws IllegalArgumentException {
  	// A negative index is not checked here and fails on array access.
  	if ( index < _values.length )
			_values[index] = value;

  	else
			throw new IllegalArgumentException( "Invalid Index: " + index );
  } // setFloat

  	/**
   * This is a synchronized method to insure that multithreaded access is
   * enforced for thread safety.
   */

	public synchronized String toString() {
  	StringBuffer buf;
  
  	buf = new StringBuffer();
  	// Unlike the other array classes, this output uses the prefix "FloatArray ID:".
  	buf.append( "FloatArray ID: " + this._id + " |" );

		for ( int i = 0; i < _values.length; i++ )
			buf.append( " " + this._values[i] );

		return buf.toString();

  } // toString()

  
  protected float[] _copyValues() {

		float[] copy = new float[_values.length];
		System.arraycopy( _values, 0, copy, 0, _values.length );
		return copy;
  
  } // _copyValues


	public Class getDataClass() {
		return float.class;
	}


	public Object getDataObject() {
		// This returns an empty array of equal length, for use with get(Object).
		return new float[_values.length];
	} // getDataObject

} // FloatArrayAttribute

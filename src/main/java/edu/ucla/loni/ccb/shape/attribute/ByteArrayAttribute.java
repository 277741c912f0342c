package edu.ucla.loni.ccb.shape.attribute;

/**
 * An ABIF byte array attribute implementation. API doc for the ABIF attribute
 * interfaces can be found in the ABIF specification.
 * 
 */

public class ByteArrayAttribute extends NumberArrayAttribute {

	/**
	 * array of values
	 */
	private byte[] _values;


	/**
	 * Construct a byte array attribute with an id and size specifiction, the
	 * values will be initialized to 0's.
	 * 
	 * @param id
	 *            the id of this attribute.
	 * @param size
	 *            the size of the array.
	 */
	public ByteArrayAttribute( String id, int size )
	{
		_id = id;
		// Every element starts at 0; a negative size makes the array allocation throw
		// NegativeArraySizeException.
		_values = new byte[size];
	}


	/**
	 * Construct a byte array with an id and an array of byte values.
	 * 
	 * @param id
	 *            the id of this attribute.
	 * @param values
	 *            the byte array values of this attribute.
	 */
	public ByteArrayAttribute( String id, byte[] values )
	{
		_id = id;
		_values = new byte[values.length];
		// The values are copied, so later changes to the caller's array do not reach this
		// attribute.
		System.arraycopy( values, 0, _values, 0, values.length );
	}


	public synchronized int size()
	{
		return _values.length;
	}


	public synchronized Object getElement( int index )
	       throws IllegalArgumentException
	{
		// The explicit bounds test below still raises IllegalArgumentException for any index
		// outside 0 to length minus one.
		_isArrayIndex( index );
		if ( index < _values.length && index >= 0 )
			return new Byte( _values[index] );

		throw new IllegalArgumentException( "Invalid Index: " + index );
	}


	/**
	 * An index past the end of the array raises an IllegalArgumentException;
	 * an element that is not a Byte raises a ClassCastException.
	 */
	public synchronized void setElement( int index, Object element )
	       throws IllegalArgumentException
	{
		_isArrayIndex( index );
		// Only the upper bound is tested here, so a negative index that gets past _isArrayIndex
		// fails on the array access instead.
		if ( index < _values.length )
		{
			Byte value = (Byte) element;
			_values[index] = value.byteValue();

		} else
			throw new IllegalArgumentException( "Invalid Index: " + index );
	}


	public void setElement( Object src, int srcPos, int destPos, int length )
	       throws IllegalArgumentException, IndexOutOfBoundsException,
	       ArrayStoreException
	{
		// This method is not synchronized, and the copy goes straight into the live array, so any
		// System.arraycopy exception reaches the caller.
		System.arraycopy( src, srcPos, _values, destPos, length );
	}


	public synchronized Object get()
	{
		// The copy keeps callers from changing the stored values through the returned array.
		return _copyValues();
	}


	public synchronized byte[] getArrayCopy()
	{
		return asByte();
	} // getArrayCopy


	public synchronized void set( Object values )
	{
		// The caller's array is kept as given, not copied, so later changes to it show up in this
		// attribute.
		_values = (byte[]) values;
	}


	public double[] asDouble()
	{
		return asDouble( _values );
	}


	public float[] asFloat()
	{
		return asFloat( _values );
	} // asFloat


	public long[] asLong()
	{
		return asLong( _values );
	} // asLong


	public int[] asInt()
	{
		return asInt( _values );
	} // asInt


	public Number[] asNumber()
	{
		Number[] numbers = new Number[_values.length];
		for ( int i = 0; i < _values.length; i++ )
			numbers[i] = new Byte( _values[i] );
		return numbers;
	}


	public short[] asShort()
	{
		return asShort( _values );
	}


	public byte[] asByte()
	{
		return asByte( _values );
	}


	public synchronized byte getByte( int index )
	       throws IllegalArgumentException
	{
		return asByte( index );
	} // getByte


	public synchronized void setByte( int index, byte value )
	       throws IllegalArgumentException
	{
		// A negative index is not checked here and fails on the array access with
		// ArrayIndexOutOfBoundsException.
		if ( index < _values.length )
			_values[index] = value;

		else
			throw new IllegalArgumentException( "Invalid Index: " + index );
	} // setByte


	public Class getDataClass()
	{
		return byte.class;
	}


	/**
	 * This is a synchronized method to insure that multithreaded access is
	 * enforced for thread safety.
	 */
	public synchronized String toString()
	{

		StringBuffer buf = new StringBuffer();
		buf.append( "ID: " + this._id + " |" );

		for ( int i = 0; i < _values.length; i++ )
			buf.append( " " + this._values[i] );

		return buf.toString();

	} // toString()


	protected byte[] _copyValues()
	{
		byte[] copy = new byte[_values.length];
		System.arraycopy( _values, 0, copy, 0, _values.length );
		return copy;
	}


	public void get( Object dataObject ) throws IllegalArgumentException
	{
		if ( !( dataObject instanceof byte[] ) )
			throw new IllegalArgumentException(
			       "argument to get(Object) must be a byte []" );

		// Assumes the caller supplies an array at least as large as _values
		System.arraycopy( _values, 0, dataObject, 0, _values.length );

	} // get


	public Object getDataObject()
	{
		// The _values array is by definition always a filled out array of size
		// _values.length
		return new byte[_values.length];

	} // getDataObject

} // class
	// ByteArrayAttribute

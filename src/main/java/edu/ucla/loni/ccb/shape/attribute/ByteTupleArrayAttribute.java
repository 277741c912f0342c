package edu.ucla.loni.ccb.shape.attribute;

/**
 * An ABIF byte tuple array attribute implementation.  API doc for the ABIF
 * attribute interfaces can be found in the ABIF specification.
 *
 */
public class ByteTupleArrayAttribute 
      extends NumberTupleArrayAttribute 
      implements ITupleArrayAttribute {

   /**
	 *  a two dimensional array of byte values
 	 */
	private byte [] [] _values;


	/**
	 *  construct a byte TupleArrayAttribute with an id and a value.
	 *
	 *  @param id the id of this attribute.
  	 *  @param values the byte tuple values of this attribute.
 	 */
  	public ByteTupleArrayAttribute( String id, byte [] [] values ){
		_id = id;
		// clone() is shallow: the outer array is new, but each tuple row is still shared with the
		// caller.
		_values = values.clone();
  }


	/**
	 *  the size() method is not thread safe,  the size of the object could
	 *  vary after it is returned
	 */
	public synchronized int size(){  return _values.length; }


   public synchronized int tupleSize(int index) {
      // Tuples may differ in length; an index outside the outer array throws
      // ArrayIndexOutOfBoundsException.
      return _values[index].length;
   }


   public synchronized int elementSize(int index) {
      return _values[index].length;
   }

	public synchronized Object getElement( int index )
	 	throws IllegalArgumentException {
	  _isArrayIndex( index );
	  if ( index < _values.length && index >= 0 )
			return _values [ index ].clone();
		else
			throw new IllegalArgumentException( "Invalid Index: " + index );
  }


   public synchronized Object getElement( int index, int tupleIndex ) 
         throws IllegalArgumentException {
      _isArrayIndex( index );
      if ( index < _values.length && index >= 0 )
         return new Byte( _values [ index ] [ tupleIndex ] );
      else
         throw new IllegalArgumentException( "Invalid Index: " + index );
   }


 	public synchronized void setElement( int index, Object element )
		 throws IllegalArgumentException {
		_isArrayIndex( index );
		if ( index < _values.length && index >= 0 )
	    	_values  [ index ] = (byte []) element;
    	else
    		 throw new IllegalArgumentException( "Invalid Index: " + index );
	}


 	/**
 	 * This is a shallow clone, so the returned rows are the live tuples.
 	 */
 	public synchronized Object get() { return _values.clone(); }

  	public synchronized void set( Object values ){
		_values = (byte [] [])values;
  }


	public synchronized byte [] getByte( int index )
	              throws IllegalArgumentException  {
         return asByte( index );
  } // getByte


  	public synchronized 	void setByte( int index, byte[] value )
    	throws IllegalArgumentException{
		// A negative index is not checked here and fails on the array access.
		if (index < _values.length )
    		_values      [  index ] = value;

  		else
	   		throw new IllegalArgumentException ("Invalid Index: " + index);
  } // setByte


   public synchronized IArrayAttribute extract( String id, int n ) 
         throws AttributeLengthException {

      // Create a slice that is the appropriate size 
      int numElements = _values.length;
      // The slice holds one value per tuple, so for 3 tuples and n = 1 it is {t0[1], t1[1],
      // t2[1]}.
      byte[] slice = new byte[numElements];

      // Fill the slice
      _extractTupleSlice( id, n, slice );
      
      // Construct the Attribute to return
      return new ByteArrayAttribute( id, slice );
   } // extract

   public Class getDataClass() {
      return byte.class;
   }

   /**
   * This is a synchronized method to insure that multithreaded access is 
   * enforced for thread safety.
    */
   public synchronized String toString(){

      StringBuffer    buf;

      buf  = new StringBuffer();
      buf.append( "ID: " + this._id+" |" );

      for ( int i = 0; i < _values.length; i++ ) {
         byte[] tuple = _values[i];
         buf.append( " [" );

         for ( int j = 0; j < tuple.length; j++ ) {
            buf.append( tuple[j] );
            if ( j < ( tuple.length - 1 ) )
               buf.append( "," );
         } // for

         buf.append( "] " );
      } // for

      return buf.toString();

   } // toString()


   public Object getDataObject() {

      byte[][] dataObject = new byte[_values.length][];

      for ( int i=0; i!=_values.length; i++ )
         if ( _values[i] != null )
            dataObject[i] = new byte[_values[i].length];

      return dataObject;

   } // getDataObject


   public void get( Object dataObject ) throws IllegalArgumentException {
            
      if ( !(dataObject instanceof byte[][]) )
         throw new IllegalArgumentException 
            ( "Argument to get(Object) must be a byte [][] " );

      byte[][] copyTo = (byte[][])dataObject;

      // Only the tuple count must match; each row in copyTo is replaced by a fresh clone.
      if ( copyTo.length!=_values.length )
         throw new IllegalArgumentException( "dataObject should "+
            "have "+_values.length+" tuples but actually has "
            +copyTo.length+" tuples." ) ;

      for ( int tuple=0; tuple!=_values.length; tuple++ )
         copyTo[tuple] = _values[tuple].clone();

   } // get


   protected void _extractTupleSlice( String id, int n, byte[] slice ) 
         throws AttributeLengthException {
            
      int numTuples = _values.length;

      // Fill the slice
      int i=0;
      try {

         // i lives outside the loop so that the catch block can report which tuple was too short.
         for ( ; i!=numTuples; i++ )
            slice[i] = _values[i][n];
      } catch ( ArrayIndexOutOfBoundsException e ) {
         // A tuple with n or fewer elements ends the extraction, and nothing partial is returned.
         throw new AttributeLengthException( "Tuple to short at tuple #: "
            +i+" "+e.getMessage() );
      }

   } // _extractTupleSlice
} // class ByteTupleArrayAttribute

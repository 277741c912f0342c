package edu.ucla.loni.ccb.shape.attribute;

/**
 * An ABIF double tuple array attribute implementation.  API doc for the ABIF
 * attribute interfaces can be found in the ABIF specification.
 * 
 *
 */

public class DoubleTupleArrayAttribute extends NumberTupleArrayAttribute 
      implements ITupleArrayAttribute {

	/**
	 *  a two dimensional array of double values
 	 */
	private double [] [] _values;


	/**
	 *  construct a double TupleArrayAttribute with an id and a value.
	 *
	 *  @param id the id of this attribute.
  	 *  @param values the double tuple values of this attribute.
 	 */
  public DoubleTupleArrayAttribute( String id, double [] [] values ){
		_id = id;
		// This is a shallow clone; the inner rows are still shared with the caller's array.
		_values = values.clone();
  }

 	public synchronized int elementSize( int index ){
		return _values[index].length;
  }


  /**
   * Unlike the other accessors, this method is not synchronized.
   */
  public int size() {
    return _values.length;
  }


  public synchronized int tupleSize( int index ){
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
      return new Double( _values [ index ] [ tupleIndex ] );
    else
      throw new IllegalArgumentException( "Invalid Index: " + index );
  }


 	public synchronized void setElement( int index, Object element )
	 	throws IllegalArgumentException {
		_isArrayIndex( index );
		if ( index < _values.length && index >= 0 )
	    _values  [ index ] = (double []) element;
    else
    	throw new IllegalArgumentException( "Invalid Index: " + index );
  }


 	/**
 	 * This is a shallow clone, so changes to the returned rows change the stored tuples.
 	 */
 	public synchronized Object get(){ return _values.clone(); }

 	public synchronized void set( Object values ){
	  	_values = (double [] [])values;
  }


 	public synchronized double [] getDouble( int index )
    throws IllegalArgumentException {
	  	return asDouble( index );
  } // getDouble


  public synchronized void setDouble( int index, double[] value )
    throws IllegalArgumentException{
    // The row is stored without copying, and a negative index fails on array access.
    if( index < _values.length )
      _values      [ index ] = value;
    else
      throw new IllegalArgumentException ("Invalid Index: " + index);
  } // setDouble


   public synchronized IArrayAttribute extract( String id, int n ) 
         throws AttributeLengthException {

      // Create a slice that is the appropriate size 
      int numElements = _values.length;
      // This takes element n of every tuple; for tuples {1,2},{3,4} and n=0 it gives {1,3}.
      double[] slice = new double[numElements];

      // Fill the slice
      _extractTupleSlice( id, n, slice );
      
      // Construct the Attribute to return
      return new DoubleArrayAttribute( id, slice );
   } // extract

   public Class getDataClass() {
      return double.class;
   }

  	/**
   * This is a synchronized method to insure that multithreaded access is 
   * enforced for thread safety.
   */
   public synchronized String toString(){

	     StringBuffer buf = new StringBuffer();
	     buf.append( "ID: " + this._id+" |" );
       
       for ( int i = 0; i < _values.length; i++ ) {
         double[] tuple = _values[i];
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

      double[][] dataObject = new double[_values.length][];

      for ( int i=0; i!=_values.length; i++ )
         if ( _values[i] != null )
            dataObject[i] = new double[_values[i].length];

      return dataObject;

   } // getDataObject


   public void get( Object dataObject ) throws IllegalArgumentException {
            
      if ( !(dataObject instanceof double[][]) )
         throw new IllegalArgumentException 
            ( "Argument to get(Object) must be a double [][] " );

      double[][] copyTo = (double[][])dataObject;

      // The tuple count must match exactly; each row is then replaced by a clone.
      if ( copyTo.length!=_values.length )
         throw new IllegalArgumentException( "dataObject should "+
            "have "+_values.length+" tuples but actually has "
            +copyTo.length+" tuples." ) ;

      for ( int tuple=0; tuple!=_values.length; tuple++ )
         copyTo[tuple] = _values[tuple].clone();

   } // get


   protected void _extractTupleSlice( String id, int n, double[] slice ) 
         throws AttributeLengthException {
            
      int numTuples = _values.length;

      // Fill the slice
      int i=0;
      try {
         // The counter lives outside the try block, so the error message can name the first tuple
         // that is too short.
         for ( ; i!=numTuples; i++ )
             slice[i] = _values[i][n];
      } catch ( ArrayIndexOutOfBoundsException e ) {
         throw new AttributeLengthException( "Tuple to short at tuple #: "
            +i+" "+e.getMessage() );
      }

   } // _extractTupleSlice

} // class DoubleTupleArrayAttribute

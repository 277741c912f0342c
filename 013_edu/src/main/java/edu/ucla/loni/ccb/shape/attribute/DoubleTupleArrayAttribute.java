package edu.ucla.loni.ccb.shape.attribute;

/**
 * implementation of array of double[] attribute; basic structure is
 * attr_id linearArrayOfArrayOfdoubles
 *
 */
public class DoubleTupleArrayAttribute extends Attribute implements ITupleArrayAttribute{
     private double[][] _values;

    /**
     * Constructor
     * @param id         Attribute ID
     * @param values     Array of values
     */
        public DoubleTupleArrayAttribute(String id, double[][] values) {
                // Outer and inner arrays are kept by reference. Tuples may differ in length.
                _id = id;
                _values= values;
        }

    /**
     * Size of this array
     * @return long      number of elements in this array
     */
    public long size() {
        return _values.length;
    }

 /**
   * Get element of array
   * @param index     Index of an element
   * @return Object   double[] with value of element,tuple
   * @throws IllegalArgumentException
   * If element has index outside array
   */
    public Object getElement(long index) throws IllegalArgumentException {
        _isArrayIndex(index);
        // Returns the stored tuple itself, not a copy, so writes to it change this attribute.
        if ( index < _values.length && index >= 0 ) return _values[(int)index];
        else {
            throw new IllegalArgumentException("Invalid Index: "+ index);
        }
    }

    /**
     * Sets an element of the array
     * @param index          Index of array element which should be set
     *      sequence
     * @param element        double[] object with new value of an element
     * @throws IllegalArgumentException
     *     If element has an index outside array, not a double value expected
     */
    public void setElement(long index, Object element) throws IllegalArgumentException {
        _isArrayIndex(index);

        if ( index < _values.length && index >= 0 ) {
            // The tuple is stored by reference. A non-double[] element throws ClassCastException,
            // and null is stored as is.
            _values[(int)index] = (double[]) (double[]) element;
            return;
        }
        throw new IllegalArgumentException("Invalid Index: "+   index);
    }

    /**
     * Gets the whole wrapped array
     * @return Object      array
     */
    public Object get() {
        // Returns the live array. Unlike DoubleArrayAttribute.get, no copy is made.
        return _values;
    }

    /**
     * Set the whole wrapped array
     * @param values          new array of values
     */
    public void set(Object values) {
        this._values = (double[][]) (double[][]) values;
    }

    /**
     * Get an element of array with given index
     * @param index        Index of array element
     * @return double[]      A value of an element,tuple
     * @throws IllegalArgumentException
     *     If element has an index outside array
     */
    public double[] getDouble(int index) throws IllegalArgumentException {
        if ( index < _values.length &&  index >= 0 ) return this._values[(int) index];
        else{
            throw new IllegalArgumentException("Invalid Index: "+ index);
        }
    }

    /**
     * Set an element with given index
     * @param index          Index of an element
     * @param value          a value of an element,tuple
     * @throws IllegalArgumentException
     *       If element has an index outside array
     */
    public void setDouble(int index, double[] value) throws IllegalArgumentException {
        if ( index >= _values.length ) {
            throw new IllegalArgumentException("Invalid Index: "+ index);
        }
        this._values[(int) index] = value;
    }

    /**
     *  extracts subdimension from the element tuples
     *  and returns an uniformly typed primary array representing
     *  slice of the tuples array
     *
     * @param    id        result uniform array id
     * @param    n        subdimension index
     * @return    IArrayAttribute        array with n-component of tuples
     * @throws AttributeLengthException if some tuple is not long enough
     */
    public IArrayAttribute  extract (String id, int n) throws  AttributeLengthException {
                // The result holds one value per tuple: tuples {{1.0,2.0},{3.0,4.0}} with n=0 give
                // {1.0,3.0} under the new ID.
                int numElements = _values.length;
                double[] slice = new double[numElements];
                _extractTupleSlice(id, n, slice);
                IArrayAttribute arrayAttribute = new DoubleArrayAttribute(id, slice);
                return arrayAttribute;
     }

    /**
     * Generates human readable output
     * @return String    Human readable representation of object
     */
    @Override
    public String toString() {
            StringBuffer buf = new StringBuffer();
            buf.append("ID: "+_id+" |");
            for ( int i=0; i<_values.length; i++ ) {
                    // A null tuple throws NullPointerException here. Output looks like "ID: t |
                    // [1.0,2.0]  [3.0,4.0] ".
                    double[] tuple = (double[]) _values[i];
                    buf.append(" [");
                    for ( int j=0; j<tuple.length; j++ ) {
                            buf.append( tuple[j]);
                            if ( j < tuple.length-1 ) buf.append(",");
                    }
                    buf.append("] ");
            }
            return buf.toString();
    }

    /**
     * get slice from the n-component array version
     * @param n      3rd dimension index
     * @param slice  n-component array
     * @throws AttributeLengthException if some tuple is not long enough
     */
    protected void   _extractTupleSlice (String id,  int n, double[] slice ) throws AttributeLengthException {
            int numTuples = _values.length;
            int i=0;
            try {
                for ( i=0; i<numTuples; i++ ) {
                        // An n that is negative, or not less than some tuple's length, stops at
                        // that tuple. The i in the message is that tuple's index, so n=1 on
                        // {{1.0,2.0},{3.0}} reports tuple #1. Only index errors are translated
                        // into AttributeLengthException.
                        slice[i] = _values[i][n];
                }
            }catch ( ArrayIndexOutOfBoundsException e ){
                throw new AttributeLengthException("Tuple to short at tuple #: "+i+ " " + e.getMessage());
            }
    }
}

package edu.ucla.loni.ccb.shape.attribute;

/**
 * implementation of array of float[] attribute; basic structure is
 * attr_id linearArrayOfArrayOffloats
 */
public class FloatTupleArrayAttribute extends Attribute implements ITupleArrayAttribute {
        protected float[][] _values;

    /**
     * Constructor
     * @param id         Attribute ID
     * @param values     Array of values
     */
        public  FloatTupleArrayAttribute(String id, float[][] values) {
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
     * @return Object   float[] with value of element,tuple
     * @throws IllegalArgumentException
     * If element has index outside array
     */
        public Object getElement(long index) throws IllegalArgumentException {
            _isArrayIndex(index);
            // Returns the stored tuple itself, not a copy, so writes to it change this attribute.
            if ( index < _values.length && index >= 0 )
                return _values[(int)index];
            throw new IllegalArgumentException("Invalid Index: "+index);
         }

    /**
     * Sets an element of the array
     * @param index          Index of array element which should be set
     *      sequence
     * @param element        float[] object with new value of an element
     * @throws IllegalArgumentException
     *     If element has an index outside array, not a float value expected
     */
     public void setElement(long index, Object element) throws IllegalArgumentException {
            _isArrayIndex(index);

            if ( index < _values.length && index >= 0 ) {
                // The tuple is stored by reference. A non-float[] element throws
                // ClassCastException, and null is stored as is.
                _values[(int)index] = (float[]) (float[]) element;
                return;
            }
            throw new IllegalArgumentException("Invalid Index: "+ index);
        }

    /**
     * Gets the whole wrapped array
     * @return Object      array
     */
        public Object get() {
            // Returns the live array. Unlike FloatArrayAttribute.get, no copy is made.
            return _values;
        }

    /**
     * Set the whole wrapped array
     * @param values          new array of values
     */
        public void set(Object values) {
            this._values = (float[][]) (float[][]) values;
        }

    /**
     * Get an element of array with given index
     * @param index        Index of array element
     * @return float[]      A value of an element,tuple
     * @throws IllegalArgumentException
     *     If element has an index outside array
     */
        public float[] getFloat(int index) throws IllegalArgumentException {
            if ( index < _values.length && index >= 0 ) return this._values[(int) index];
            throw new IllegalArgumentException("Invalid Index: "+ index);
        }

    /**
     * Set an element with given index
     * @param index          Index of an element
     * @param value          a value of an element,tuple
     * @throws IllegalArgumentException
     *       If element has an index outside array
     */
        public void setFloat(int index, float[] value) throws IllegalArgumentException {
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
    public IArrayAttribute extract(String id, int n) throws  AttributeLengthException {
                // The result holds one value per tuple: tuples {{1,2,3},{4,5,6}} with n=2 give
                // {3,6} under the new ID.
                int numTuples = _values.length;
                float[] slice = new float[numTuples];
                _extractTupleSlice(id, n, slice);
                IArrayAttribute arrayAttribute = new FloatArrayAttribute(id, slice);
                return arrayAttribute;
            }

    /**
     * get slice from the n-component array version
     * @param n      3rd dimension index
     * @param slice  n-component array
     * @throws AttributeLengthException if some tuple is not long enough
     */
    public void _extractTupleSlice(String id, int n, float[] slice) throws AttributeLengthException {
                int numTuples = _values.length;
                int i=0;
                try {
                for ( i=0; i<numTuples; i++ ) {
                        // An n that is negative, or not less than some tuple's length, stops at
                        // that tuple. The i in the message is that tuple's index, so n=3 on
                        // {{1,2,3},{4,5,6}} reports tuple #0. Only index errors are translated; a
                        // null tuple still throws NullPointerException.
                        slice[i] = _values[i][n];
                    }
                }
                catch ( ArrayIndexOutOfBoundsException e ){
                    throw new AttributeLengthException("Tuple to short at tuple #: "+i+ " " + e.getMessage());

            }
    }

    /**
     * Generates human readable output
     * @return String    Human readable representation of object
     */
    @Override
    public String toString() {
            StringBuffer buf = new StringBuffer();
            // A null tuple throws NullPointerException below. Output looks like "FloatTupleArray
            // ID: t | [1.0,2.0]  [3.0,4.0] ".
            buf.append("FloatTupleArray ID: "+_id+" |");
            for ( int i=0; i<_values.length; i++ ) {
                    float[] tuple = (float[]) _values[i];
                    buf.append(" [");
                    for ( int j=0; j<tuple.length; j++ ) {
                            buf.append( tuple[j]);
                            if ( j < tuple.length-1 ) buf.append(",");
                    }
                    buf.append("] ");
            }
            return buf.toString();
    }
   }

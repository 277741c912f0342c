package edu.ucla.loni.ccb.shape.attribute;

/**
 * implementation of array of float values;
 * basic structure is attr_id arrayOffloats
 */
public class FloatArrayAttribute extends NumberArrayAttribute {
        private float[] _values;
        /**
         * Constructor
         * @param id         Attribute ID
         * @param values     Array of values
         */

        public FloatArrayAttribute(String id, float[] values) {
                // The caller's array is kept by reference, so the caller's later edits are visible
                // here.
                _id = id;
                _values= values;
        }

    /**
     * Size of this array
     * @return long      number of elements in this array
     */

    public synchronized long size() {
            return _values.length;
    }

    /**
     * Get element of array
     * @param index     Index of an element
     * @return Object   Object of class Float with value of element
     * @throws IllegalArgumentException
     * If element has index outside array
     */

    public synchronized Object getElement(long index) throws IllegalArgumentException {
            _isArrayIndex(index);
            // _isArrayIndex has already limited the index to the int range, so the cast is exact.
            if ( index < _values.length && index >= 0 )
                    return new Float((float)_values[(int)index]);
            else {
                    throw new IllegalArgumentException("Invalid Index: "+   index);
            }
    }

    /**
     * Sets an element of the array
     *
     * @param index          Index of array element which should be set
     *      sequence
     * @param element        Float object with new value of an element
     * @throws IllegalArgumentException
     *     If element has an index outside array, not a Float value expected
     */

    public synchronized void setElement(long index, Object element) throws IllegalArgumentException {
            _isArrayIndex(index);
            if ( index >= _values.length ) {
                    throw new IllegalArgumentException(
                                "Invalid Index: "+ index);
            }

            // A non-Float element throws ClassCastException, even if it is a Double. Null throws
            // NullPointerException.
            Float f = (Float) element;
            _values[(int)index] = f.floatValue();
    }

    /**
     * Gets a copy of the whole wrapped array
     * @return Object      array
     */

    public synchronized Object get() {
            // Returns a fresh copy, so callers cannot change the stored values through it.
            return (Object) _copyValues();
    }

    /**
     * Set the whole wrapped array
     * @param values          new array of values
     */

    public synchronized void set(Object values) {
            // Stored by reference with no copy or length check, so size() then follows the new
            // array.
            this._values = (float[]) (float[]) values;
    }

    /**
     * Get an element of array with given index
     * @param index        Index of array element
     * @return float        A value of an element
     * @throws IllegalArgumentException
     *     If element has an index outside array
     */

    public synchronized float getFloat(int index) throws IllegalArgumentException {
            // Takes an int directly, so no _isArrayIndex check is needed before the cast.
            if ( index < _values.length &&  index >= 0 ) return this._values[(int) index];
            else{
                    throw new IllegalArgumentException("Invalid Index: "+ index);
            }
    }

    /**
     * Set an element with given index
     * @param index          Index of an element
     * @param value          a value of an element
     * @throws IllegalArgumentException
     *       If element has an index outside array
     */

    public synchronized void setFloat(int index, float value) throws IllegalArgumentException {
            if ( index >= _values.length ) {
                    throw
                        new IllegalArgumentException("Invalid Index: "+ index);
            }
            this._values[(int) index] = value;
    }

    /**
     * Generates human readable output
     * @return String    Human readable representation of object
     */
            @Override
            public synchronized String  toString(){
                    StringBuffer buf = new StringBuffer();
                    // Unlike the byte and double arrays, the prefix names the type, as in
                    // "FloatArray ID: f | 1.0 2.5".
                    buf.append("FloatArray ID: "+_id+" |");
                    for ( int i=0; i<_values.length; i++ ) {
                            buf.append(" "+_values[i]);
                    }
                    return buf.toString();
            }


    /**
     * Generates a deep copy of element values.
     * @return                          see method name.
     */
    protected float[] _copyValues() {
            float[] copy = new float[ _values.length ];
            System.arraycopy( _values, 0, copy, 0, _values.length );
            return copy;
    }
}

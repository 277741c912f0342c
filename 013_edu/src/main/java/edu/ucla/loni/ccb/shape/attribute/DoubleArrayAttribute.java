package edu.ucla.loni.ccb.shape.attribute;

/**
 * implementation of array of doubles attribute;
 * basic structure is attr_id linearArrayOfdoubles;
 */
public class DoubleArrayAttribute extends NumberArrayAttribute {
        private double[] _values;

        /**
         * Constructor
         *
         * @param id         Attribute ID
         * @param values     Array of values
         */
        public DoubleArrayAttribute(String id, double[] values) {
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
         * Gets element of array
         * @param index     Index of an element
         * @return Object   Object of class Double with value of element
         * @throws IllegalArgumentException
         * If element has index outside array
         */
        public synchronized Object getElement(long index) throws IllegalArgumentException {
                _isArrayIndex(index);
                // _isArrayIndex has already limited the index to the int range, so the cast is
                // exact.
                if ( index < _values.length && index >= 0 )
                        return new Double((double)_values[(int)index]);
                else {
                        throw new IllegalArgumentException("Invalid Index: "+
                        index);
                }
        }


        /**
         * Sets  an element of this array
         * @param index index of an element
         * @param element new element value. see Class of the Object
         */
        public synchronized void setElement(long index, Object element)
                    throws IllegalArgumentException {
                _isArrayIndex(index);
                if ( index >= _values.length ) {
                        throw new IllegalArgumentException("Invalid Index: "+
                        index);
                }
                // A non-Double element throws ClassCastException, even if it is another numeric
                // type such as Integer. Null throws NullPointerException.
                Double d = (Double) element;
                _values[(int)index] = d.doubleValue();
        }


    /**
     * Returns a copy of the wrapped array
     */
            public synchronized Object get() {
                    // Returns a fresh copy, so callers cannot change the stored values through it.
                    return (Object) _copyValues();
        }


    /**
     * Sets the wrapped array
     * @param values new wrapped array object
     */
            public synchronized void set(Object values) {
                    // Stored by reference with no copy or length check, so size() then follows the
                    // new array.
                    this._values = (double[]) (double[]) values;
        }


    /**
     * Returns a value of an element with given index
     * @param index index of an element
     * @return double  element  value
     * @throws IllegalArgumentException
     * If element has index outside array
     */
            public synchronized double getDouble(int index)
                                    throws IllegalArgumentException {
                    // Takes an int directly, so no _isArrayIndex check is needed before the cast.
                    if ( index < _values.length &&  index >= 0  )
                            return this._values[(int) index];
                    else{
                            throw new IllegalArgumentException
                                    ("Invalid Index: "+ index);
                    }
        }


    /**
     * Sets an element with given index
     * @param index index of an element
     * @param value new element value
     * @throws IllegalArgumentException
     * If element has index outside array
     */

            public synchronized void setDouble(int index, double value)
                                    throws IllegalArgumentException {
                    if ( index >= _values.length )
                            throw new IllegalArgumentException
                                   ("Invalid Index: "+ index);
                    this._values[(int) index] = value;
        }


    /**
     * Gets representation of array as String
     * @return String    Human readable representation of object
     */
            @Override
            public synchronized String  toString(){
                    StringBuffer buf = new StringBuffer();
                    buf.append("ID: "+_id+" |");
                    for ( int i=0; i<_values.length; i++ ) {
                            // Output looks like "ID: d | 1.0 2.5".
                            buf.append(" "+_values[i]);
                    }
                    return buf.toString();
        }


    /**
     * Generates a deep copy of element values.
     * @return                          see method name.
     */
            protected double[] _copyValues() {
                    double[] copy = new double[ _values.length ];
                    System.arraycopy( _values, 0, copy, 0, _values.length );
                    return copy;
    }
}

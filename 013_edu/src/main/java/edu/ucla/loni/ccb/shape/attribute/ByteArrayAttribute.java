package edu.ucla.loni.ccb.shape.attribute;

/**
 * implementation of array of bytes attribute; basic structure is
 * attr_id linearArrayOfbytes
 */
public class ByteArrayAttribute extends NumberArrayAttribute {
    private byte[] _values;

    /**
     * Constructor
     * @param id         Attribute ID
     * @param values     Array of values
     */
    public ByteArrayAttribute(String id, byte[] values) {
        // The caller's array is kept by reference, so later changes made by the caller show up
        // here. A null id throws NullPointerException.
        _id = new String(id);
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
     * @return Object   Object of class Byte with value of element
     * @throws IllegalArgumentException
     * If element has index outside array
     */
    public synchronized Object getElement(long index)
            throws IllegalArgumentException {
        _isArrayIndex(index);
        // _isArrayIndex has already limited the index to the int range, so the cast is exact.
        if ( index < _values.length && index >= 0 ) return new Byte(_values[(int)index]);
        else {
            throw new IllegalArgumentException("Invalid Index: "+ index);
        }
    }

    /**
     * Sets an element of the array
     * @param index          Index of array element which should be set
     *      sequence
     * @param element        Byte object with new value of an element
     * @throws IllegalArgumentException
     *     If element has an index outside array, not a Byte value expected
     */
    public synchronized void setElement(long index, Object element)
        throws IllegalArgumentException {
        _isArrayIndex(index);
        if ( index >= _values.length ) {
                throw new IllegalArgumentException("Invalid Index: "+
                index);
        }
        // After the index check, a non-Byte element throws ClassCastException and null throws
        // NullPointerException on unboxing.
        Byte b = (Byte) element;
        _values[(int)index] = b;
    }

    /**
     * Gets a copy of the whole wrapped array
     * @return Object      array
     */
    public Object get() {
        // Returns a fresh copy, so edits to it never reach this attribute.
        return _copyValues();
    }

    /**
     * Get a copy of the whole wrapped array
     * @return byte[]      array
     */
    public synchronized byte[] getArrayCopy() {
        return asByte();
    }

    /**
     * Set the whole wrapped array
     * @param values          new array of values
     */
    public synchronized void set(Object values) {
        // Stored by reference with no copy or length check, so size() then follows the new array.
        // A non-byte[] value throws ClassCastException.
        this._values = (byte[]) (byte[]) values;
    }

    /**
     * Get an element of array with given index
     * @param index        Index of array element
     * @return byte        a value of an element
     * @throws IllegalArgumentException
     *     If element has an index outside array
     */
    public synchronized byte getByte(int index) throws IllegalArgumentException {
        // Takes an int directly, so the _isArrayIndex range check is not needed before the cast.
        if ( index < _values.length &&  index >= 0  ){
            return this._values[(int) index];
         }
        else{
            throw new IllegalArgumentException("Invalid Index: "+ index);
        }
    }

    /**
     * Set a element with given index
     * @param index          Index of an element
     * @param value          a value of an element
     * @throws IllegalArgumentException
     *       If element has an index outside array
     */
    public synchronized void setByte(int index, byte value)
        throws IllegalArgumentException {
        if ( index >= _values.length )
                throw new IllegalArgumentException("Invalid Index: "+ index);
        this._values[(int) index] = value;
    }

    /**
     * Generates human readable output
     * @return String    Human readable representation of object
     */
    @Override
    public synchronized String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("ID: "+_id+" |");
        // Output looks like "ID: a | 1 2 3".
        for ( int i=0; i<_values.length; i++ ) {
            buf.append(" "+_values[i]);
        }
        return buf.toString();
    }

    /**
     * Generates byte array of element values.
     * @return                          see method name.
     */
    @Override
    public synchronized byte[] asByte(){
        return _copyValues();
    }

    /**
     * Generates a deep copy of element values.
     * @return                          see method name.
     */
    protected byte[] _copyValues() {
        // The copy keeps callers of get and asByte from altering the stored values.
        byte[] copy = new byte[ _values.length ];
        System.arraycopy( _values, 0, copy, 0, _values.length );
        return copy;
    }
}

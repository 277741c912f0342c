package edu.ucla.loni.ccb.shape.attribute;

/**
 * An Attribute who store arrays of longs.
 * 
 * 
 */
public class LongArrayAttribute extends NumberArrayAttribute {

    /**
     * A collection of long primitives.
     */
    private long[] _values;

    /**
     * Constructs the a <code>LongArrayAttribute</code> with the given size and
     * id
     * 
     * @param id
     *            the new id of the attribute
     * @param size
     *            the initial size of this array.
     */
    public LongArrayAttribute(String id, int size) {
        _id = id;
        _values = new long[size];
    }

    /**
     * Constructs an <code>LongArrayAttribute</code> with the given id and
     * set of <code>longs</code>.
     *
     * @param id     the new id of the attribute.
     * @param values the values in a new instance.
     */
    public LongArrayAttribute(String id, long[] values) {
        _id = id;
        // Copies the input so the caller's array stays separate; a null array throws
        // NullPointerException.
        _values = new long[values.length];
        System.arraycopy(values, 0, _values, 0, values.length);
    }

    /**
     * {@inheritDoc}
     */
    public synchronized int size() {
        return _values.length;
    }

    /**
     * {@inheritDoc}
     */
    public synchronized Object getElement(int index)
        throws IllegalArgumentException {

        _isArrayIndex(index);
        // Only the upper bound is tested here; a negative index is left to _isArrayIndex.
        if (index >= _values.length) {
            throw new IllegalArgumentException("Invalid Index: " + index);
        }

        return new Long(_values[index]);
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void setElement(int index, Object element)
        throws IllegalArgumentException {

        _isArrayIndex(index);
        if (index >= _values.length) {
            throw new IllegalArgumentException("Invalid Index: " + index);
        }
        // Any Number is accepted and converted with longValue(), so a Double loses its fraction,
        // e.g. 2.7 is stored as 2.
        Number numElement = (Number) element;
        _values[index] = numElement.longValue();
    }

    /**
     * {@inheritDoc}
     */
    public synchronized Object get() {
        return _copyValues();
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void set(Object values) {

        // Stored without a copy, so later changes to the caller's array change this attribute.
        _values = (long[]) values;
    }

    /**
     * Fast ordered access to all data as doubles, necessary conversions w/be
     * implicitly performed.
     * 
     * @return double[] a copy of the array of primitive data in double format.
     */
    public double[] asDouble() {
        return asDouble(_values);
    }

    /**
     * Fast ordered access to all data as floats, necessary conversions w/be
     * implicitly performed.
     * 
     * @return float[] a copy of the array of primitive data in float format.
     */
    public float[] asFloat() {
        return asFloat(_values);
    }

    /**
     * Fast ordered access to all data as longs, necessary conversions w/be
     * implicitly performed.
     * 
     * @return long[] a copy of the array of primitive data in long format.
     */
    public long[] asLong() {
        return asLong(_values);
    }

    /**
     * Fast ordered access to all data as ints, necessary conversions w/be
     * implicitly performed.
     * 
     * @return int[] a copy of the array of primitive data in int format.
     */
    public int[] asInt() {
        return asInt(_values);
    }

    /**
     * Fast ordered access to all data as shorts, necessary conversions w/be
     * implicitly performed.
     * 
     * @return short[] a copy of the array of primitive data in short format.
     */
    public short[] asShort() {
        return asShort(_values);
    }

    /**
     * Fast ordered access to all data as bytes, necessary conversions w/be
     * implicitly performed.
     * 
     * @return byte[] a copy of the array of primitive data in byte format.
     */
    public byte[] asByte() {
        return asByte(_values);
    }

    /**
     * Fast ordered access to all data as Numbers.
     * 
     * @return Numbers[] a copy of the array of primitive data in Number format.
     */
    public Number[] asNumber() {
        Number[] numbers = new Number[_values.length];
        for (int i = 0; i < _values.length; i++) {
            numbers[i] = new Long(_values[i]);
        }

        return numbers;
    }

    /**
     * Gets the long at the specified index. If an invalid index is used an
     * exception will be thrown.
     * 
     * @param index the index of the element to return
     * @return the long primitive value.
     */
    public synchronized long getLong(int index)
        throws IllegalArgumentException {

        return asLong(index);
    }

    /**
     * {@inheritDoc}
     */
    public Class getDataClass() {
        return long.class;
    }

    /**
     * {@inheritDoc}
     */
    public synchronized String toString() {

        StringBuffer buf = new StringBuffer();
        buf.append("LongArray ID: " + _id + " |");
        for (
            int i = 0; i < _values.length; i++) {
            buf.append(" " + _values[i]);
        }
        return buf.toString();
    }

    /**
     * {@inheritDoc}
     */
    public void setElement(Object src, int srcPos, int destPos, int length)
        throws IllegalArgumentException, IndexOutOfBoundsException,
        ArrayStoreException {

        // src must be a long[] or ArrayStoreException is thrown; nothing is converted.
        System.arraycopy(src, srcPos, _values, destPos, length);
    }

    /**
     * {@inheritDoc}
     */
    public void get(Object dataObject) throws IllegalArgumentException {
        if (!(dataObject instanceof long[])) {
            throw new IllegalArgumentException(
                "argument to get(Object) must be a long []");
        }
        // The target must have at least size() elements or IndexOutOfBoundsException is thrown.
        System.arraycopy(_values, 0, dataObject, 0, _values.length);
    }

    /**
     * {@inheritDoc}
     */
    public Object getDataObject() {
        // Returns an empty array of the right length, meant to be passed to get(Object).
        return new long[_values.length];
    }

    /**
     * Fast constructor used to clone the attribute data.
     * 
     * @return long[] a copy of the attribute data.
     */
    protected long[] _copyValues() {

        long[] copy = new long[_values.length];
        System.arraycopy(_values, 0, copy, 0, _values.length);
        return copy;
    }
}

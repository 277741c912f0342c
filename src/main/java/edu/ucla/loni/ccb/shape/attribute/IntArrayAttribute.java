package edu.ucla.loni.ccb.shape.attribute;

/**
 * A special implementation of the <code>NumberArrayAttribute</code> for
 * managing a collection of integers.
 * 
 */
public class IntArrayAttribute extends NumberArrayAttribute {

    /**
     * The integers themselves.
     */
    private int[] _values;

    /**
     * Constructs a new <code>IntArrayAttribute</code> with the given id and
     * initial set of integers.
     * <p/>
     *
     * @param id     the attribute ID.
     * @param values the actual integers to store.
     */
    public IntArrayAttribute(String id, int[] values) {
        _id = id;
        // Copies the input so later changes to the caller's array do not show here; a null array
        // throws NullPointerException.
        _values = new int[values.length];
        System.arraycopy(values, 0, _values, 0, values.length);
    }

    /**
     * Creates an <code>IntArrayAttribute</code> with the given id of
     * <code>size</code> length.
     *
     * @param id   the attribute ID.
     * @param size the size of the array to create.
     */
    public IntArrayAttribute(String id, int size) {
        _id = id;
        _values = new int[size];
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
        // Only the upper bound is tested here, so a negative index is left to _isArrayIndex.
        if (index >= _values.length) {
            throw new IllegalArgumentException("Invalid Index: " + index);
        }

        return new Integer(_values[index]);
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
        // Any element that is not an Integer throws ClassCastException, so other Number types are
        // rejected here.
        Integer intElement = (Integer) element;
        _values[index] = intElement.intValue();
    }

    /**
     * {@inheritDoc}
     */
    public synchronized Object get() {
        return _copyValues();
    }

    /**
     * Fast ordered access to all data as doubles.
     * 
     * @return double[] a copy of the array of primitive data in double 
     * format.
     */
    public double[] asDouble() {
        return asDouble(_values);
    }

    /**
     * Fast ordered access to all data as floats.
     * 
     * @return float[] a copy of the array of primitive data in float 
     * format.
     */
    public float[] asFloat() {
        return asFloat(_values);
    }

    /**
     * Fast ordered access to all data as Numbers.
     * 
     * @return Number[] a copy of the array of primitive data in Number 
     * format.
     */
    public Number[] asNumber() {
        Number[] numbers = new Number[_values.length];
        for (int i = 0; i < _values.length; i++) {
            numbers[i] = new Integer(_values[i]);
        }

        return numbers;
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
     * Fast ordered access to all data as integers, necessary conversions w/be
     * implicitly performed.
     * 
     * @return int[] a copy of the array of primitive data in integer format.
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
     * @return byte[] a copy of the array of primitive data in byte format
     */
    public byte[] asByte() {
        return asByte(_values);
    }

    /**
     * {@inheritDoc}
     */
    public synchronized void set(Object values) {

        // The caller's array is stored without a copy, so later changes to it change this
        // attribute, and a non int[] throws ClassCastException.
        _values = (int[]) values;
    }

    /**
     * Gets the integer at the specified index. If an invalid index is used an
     * exception will be thrown.
     * 
     * @param index the index into the array.
     * @return the primitive value at the index.
     * @throws IllegalArgumentException
     *             if index is not in the range of the int array
     */
    public synchronized int getInt(int index)
        throws IllegalArgumentException {

        return asInt(index);
    }

    /**
     * Sets the integer at the specified index. If an invalid index is used an
     * exception will be thrown.
     * 
     * @param index
     *            the index to set at.
     * @param value
     *            the new primitive value to set at this index.
     * @throws IllegalArgumentException
     *             if index is not in the range of the int array
     */
    public synchronized void setInt(int index, int value)
        throws IllegalArgumentException {

        // Only the upper bound is tested; a negative index throws ArrayIndexOutOfBoundsException
        // from the store.
        if (index >= _values.length) {
            throw new IllegalArgumentException("Invalid Index: " + index);
        }

        _values[index] = value;
    }

    /**
     * {@inheritDoc}
     */
    public synchronized String toString() {

        StringBuffer buf = new StringBuffer();
        buf.append("IntArray ID: " + _id + " |");
        for (
            int i = 0; i < _values.length; i++) {
            buf.append(" " + _values[i]);
        }
        return buf.toString();
    }

    /**
     * {@inheritDoc}
     */
    public Class getDataClass() {
        return int.class;
    }

    /**
     * Fast constructor used to clone the attribute data.
     * 
     * @return int[] a copy of the attribute data.
     */
    protected int[] _copyValues() {

        int[] copy = new int[_values.length];
        System.arraycopy(_values, 0, copy, 0, _values.length);
        return copy;
    }

    /**
     * {@inheritDoc}
     */
    public void setElement(Object src, int srcPos, int destPos, int length)
        throws IllegalArgumentException, IndexOutOfBoundsException,
        ArrayStoreException {

        // Goes through System.arraycopy, so src must be an int[] or ArrayStoreException is thrown,
        // and no conversion happens.
        System.arraycopy(src, srcPos, _values, destPos, length);
    }

    /**
     * {@inheritDoc}
     */
    public void get(Object dataObject) throws IllegalArgumentException {

        if (!(dataObject instanceof int[])) {
            throw new IllegalArgumentException(
                "argument to get(Object) must be a int []");
        }
        // The target must have at least size() elements or IndexOutOfBoundsException is thrown;
        // extra elements are left untouched.
        System.arraycopy(_values, 0, dataObject, 0, _values.length);
    }

    /**
     * {@inheritDoc}
     */
    public Object getDataObject() {
        // Returns an empty array of the right length, meant to be passed to get(Object).
        return new int[_values.length];
    }
}

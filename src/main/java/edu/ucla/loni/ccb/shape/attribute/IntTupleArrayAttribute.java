package edu.ucla.loni.ccb.shape.attribute;

/**
 * A specific <code>ITupleArrayAttribute</code> which uses integer arrays.
 * 
 * 
 */
public class IntTupleArrayAttribute extends NumberTupleArrayAttribute
    implements ITupleArrayAttribute {

    /**
     * THe data of this attribute.
     */
    private int[][] _values;

    /**
     * Creates a new attribute with the given id and initial values.
     * <p/>
     *
     * @param id     the attribute ID.
     * @param values the new array of arrays of int data.
     */
    public IntTupleArrayAttribute(String id, int[][] values) {
        _id = id;
        // This is a shallow clone: the inner rows are shared with the caller, so changes to them
        // show here.
        _values = values.clone();
    }

    /**
     * {@inheritDoc}
     */
    public synchronized int elementSize(int index) {
        // Reports the length of the tuple at index; it equals tupleSize(index).
        return _values[index].length;
    }

    /**
     * {@inheritDoc}
     */
    public int size() {
        return _values.length;
    }

    /**
     * {@inheritDoc}
     */
    public synchronized int tupleSize(int index) {
        return _values[index].length;
    }

    /**
     * {@inheritDoc}
     */
    public Object getElement(int index) throws IllegalArgumentException {

        _isArrayIndex(index);
        if (index >= _values.length || index < 0) {
            throw new IllegalArgumentException("Invalid Index: " + index);
        }
        return _values[index].clone();
    }

    /**
     * {@inheritDoc}
     */
    public synchronized Object getElement(int index, int tupleIndex)
        throws IllegalArgumentException {

        _isArrayIndex(index);
        // Only the tuple index is checked; a bad tupleIndex throws ArrayIndexOutOfBoundsException.
        if (index >= _values.length || index < 0) {
            throw new IllegalArgumentException("Invalid Index: " + index);
        }

        return new Integer(_values[index][tupleIndex]);
    }

    /**
     * {@inheritDoc}
     */
    public void setElement(int index, Object element)
        throws IllegalArgumentException {

        _isArrayIndex(index);
        if (index >= _values.length || index < 0) {
            throw new IllegalArgumentException("Invalid Index: " + index);
        }
        // The row is stored without a copy, and its length is not checked against the other
        // tuples.
        _values[index] = (int[]) element;
    }

    /**
     * {@inheritDoc}
     */
    public Object get() {

        // Shallow copy: callers get a new outer array whose rows are still shared with this
        // attribute.
        return _values.clone();
    }

    /**
     * {@inheritDoc}
     */
    public void set(Object values) {

        // Stored without a copy; a non int[][] throws ClassCastException.
        _values = (int[][]) values;
    }

    /**
     * Returns a deep copy of the tuple at this index.
     * 
     * @param index
     *            the index into the attribute
     * @return an array of ints which is the tuple at this index.
     * @throws IllegalArgumentException
     *             if an invalid index is passed in.
     */
    public int[] getInt(int index)
        throws IllegalArgumentException {

        return asInt(index);
    }

    /**
     * Sets the tuple at this index to be this tuple.
     * 
     * @param index
     *            the index into the attribute
     * @param value
     *            the new tuple value at this index.
     * @throws IllegalArgumentException
     *             if an invalid index is passed in.
     */
    public void setInt(int index, int[] value)
        throws IllegalArgumentException {
        if (index >= _values.length) {
            throw new IllegalArgumentException("Invalid Index: " + index);
        }
        _values[index] = value;
    }

    /**
     * {@inheritDoc}
     */
    public synchronized IArrayAttribute extract(String id, int n)
        throws AttributeLengthException {

        int numElements = _values.length;
        int[] slice = new int[numElements];
        _extractTupleSlice(id, n, slice);

        return new IntArrayAttribute(id, slice);
    }

    /**
     * {@inheritDoc}
     */
    public Class getDataClass() {
        return int.class;
    }

    /**
     * {@inheritDoc}
     */
    public synchronized String toString() {

        StringBuffer buf = new StringBuffer();
        buf.append("ID: " + _id + " |");
        for (int i = 0; i < _values.length; i++) {
            int[] tuple = _values[i];
            buf.append(" [");
            for (int j = 0; j < tuple.length; j++) {
                buf.append(tuple[j]);
                if (j < tuple.length - 1) {
                    buf.append(",");
                }
            }
            buf.append("] ");

        }
        return buf.toString();
    }

    /**
     * {@inheritDoc}
     */
    public Object getDataObject() {
        int[][] dataObject = new int[_values.length][];
        for (int i = 0; i < _values.length; i++) {
            if (_values[i] != null) {
                dataObject[i] = new int[_values[i].length];
            }
        }
        return dataObject;
    }

    /**
     * {@inheritDoc}
     */
    public void get(Object dataObject) throws IllegalArgumentException {
        if (dataObject instanceof int[][]) {
            int[][] copyTo = (int[][]) dataObject;
            if (copyTo.length == _values.length) {
                for (int tuple = 0; tuple < _values.length; tuple++) {
                    // Each row is replaced by a clone of the tuple, so row lengths in dataObject
                    // do not matter, unlike the float version.
                    copyTo[tuple] = _values[tuple].clone();
                }
            } else {
                throw new IllegalArgumentException("dataObject should have " +
                    _values.length + " tuples but actually has " +
                    copyTo.length + " tuples.");
            }
        } else {
            throw new IllegalArgumentException(
                "Argument to get(Object) must be a int [][] ");
        }
    }

    /**
     * A utility method to extract the given index of the tuple and create a new
     * attribute.
     *
     * @param id    the id of the new attribute.
     * @param n     the element to exract.
     * @param slice the array of tuples to extract this element from.
     * @throws edu.ucla.loni.ccb.shape.attribute.AttributeLengthException
     *          if the tuples is not long enough to extract this element.
     */
    protected void _extractTupleSlice(String id, int n, int[] slice)
        throws AttributeLengthException {

        int numTuples = _values.length;
        int i = 0;
        try {
            for (i = 0; i < numTuples; i++) {
                // A null row throws NullPointerException, which is not converted to
                // AttributeLengthException.
                slice[i] = _values[i][n];
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // i is the tuple that was too short, because the loop stops at the failing read.
            throw new AttributeLengthException("Tuple to short at tuple #: " +
                i + " " + e.getMessage());
        }
    }
}

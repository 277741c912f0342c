package edu.ucla.loni.ccb.shape.attribute;

/**
 * An attributed which is made up of an array which is made up of tuples of
 * floats.
 * 
 */
public class FloatTupleArrayAttribute extends NumberTupleArrayAttribute
    implements INumberTupleArrayAttribute {

    /**
     * All the values of the float tuple attribute.
     */
    protected INumberArrayAttribute[] _values;

    /**
     * Constructs a FloatTupleArrayAttribute by passing in the array of float
     * tuples values.
     * 
     * @param id
     *            the attribute's id.
     * @param values
     *            the tuple attributes.
     */
    public FloatTupleArrayAttribute(String id, float values[][]) {
        _id = id;

        // Each tuple is wrapped in its own FloatArrayAttribute, so later casts of _values[i] to
        // FloatArrayAttribute hold only while every slot is filled through _getTupleAttribute.
        _values = new FloatArrayAttribute[values.length];
        for (int i = 0; i < values.length; i++) {
            // A null values array fails on values.length above; a null tuple is passed on to the
            // FloatArrayAttribute constructor as it is.
            _values[i] = _getTupleAttribute(i, values[i]);
        }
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
        // Reports the length of the tuple at index, not the number of tuples; an index out of
        // range throws ArrayIndexOutOfBoundsException rather than IllegalArgumentException.
        return _values[index].size();
    }

    /**
     * {@inheritDoc}
     */
    public synchronized int elementSize(int index) {
        return _values[index].size();
    }

    /**
     * {@inheritDoc}
     */
    public Object getElement(int index) throws IllegalArgumentException {
        // The explicit bounds check below is what turns an index at or past size() into an
        // IllegalArgumentException.
        _isArrayIndex(index);

        if (index >= _values.length || index < 0) {
            throw new IllegalArgumentException("Invalid Index: " + index);
        }

        FloatArrayAttribute tupleAttr = (FloatArrayAttribute) _values[index];
        float[] data = (float[]) tupleAttr.get();
        // The clone keeps callers from writing into the stored tuple through the returned array.
        return data.clone();
    }

    /**
     * {@inheritDoc}
     */
    public synchronized Object getElement(int index, int tupleIndex)
        throws IllegalArgumentException {

        _isArrayIndex(index);

        // Only the tuple index is checked; a bad tupleIndex is left to asFloat on the tuple
        // attribute.
        FloatArrayAttribute tupleAttr = (FloatArrayAttribute) _values[index];
        return new Float(tupleAttr.asFloat(tupleIndex));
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

        // A non float[] element throws ClassCastException from this cast, not
        // IllegalArgumentException.
        _values[index] = _getTupleAttribute(index, (float[]) element);
    }

    /**
     * {@inheritDoc}
     */
    public Object get() {

        // Builds a fresh outer array, so replacing rows in the result never changes which tuples
        // this attribute holds.
        float[][] fValues = new float[_values.length][];

        for (int i = 0; i < fValues.length; i++) {
            fValues[i] = (float[]) _values[i].get();
        }

        return fValues;
    }

    /**
     * {@inheritDoc}
     */
    public void set(Object values) {

        float[][] fValues = (float[][]) values;

        // The tuples are rebuilt into a new array of fValues.length slots, which then replaces
        // all the existing tuples at once.
        INumberArrayAttribute[] newValues = new FloatArrayAttribute[fValues.length];
        for (int i = 0; i < fValues.length; i++) {
            newValues[i] = _getTupleAttribute(i, fValues[i]);
        }
        _values = newValues;
    }

    /**
     * Returns a deep copy of the tuple at this index.
     * 
     * @param index
     *            the index into the attribute
     * @return an array of floats which is the tuple at this index.
     * @throws IllegalArgumentException
     *             if an invalid index is passed in.
     */
    public float[] getFloat(int index) throws IllegalArgumentException {

        if (index >= _values.length || index < 0) {
            throw new IllegalArgumentException("Invalid Index: " + index);
        }

        float[] tupleData = (float[]) _values[index].get();
        return tupleData.clone();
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
    public void setFloat(int index, float[] value)
        throws IllegalArgumentException {
        // Only the upper bound is tested here; a negative index reaches the array store and throws
        // ArrayIndexOutOfBoundsException.
        if (index >= _values.length) {
            throw new IllegalArgumentException("Invalid Index: " + index);
        }
        _values[index] = _getTupleAttribute(index, value);
    }

    /**
     * {@inheritDoc}
     */
    public synchronized IArrayAttribute extract(String id, int n)
        throws AttributeLengthException {

        int numTuples = _values.length;
        // The slice holds one value per tuple, e.g. tuples {1,2,3} and {4,5,6} with n = 1 give
        // {2,5}.
        float[] slice = new float[numTuples];
        _extractTupleSlice(id, n, slice);

        return new FloatArrayAttribute(id, slice);
    }

    /**
     * {@inheritDoc}
     */
    public synchronized double[][] asDouble() {

        int count = size();
        double[][] values = new double[count][];

        for (int i = 0; i < values.length; i++) {
            // Each row is converted by its tuple attribute, so rows keep their own lengths and the
            // result can be ragged.
            values[i] = _values[i].asDouble();
        }

        return values;
    }

    /**
     * {@inheritDoc}
     */
    public synchronized float[][] asFloat() {

        int count = size();
        float[][] values = new float[count][];

        for (int i = 0; i < values.length; i++) {
            values[i] = _values[i].asFloat();
        }

        return values;
    }

    /**
     * {@inheritDoc}
     */
    public synchronized long[][] asLong() {

        int count = size();
        long[][] values = new long[count][];

        for (int i = 0; i < values.length; i++) {
            values[i] = _values[i].asLong();
        }

        return values;
    }

    /**
     * {@inheritDoc}
     */
    public synchronized int[][] asInt() {

        int count = size();
        int[][] values = new int[count][];

        for (int i = 0; i < values.length; i++) {
            values[i] = _values[i].asInt();
        }

        return values;
    }

    /**
     * {@inheritDoc}
     */
    public synchronized short[][] asShort() {

        int count = size();
        short[][] values = new short[count][];

        for (int i = 0; i < values.length; i++) {
            values[i] = _values[i].asShort();
        }

        return values;
    }

    /**
     * {@inheritDoc}
     */
    public synchronized byte[][] asByte() {

        int count = size();
        byte[][] values = new byte[count][];

        for (int i = 0; i < values.length; i++) {
            values[i] = _values[i].asByte();
        }

        return values;
    }

    /**
     * A utility method to extract the given index of the tuple and create a new
     * attribute.
     * 
     * @param id
     *            the id of the new attribute.
     * @param n
     *            the element to exract.
     * @param slice
     *            the array of tuples to extract this element from.
     * @throws AttributeLengthException
     *             if the tuples is not long enough to extract this element.
     */
    protected void _extractTupleSlice(String id, int n, float[] slice)
        throws AttributeLengthException {

        int numTuples = _values.length;
        int i = 0;
        try {
            FloatArrayAttribute fAttr = null;
            for (i = 0; i < numTuples; i++) {
                // Relies on every slot holding a FloatArrayAttribute; any other
                // INumberArrayAttribute throws ClassCastException here.
                fAttr = (FloatArrayAttribute) _values[i];
                slice[i] = fAttr.getFloat(n);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            // i is the tuple that was too short, because the loop stops at the failing read; only
            // ArrayIndexOutOfBoundsException is converted.
            throw new AttributeLengthException("Tuple to short at tuple #: "
                + i + " " + e.getMessage());
        }
    }

    /**
     * {@inheritDoc}
     */
    public Class getDataClass() {

        return float.class;
    }

    public String toString() {

        StringBuffer buf = new StringBuffer();
        buf.append("FloatTupleArray ID: " + _id + " |");
        for (int i = 0; i < _values.length; i++) {
            FloatArrayAttribute tupleAttr = (FloatArrayAttribute) _values[i];
            buf.append(START_TUPLE);
            for (int j = 0; j < tupleAttr.size(); j++) {
                buf.append(tupleAttr.getFloat(j));
                if (j < tupleAttr.size() - 1) {
                    buf.append(",");
                }
            }
            buf.append(END_TUPLE);
        }
        return buf.toString();
    }

    /**
     * {@inheritDoc}
     */
    public Object getDataObject() {
        float[][] dataObject = new float[_values.length][];
        for (int i = 0; i < _values.length; i++) {
            if (_values[i] != null) {
                // Null tuples stay null in the template, and get(Object) on such a template then
                // throws NullPointerException.
                dataObject[i] = new float[_values[i].size()];
            }
        }
        return dataObject;
    }

    /**
     * {@inheritDoc}
     */
    public void get(Object dataObject) throws IllegalArgumentException {
        if (dataObject instanceof float[][]) {
            float[][] copyTo = (float[][]) dataObject;
            // Only the number of tuples is checked; each row must be at least as long as its tuple
            // or the copy throws ArrayIndexOutOfBoundsException.
            if (copyTo.length == _values.length) {
                for (int tuple = 0; tuple < _values.length; tuple++) {
                    INumberArrayAttribute tupleAttr = _values[tuple];
                    for (
                        int tupleElement = 0; tupleElement < tupleAttr.size();
                        tupleElement++) {
                        copyTo[tuple][tupleElement] =
                            tupleAttr.asFloat(tupleElement);
                    }
                }
            } else {
                throw new IllegalArgumentException("dataObject should have "
                    + _values.length + " tuples but actually has "
                    + copyTo.length + " tuples.");
            }

        } else {
            throw new IllegalArgumentException(
                "Argument to get(Object) must be a float [][] ");
        }

    }

    /**
     * Method <code>_getTupleAttribute</code> constructs a tuple attribute
     * given the tuple data
     * 
     * @param index
     *            the tuple index.
     * @param tuple
     *            an array of floats representing this tuple.
     * @return the attribute for this tuple.
     */
    protected FloatArrayAttribute _getTupleAttribute(int index, float[] tuple) {
        // The child id is the parent id with the index appended, e.g. "pos" and 3 give "pos3".
        return new FloatArrayAttribute(_id + index, tuple);
    }
}

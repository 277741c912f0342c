/*
 * Holds an id and a private array of Number values, whose subclasses may be mixed, and hands out
 * copies of it. The constructor and get() clone the array. get(Object) copies into an array the
 * caller supplies, and getDataObject creates one of the right length. Reads and writes of single
 * elements check the index against the array length.
 */
package edu.ucla.loni.ccb.shape.attribute;

/**
 * An array attribute holding Number objects of any kind.
 */
public class NumberArrayAttributeImpl extends NumberArrayAttribute
{
    private Number[] _values;

    public NumberArrayAttributeImpl(String id, Number[] values)
    {
        _id = id;
        // A shallow clone: later changes to the caller's array do not reach this attribute, and a
        // null array throws here.
        _values = values.clone();
    }

    public synchronized int size()
    {
        return _values.length;
    }

    public synchronized Object getElement(int index) throws IllegalArgumentException
    {
        _isArrayIndex(index);
        if (index >= _values.length)
        {
            throw new IllegalArgumentException("Invalid Index: " + index);
        }
        return _values[index];
    }

    public synchronized void setElement(int index, Object element) throws IllegalArgumentException
    {
        _isArrayIndex(index);
        // An element that is not a Number is rejected in the same way as a bad index, so this
        // method stores only Numbers.
        if (index >= _values.length || !(element instanceof Number))
        {
            throw new IllegalArgumentException("Invalid Index or element: " + index);
        }
        _values[index] = (Number) element;
    }

    public void setElement(Object src, int srcPos, int destPos, int length)
    {
        System.arraycopy(src, srcPos, _values, destPos, length);
    }

    public synchronized Object get()
    {
        return _values.clone();
    }

    public synchronized void set(Object values)
    {
        _set(_values, values);
    }

    public Class getDataClass()
    {
        return Number.class;
    }

    public Object getDataObject()
    {
        return new Number[_values.length];
    }

    public void get(Object dataObject) throws IllegalArgumentException
    {
        if (!(dataObject instanceof Number[]))
        {
            throw new IllegalArgumentException("argument to get(Object) must be a Number []");
        }
        // The target must be a Number[] with at least as many slots as this array, or arraycopy
        // throws.
        System.arraycopy(_values, 0, dataObject, 0, _values.length);
    }

    @Override
    public synchronized String toString()
    {
        StringBuffer buf = new StringBuffer("ID: " + _id + " |");
        for (int i = 0; i < _values.length; i++)
        {
            buf.append(" " + _values[i]);
        }
        return buf.toString();
    }
}

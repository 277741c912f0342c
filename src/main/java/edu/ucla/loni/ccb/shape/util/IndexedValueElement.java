package edu.ucla.loni.ccb.shape.util;

/**
 * An index with a value, ordered by the value (e.g. a vertex and its
 * distance in a shortest path search).
 */
public class IndexedValueElement implements Comparable<IndexedValueElement>
{
    private int _index;
    private Number _value;

    public IndexedValueElement(int index, Number value)
    {
        _index = index;
        _value = value;
    }

    public int getIndex()
    {
        return _index;
    }

    public Number getValue()
    {
        return _value;
    }

    public int compareTo(IndexedValueElement other)
    {
        // Only values are compared, so elements with different indices can compare equal.
        // Double.compare places NaN above all other values.
        return Double.compare(_value.doubleValue(), other._value.doubleValue());
    }
}

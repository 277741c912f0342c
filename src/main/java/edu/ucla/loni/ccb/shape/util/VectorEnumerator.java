package edu.ucla.loni.ccb.shape.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 * An Enumeration over the elements of a Vector, in order.
 */
public class VectorEnumerator implements Enumeration
{
    /**
     * Holds the vector itself, not a copy, so elements added to it before the end are enumerated
     * too.
     */
    private Vector _vector;
    private int _next = 0;

    public VectorEnumerator(Vector vector)
    {
        _vector = vector;
    }

    public boolean hasMoreElements()
    {
        return _next < _vector.size();
    }

    public Object nextElement()
    {
        // Past the end, Vector.get throws.
        return _vector.get(_next++);
    }
}

package edu.ucla.loni.ccb.shape.attribute;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the elements of an attribute: each element of an array
 * attribute, or the single value of any other attribute.
 */
public class AttributeIterator implements Iterator
{
    private IAttribute _attribute;
    private int _next = 0;

    public AttributeIterator(IAttribute attribute)
    {
        _attribute = attribute;
    }

    /**
     * A non-array attribute counts as one element, so next() returns get() exactly once. The size
     * is read again on every call, so a resize during iteration moves the end point.
     */
    private int _size()
    {
        return (_attribute instanceof IArrayAttribute) ? ((IArrayAttribute) _attribute).size() : 1;
    }

    public boolean hasNext()
    {
        return _next < _size();
    }

    public Object next()
    {
        if (!hasNext())
        {
            throw new NoSuchElementException();
        }
        int i = _next++;
        return (_attribute instanceof IArrayAttribute)
            ? ((IArrayAttribute) _attribute).getElement(i) : _attribute.get();
    }

    /**
     * Removal is not supported, because an attribute's values cannot be dropped through this
     * iterator.
     */
    public void remove()
    {
        throw new UnsupportedOperationException();
    }
}

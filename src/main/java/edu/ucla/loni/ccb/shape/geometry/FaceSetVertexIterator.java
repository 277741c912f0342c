/*
 * Walks face indices from 0 up to size() of an IFaceSet and returns the point indices of each face
 * from getVertexIndices. The count is read again on each hasNext, so faces added during the walk
 * are reached. Removal is refused.
 */
package edu.ucla.loni.ccb.shape.geometry;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the faces of a face set, each as its point indices.
 */
public class FaceSetVertexIterator implements Iterator
{
    private IFaceSet _faces;
    private int _next = 0;

    public FaceSetVertexIterator(IFaceSet faces)
    {
        _faces = faces;
    }

    public boolean hasNext()
    {
        return _next < _faces.size();
    }

    public Object next()
    {
        if (!hasNext())
        {
            throw new NoSuchElementException();
        }
        return _faces.getVertexIndices(_next++);
    }

    public void remove()
    {
        throw new UnsupportedOperationException();
    }
}

/*
 * Keeps IndexedValueElements in an array laid out as a complete binary tree: the element at i has
 * children at 2i+1 and 2i+2, and no child has a smaller value than its parent. insert() sifts a
 * new element up from the end. extractMin() only peeks at the root, so callers pair it with
 * deleteMin(), which moves the last element to the root and sifts it down.
 */
package edu.ucla.loni.ccb.shape.util;

/**
 * A binary min-heap of IndexedValueElements, ordered by value. It grows
 * past its initial capacity when needed.
 */
public class MinBinaryHeap
{
    private IndexedValueElement[] _heap;
    private int _size = 0;

    public MinBinaryHeap(int capacity)
    {
        // At least one slot, so the doubling in insert() always grows the array.
        _heap = new IndexedValueElement[Math.max(1, capacity)];
    }

    public boolean isEmpty()
    {
        return _size == 0;
    }

    public int size()
    {
        return _size;
    }

    public void insert(IndexedValueElement e)
    {
        if (_size == _heap.length)
        {
            IndexedValueElement[] bigger = new IndexedValueElement[_heap.length * 2];
            System.arraycopy(_heap, 0, bigger, 0, _size);
            _heap = bigger;
        }
        int i = _size++;
        _heap[i] = e;
        // Sift up: e.g. an element inserted at i=5 is compared with its parent at (5-1)/2=2 and
        // swapped while the parent is larger; an equal value stops the climb.
        while (i > 0 && _heap[(i - 1) / 2].compareTo(_heap[i]) > 0)
        {
            _swap(i, (i - 1) / 2);
            i = (i - 1) / 2;
        }
    }

    /** @return the element of least value, left in the heap; null if empty */
    public IndexedValueElement extractMin()
    {
        return _size == 0 ? null : _heap[0];
    }

    /** Removes the element of least value. */
    public void deleteMin()
    {
        if (_size == 0)
        {
            return;
        }
        _heap[0] = _heap[--_size];
        // Clears the vacated slot so the array keeps no reference to the moved element.
        _heap[_size] = null;
        int i = 0;
        while (true)
        {
            int l = 2 * i + 1;
            int r = l + 1;
            int m = i;
            if (l < _size && _heap[l].compareTo(_heap[m]) < 0)
            {
                m = l;
            }
            if (r < _size && _heap[r].compareTo(_heap[m]) < 0)
            {
                m = r;
            }
            if (m == i)
            {
                break;
            }
            _swap(i, m);
            i = m;
        }
    }

    private void _swap(int a, int b)
    {
        IndexedValueElement t = _heap[a];
        _heap[a] = _heap[b];
        _heap[b] = t;
    }
}

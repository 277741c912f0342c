package edu.ucla.loni.ccb.discretedata.util;

/**
 * Maps the integer points of an n-dimensional box [0, size[0]) x ... x [0, size[n-1]) one to one
 * onto the single indices [0, size()). The first axis varies fastest: for sizes {4, 3} the point
 * (1, 2) has index 1 + 4 * 2 = 9.
 */
public class RegularBoxIndexMap {

    private int[] _size;
    private int _total;

    /**
     * @param size the number of points along each axis, each positive
     */
    public RegularBoxIndexMap(int[] size) {
        if (size == null || size.length == 0) {
            throw new IllegalArgumentException("The box needs at least one axis.");
        }
        // The sizes are cloned so that later changes to the caller's array cannot alter the
        // mapping.
        _size = size.clone();
        _total = 1;
        for (int i = 0; i < _size.length; i++) {
            if (_size[i] <= 0) {
                throw new IllegalArgumentException("The size of axis " + i + " must be positive: " + _size[i]);
            }
            // The total is the product of all axis sizes; {4, 3} gives 12.
            _total *= _size[i];
        }
    }

    /**
     * @return the number of axes
     */
    public int getN() {
        return _size.length;
    }

    /**
     * @return the number of points in the box
     */
    public int size() {
        return _total;
    }

    /**
     * Returns the single index of a point of the box.
     * 
     * @throws IllegalArgumentException if the point has the wrong dimension or lies outside
     */
    public int getSValue(int[] b) {
        if (b.length != _size.length) {
            throw new IllegalArgumentException("The point must have " + _size.length + " values.");
        }
        int s = 0;
        // This runs from the last axis to the first, so the first axis ends with weight 1. For
        // sizes {4, 3} and point (1, 2): s = 0 * 3 + 2 = 2, then 2 * 4 + 1 = 9.
        for (int i = _size.length - 1; i >= 0; i--) {
            if (b[i] < 0 || b[i] >= _size[i]) {
                throw new IllegalArgumentException("Value " + b[i] + " lies outside axis " + i + " of size " + _size[i]);
            }
            s = s * _size[i] + b[i];
        }
        return s;
    }

    /**
     * Writes the point of the box with the given single index into b; the inverse of getSValue.
     * 
     * @throws IllegalArgumentException if the index lies outside [0, size())
     */
    public void getBValues(int s, int[] b) {
        if (s < 0 || s >= _total) {
            throw new IllegalArgumentException("Index " + s + " lies outside [0, " + _total + ").");
        }
        // Axes are taken off starting with the first: 9 % 4 = 1 and 9 / 4 = 2, then 2 % 3 = 2,
        // giving (1, 2). b must hold at least getN() entries.
        for (int i = 0; i < _size.length; i++) {
            b[i] = s % _size[i];
            s /= _size[i];
        }
    }
}

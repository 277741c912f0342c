package edu.ucla.loni.ccb.shape.util;

/**
 * An ordered pair of ints, usable as a hash key: (a, b) equals (c, d) when
 * a == c and b == d.
 */
public class IntegerPair
{
    private final int _first;
    private final int _second;

    public IntegerPair(int first, int second)
    {
        _first = first;
        _second = second;
    }

    public int getFirst()
    {
        return _first;
    }

    public int getSecond()
    {
        return _second;
    }

    @Override
    public boolean equals(Object o)
    {
        return (o instanceof IntegerPair) && ((IntegerPair) o)._first == _first
            && ((IntegerPair) o)._second == _second;
    }

    @Override
    public int hashCode()
    {
        // Order matters: (1,2) and (2,1) hash to 33 and 63 and are not equal. Equal pairs always
        // give equal hashes.
        return 31 * _first + _second;
    }

    @Override
    public String toString()
    {
        return "(" + _first + "," + _second + ")";
    }
}

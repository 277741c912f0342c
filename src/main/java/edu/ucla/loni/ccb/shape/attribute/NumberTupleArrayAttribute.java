/*
 * Turns the tuples of an array attribute into arrays of Numbers or of one primitive type. Each
 * conversion goes through asNumber(index), which reads the tuple from getElement by reflection, so
 * a tuple of primitives and one of Number objects are handled alike. The typed per-tuple methods
 * then convert each Number. The whole-array methods call the per-tuple ones for every index below
 * size().
 */
package edu.ucla.loni.ccb.shape.attribute;

import java.lang.reflect.Array;

/**
 * Base of the attributes holding an array of number tuples. The
 * conversions read each tuple through getElement(index), which returns the
 * tuple as an array of primitives or of Numbers.
 */
public abstract class NumberTupleArrayAttribute extends Attribute
    implements INumberTupleArrayAttribute
{
    /** Index of the first element of a tuple. */
    public static final int START_TUPLE = 0;
    /** Marks the end of a tuple. */
    public static final int END_TUPLE = -1;

    /** @return the values of tuple index as Numbers */
    public Number[] asNumber(int index)
    {
        // getElement must return an array; for any other object, Array.getLength throws
        // IllegalArgumentException.
        Object tuple = getElement(index);
        int n = Array.getLength(tuple);
        Number[] numbers = new Number[n];
        for (int i = 0; i < n; i++)
        {
            // Array.get boxes primitive elements, e.g. an int 5 becomes an Integer, so the cast
            // succeeds for any numeric tuple; an element that is not numeric throws
            // ClassCastException.
            numbers[i] = (Number) Array.get(tuple, i);
        }
        return numbers;
    }

    public double[] asDouble(int index)
    {
        Number[] n = asNumber(index);
        double[] a = new double[n.length];
        for (int i = 0; i < n.length; i++)
        {
            // Each typed call rebuilds the Number array first, so a conversion costs two array
            // allocations per tuple.
            a[i] = n[i].doubleValue();
        }
        return a;
    }

    public float[] asFloat(int index)
    {
        Number[] n = asNumber(index);
        float[] a = new float[n.length];
        for (int i = 0; i < n.length; i++)
        {
            a[i] = n[i].floatValue();
        }
        return a;
    }

    public long[] asLong(int index)
    {
        Number[] n = asNumber(index);
        long[] a = new long[n.length];
        for (int i = 0; i < n.length; i++)
        {
            a[i] = n[i].longValue();
        }
        return a;
    }

    public int[] asInt(int index)
    {
        Number[] n = asNumber(index);
        int[] a = new int[n.length];
        for (int i = 0; i < n.length; i++)
        {
            // intValue truncates toward zero, e.g. 2.7 becomes 2 and -2.7 becomes -2; asLong and
            // asShort do the same.
            a[i] = n[i].intValue();
        }
        return a;
    }

    public short[] asShort(int index)
    {
        Number[] n = asNumber(index);
        short[] a = new short[n.length];
        for (int i = 0; i < n.length; i++)
        {
            a[i] = n[i].shortValue();
        }
        return a;
    }

    public byte[] asByte(int index)
    {
        Number[] n = asNumber(index);
        byte[] a = new byte[n.length];
        for (int i = 0; i < n.length; i++)
        {
            // byteValue keeps only the low eight bits, e.g. an element of 300 becomes 44.
            a[i] = n[i].byteValue();
        }
        return a;
    }

    public Number[][] asNumber()
    {
        // One row per tuple, each as long as its own tuple, so the result can be jagged; a size of
        // zero gives an empty outer array.
        Number[][] a = new Number[size()][];
        for (int i = 0; i < a.length; i++)
        {
            a[i] = asNumber(i);
        }
        return a;
    }

    public double[][] asDouble()
    {
        double[][] a = new double[size()][];
        for (int i = 0; i < a.length; i++)
        {
            a[i] = asDouble(i);
        }
        return a;
    }

    public float[][] asFloat()
    {
        float[][] a = new float[size()][];
        for (int i = 0; i < a.length; i++)
        {
            a[i] = asFloat(i);
        }
        return a;
    }

    public long[][] asLong()
    {
        long[][] a = new long[size()][];
        for (int i = 0; i < a.length; i++)
        {
            a[i] = asLong(i);
        }
        return a;
    }

    public int[][] asInt()
    {
        int[][] a = new int[size()][];
        for (int i = 0; i < a.length; i++)
        {
            a[i] = asInt(i);
        }
        return a;
    }

    public short[][] asShort()
    {
        short[][] a = new short[size()][];
        for (int i = 0; i < a.length; i++)
        {
            a[i] = asShort(i);
        }
        return a;
    }

    public byte[][] asByte()
    {
        byte[][] a = new byte[size()][];
        for (int i = 0; i < a.length; i++)
        {
            a[i] = asByte(i);
        }
        return a;
    }
}

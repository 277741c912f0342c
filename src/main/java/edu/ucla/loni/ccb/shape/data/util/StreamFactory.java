package edu.ucla.loni.ccb.shape.data.util;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * Turns arrays of numbers into their bytes, in a given byte order.
 */
public class StreamFactory
{
    private StreamFactory()
    {
    }

    public static byte[] toBytes(byte[] values)
    {
        // Returns a copy, so later changes to the argument do not reach the result.
        return values.clone();
    }

    public static byte[] toBytes(short[] values, ByteOrder order)
    {
        // Two bytes per value, in the given order. For example, {1} gives 00 01 big-endian and 01
        // 00 little-endian. An empty array gives an empty result.
        ByteBuffer bb = ByteBuffer.allocate(values.length * 2).order(order);
        // The short view writes through to the backing array, and bb's own position stays at 0, so
        // array() holds every value.
        bb.asShortBuffer().put(values);
        return bb.array();
    }

    public static byte[] toBytes(int[] values, ByteOrder order)
    {
        // Four bytes per value, so 3 ints give 12 bytes.
        ByteBuffer bb = ByteBuffer.allocate(values.length * 4).order(order);
        bb.asIntBuffer().put(values);
        return bb.array();
    }

    public static byte[] toBytes(long[] values, ByteOrder order)
    {
        // Eight bytes per value.
        ByteBuffer bb = ByteBuffer.allocate(values.length * 8).order(order);
        bb.asLongBuffer().put(values);
        return bb.array();
    }

    public static byte[] toBytes(float[] values, ByteOrder order)
    {
        ByteBuffer bb = ByteBuffer.allocate(values.length * 4).order(order);
        bb.asFloatBuffer().put(values);
        return bb.array();
    }

    public static byte[] toBytes(double[] values, ByteOrder order)
    {
        ByteBuffer bb = ByteBuffer.allocate(values.length * 8).order(order);
        bb.asDoubleBuffer().put(values);
        return bb.array();
    }

    /** @return a stream reading the bytes in the given byte order */
    public static ImageInputStream createImageInputStream(byte[] bytes, ByteOrder order)
    {
        ImageInputStream iis = new MemoryCacheImageInputStream(new ByteArrayInputStream(bytes));
        // Multi-byte reads from the stream use this order.
        iis.setByteOrder(order);
        return iis;
    }

    /** @return the bytes of the rows, one after the other */
    public static byte[] toBytes(byte[][] values)
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < values.length; i++)
        {
            // Rows may differ in length and are joined with no separator or length prefix, so row
            // boundaries cannot be recovered from the result.
            out.write(values[i], 0, values[i].length);
        }
        return out.toByteArray();
    }

    /** @return the bytes of the rows, one after the other */
    public static byte[] toBytes(short[][] values, ByteOrder order)
    {
        byte[][] rows = new byte[values.length][];
        for (int i = 0; i < values.length; i++)
        {
            rows[i] = toBytes(values[i], order);
        }
        return toBytes(rows);
    }

    /** @return the bytes of the rows, one after the other */
    public static byte[] toBytes(int[][] values, ByteOrder order)
    {
        byte[][] rows = new byte[values.length][];
        for (int i = 0; i < values.length; i++)
        {
            rows[i] = toBytes(values[i], order);
        }
        return toBytes(rows);
    }

    /** @return the bytes of the rows, one after the other */
    public static byte[] toBytes(long[][] values, ByteOrder order)
    {
        byte[][] rows = new byte[values.length][];
        for (int i = 0; i < values.length; i++)
        {
            rows[i] = toBytes(values[i], order);
        }
        return toBytes(rows);
    }

    /** @return the bytes of the rows, one after the other */
    public static byte[] toBytes(float[][] values, ByteOrder order)
    {
        byte[][] rows = new byte[values.length][];
        for (int i = 0; i < values.length; i++)
        {
            rows[i] = toBytes(values[i], order);
        }
        return toBytes(rows);
    }

    /** @return the bytes of the rows, one after the other */
    public static byte[] toBytes(double[][] values, ByteOrder order)
    {
        byte[][] rows = new byte[values.length][];
        for (int i = 0; i < values.length; i++)
        {
            rows[i] = toBytes(values[i], order);
        }
        return toBytes(rows);
    }
}

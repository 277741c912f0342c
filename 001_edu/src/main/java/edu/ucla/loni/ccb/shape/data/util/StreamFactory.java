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
        return (byte[]) values.clone();
    }

    public static byte[] toBytes(short[] values, ByteOrder order)
    {
        ByteBuffer bb = ByteBuffer.allocate(values.length * 2).order(order);
        bb.asShortBuffer().put(values);
        return bb.array();
    }

    public static byte[] toBytes(int[] values, ByteOrder order)
    {
        ByteBuffer bb = ByteBuffer.allocate(values.length * 4).order(order);
        bb.asIntBuffer().put(values);
        return bb.array();
    }

    public static byte[] toBytes(long[] values, ByteOrder order)
    {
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

    /** The rows one after the other, each as toBytes gives it. */
    public static byte[] toBytes(byte[][] values)
    {
        return _join(values, null);
    }

    public static byte[] toBytes(short[][] values, ByteOrder order)
    {
        return _join(values, order);
    }

    public static byte[] toBytes(int[][] values, ByteOrder order)
    {
        return _join(values, order);
    }

    public static byte[] toBytes(long[][] values, ByteOrder order)
    {
        return _join(values, order);
    }

    public static byte[] toBytes(float[][] values, ByteOrder order)
    {
        return _join(values, order);
    }

    public static byte[] toBytes(double[][] values, ByteOrder order)
    {
        return _join(values, order);
    }

    private static byte[] _join(Object[] rows, ByteOrder order)
    {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < rows.length; i++)
        {
            Object row = rows[i];
            byte[] bytes;
            if (row instanceof short[]) bytes = toBytes((short[]) row, order);
            else if (row instanceof int[]) bytes = toBytes((int[]) row, order);
            else if (row instanceof long[]) bytes = toBytes((long[]) row, order);
            else if (row instanceof float[]) bytes = toBytes((float[]) row, order);
            else if (row instanceof double[]) bytes = toBytes((double[]) row, order);
            else bytes = (byte[]) row;
            out.write(bytes, 0, bytes.length);
        }
        return out.toByteArray();
    }

    /** @return a stream reading the bytes in the given byte order */
    public static ImageInputStream createImageInputStream(byte[] bytes, ByteOrder order)
    {
        ImageInputStream iis = new MemoryCacheImageInputStream(new ByteArrayInputStream(bytes));
        iis.setByteOrder(order);
        return iis;
    }
}

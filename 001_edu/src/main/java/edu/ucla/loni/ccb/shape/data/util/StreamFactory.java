package edu.ucla.loni.ccb.shape.data.util;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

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
}

/*
 * Turns numbers, strings and bytes into bytes for a subclass's _write, which only moves them to
 * the destination. Every write ends in write(byte[], int, int), which calls _write and then adds
 * the length to the byte count. Each number is put into one shared eight-byte buffer, which is
 * given the current byte order just before the put.
 */
package edu.ucla.loni.ccb.shape.data;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Writes numbers, strings and bytes to a destination in a chosen byte
 * order, counting the bytes written. Subclasses only move bytes.
 */
public abstract class DataWriter
{
    /**
     * Grows only after _write returns, so the bytes of a write that throws are not counted.
     */
    protected long _position = 0;
    /**
     * Read at each number write, so a change applies from the next number on; string and byte
     * writes ignore it.
     */
    protected ByteOrder _byteOrder = ByteOrder.BIG_ENDIAN;
    private ByteBuffer _bb = ByteBuffer.allocate(8);

    /** Writes len bytes of b from off to the destination. */
    protected abstract void _write(byte[] b, int off, int len) throws IOException;

    public abstract void flush() throws IOException;

    public abstract void close() throws IOException;

    /** @return the destination */
    public abstract Object getOutput();

    /** @return the number of bytes written so far */
    public long getStreamPosition()
    {
        return _position;
    }

    public void setByteOrder(ByteOrder order)
    {
        _byteOrder = order;
    }

    public ByteOrder getByteOrder()
    {
        return _byteOrder;
    }

    public void write(byte[] b, int off, int len) throws IOException
    {
        _write(b, off, len);
        _position += len;
    }

    public void write(byte[] b) throws IOException
    {
        write(b, 0, b.length);
    }

    /** Writes the characters of a string, one byte each. */
    public void write(String s) throws IOException
    {
        // ISO-8859-1 gives one byte per character, so the count grows by the string length;
        // characters above U+00FF become '?'.
        write(s.getBytes("ISO-8859-1"));
    }

    public void write(byte b) throws IOException
    {
        write(new byte[] { b });
    }

    public void write(short s) throws IOException
    {
        _putAndWrite(_buffer().putShort(s));
    }

    public void write(int i) throws IOException
    {
        _putAndWrite(_buffer().putInt(i));
    }

    public void write(long l) throws IOException
    {
        _putAndWrite(_buffer().putLong(l));
    }

    public void write(float f) throws IOException
    {
        _putAndWrite(_buffer().putFloat(f));
    }

    public void write(double d) throws IOException
    {
        _putAndWrite(_buffer().putDouble(d));
    }

    public void writeFloats(float[] f, int off, int len) throws IOException
    {
        for (int i = 0; i < len; i++)
        {
            write(f[off + i]);
        }
    }

    public void writeInts(int[] values, int off, int len) throws IOException
    {
        for (int i = 0; i < len; i++)
        {
            write(values[off + i]);
        }
    }

    public void writeShorts(short[] values, int off, int len) throws IOException
    {
        for (int i = 0; i < len; i++)
        {
            write(values[off + i]);
        }
    }

    public void writeDoubles(double[] values, int off, int len) throws IOException
    {
        for (int i = 0; i < len; i++)
        {
            write(values[off + i]);
        }
    }

    private ByteBuffer _buffer()
    {
        // Clearing puts the next value at index 0, and the order is set again because setByteOrder
        // may have changed it.
        _bb.clear();
        _bb.order(_byteOrder);
        return _bb;
    }

    private void _putAndWrite(ByteBuffer bb) throws IOException
    {
        // After one put, position() is that value's size, for example 8 for a double, so only its
        // bytes are written.
        write(bb.array(), 0, bb.position());
    }
}

package edu.ucla.loni.ccb.shape.data;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

/**
 * Entity that will either wrap a DataInputStream or fulfill the API interface. Of course this
 * will not be applicable for all methods in the DataInputStream API.
 */
public abstract class DataReader
{
    /** Number of bytes read (or skipped) so far. */
    protected long _position = 0;

    /** Room for one number; _bb and the typed views below read it in the current byte order. */
    protected byte[] _bytes = new byte[8];
    protected ByteBuffer _bb = ByteBuffer.wrap(_bytes);
    protected ShortBuffer _sb;
    protected IntBuffer _ib;
    protected LongBuffer _lb;
    protected FloatBuffer _fb;
    protected DoubleBuffer _db;

    protected DataReader()
    {
        setByteOrder(ByteOrder.BIG_ENDIAN);
    }

    /** Sets the byte order in which numbers are read. */
    public void setByteOrder(ByteOrder order)
    {
        _bb.order(order);
        _bb.clear();
        _sb = _bb.asShortBuffer();
        _ib = _bb.asIntBuffer();
        _lb = _bb.asLongBuffer();
        _fb = _bb.asFloatBuffer();
        _db = _bb.asDoubleBuffer();
    }

    public ByteOrder getByteOrder()
    {
        return _bb.order();
    }

    /** @return the number of bytes read so far */
    public long getStreamPosition() throws IOException
    {
        return _position;
    }

    /** @return the data source */
    public Object getInput()
    {
        return null;
    }

    /** Marks the current position; numBytes is the read-ahead limit where one applies. */
    public void mark(int numBytes) throws IOException
    {
        mark();
    }

    /** Does nothing unless the source buffers data. */
    public void flush() throws IOException
    {
    }

    /** Reads exactly n bytes into _bytes (for the typed reads below). */
    protected void _readNumberBytes(int n) throws IOException
    {
        byte[] b = new byte[n];
        readFully(b, 0, n);
        _bb.clear();
        System.arraycopy(b, 0, _bytes, 0, n);
    }

    public byte readByte() throws IOException
    {
        byte[] b = new byte[1];
        readFully(b, 0, 1);
        return b[0];
    }

    public double readDouble() throws IOException
    {
        _readNumberBytes(8);
        return _db.get(0);
    }

    public long readLong() throws IOException
    {
        _readNumberBytes(8);
        return _lb.get(0);
    }

    /** Reads len bytes, failing at the end of the data. */
    public void readFully(byte[] bytes, int off, int len) throws IOException
    {
        byte[] b = new byte[len];
        int done = 0;
        while (done < len)
        {
            byte[] rest = new byte[len - done];
            int n = read(rest);
            if (n <= 0)
            {
                throw new java.io.EOFException("End of data after " + done + " of " + len + " bytes");
            }
            System.arraycopy(rest, 0, b, done, n);
            done += n;
        }
        System.arraycopy(b, 0, bytes, off, len);
    }

    public void readFully(short[] shorts, int off, int len) throws IOException
    {
        for (int n = 0; n < len; n++)
        {
            shorts[off + n] = readShort();
        }
    }

    public void readFully(int[] ints, int off, int len) throws IOException
    {
        for (int n = 0; n < len; n++)
        {
            ints[off + n] = readInt();
        }
    }

    public void readFully(float[] floats, int off, int len) throws IOException
    {
        for (int n = 0; n < len; n++)
        {
            floats[off + n] = readFloat();
        }
    }

    /** Skips n bytes. */
    public void skip(long n) throws IOException
    {
        for (long i = 0; i < n; i++)
        {
            readByte();
        }
    }


    /**
     * See the DataInputStream.mark(int) method api for details.
     * 
     * @throws IOException
     */
    public abstract void mark() throws IOException;
    
    /**
     * See the DataInputStream.reset() method api for details.
     * 
     * @throws IOException
     */
    public abstract void reset() throws IOException;

    /**
     * Reads bytes up to a '\n', which is consumed; a '\r' right before it is dropped.
     * 
     * @return The read String, or null at the end of input with nothing read.
     * 
     * @throws IOException 
     */
    public abstract String  readLine() throws IOException;

    /**
     * Reads bytes until a newline character is found or maxLength bytes were read,
     * and returns them as a String. The newline character is consumed but not
     * included in the returned String.
     * 
     * @param maxLength The maximum number of bytes to read in search of a newline character.
     * 
     * @return The String read, without the newline character.
     * 
     * @throws IOException
     *
     * @see DataInputStream
     */
    public abstract String  readLine(int maxLength) throws IOException;

    /**
     * See the DataInputStream.close() method api for details.
     * 
     * @throws IOException
     */
    public abstract void close() throws IOException;

    /**
     * See the DataInputStream.read(byte[]) method api for details.
     * 
     * @param b The byte[] into which the data is read
     * 
     * @return The number of bytes read.
     * 
     * @throws IOException
     */
    public abstract int read(byte[] b) throws IOException;

    /**
     * See the DataInputStream.readFloat() method api for details.
     * 
     * @return The read float.
     * 
     * @throws IOException
     */
    public abstract float readFloat() throws IOException;
    
    /**
     * See the DataInputStream.readInt() method api for details.
     * 
     * @return The read int.
     * 
     * @throws IOException
     */
    public abstract int readInt() throws IOException;

    /**
     * See the DataInputStream.readUnsignedShort() method api for details.
     * 
     * @return The read unsigned short.
     * 
     * @throws IOException
     */
    public abstract int readUnsignedShort() throws IOException;

    /**
     * See the DataInputStream.readShort() method api for details.
     * 
     * @return The read short.
     * 
     * @throws IOException
     */
    public abstract short readShort() throws IOException;

}

package edu.ucla.loni.ccb.shape.data;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteOrder;

/**
 * Opens the file once at construction; the stream stays open until close is called.
 */
public class FileDataReader extends DataReader
{

    /** 
     * The File from which the DataReader will get binary data.
     */
    protected File _input;

    /** 
     * The DataReader's underlying DataInputStream.
     */
    protected DataInputStreamDataReader _dataReader;

    /**
     * Creates a DataReader from a File source.
     * 
     * @param input The source from which to obtain binary data
     * 
     * @throws IllegalArgumentException if the source cannot be found
     */
    public FileDataReader(File input)
    {
        _input = input;

        try
        {
            // Buffering gives the stream mark and reset support, which plain FileInputStream
            // lacks.
            DataInputStream dis = new DataInputStream(new BufferedInputStream(new FileInputStream(_input)));
            _dataReader = new DataInputStreamDataReader(dis);
        } catch (FileNotFoundException fnfe)
        {
            // The cause is dropped; only the path survives in the message.
            throw new IllegalArgumentException("Cannot find source file \"" + input + "\"");
        }
    }

    /** Sets the byte order here and in the wrapped reader, which reads the numbers. */
    public void setByteOrder(ByteOrder order)
    {
        super.setByteOrder(order);
        if (_dataReader != null)
        {
            _dataReader.setByteOrder(order);
        }
    }

    /** @return the position of the wrapped reader */
    public long getStreamPosition() throws IOException
    {
        return _dataReader.getStreamPosition();
    }

    /** Skips in the wrapped reader, which keeps the position. */
    public void skip(long n) throws IOException
    {
        _dataReader.skip(n);
    }

    /**
     * See the DataInputStream.mark(int) method api for details.
     * 
     * @throws IOException
     */
    public void mark() throws IOException
    {
        // Uses the 1024 byte default read-ahead limit of the wrapped reader.
        _dataReader.mark();
    }
    
    /**
     * See the DataInputStream.reset() method api for details.
     * 
     * @throws IOException
     */
    public void reset() throws IOException
    {
        _dataReader.reset();
    }

    /**
     * See DataReader.readLine() for details.
     * 
     * @return The read String.
     * 
     * @throws IOException 
     */
    public String readLine() throws IOException
    {
        return _dataReader.readLine();
    }

    /**
     * Reads bytes until a newline character is found or maxLength bytes were read,
     * and returns them as a String. The newline character is consumed but not
     * included in the returned String.
     * 
     * @param maxLength The maximum number of bytes to read in search of a newline character.
     * 
     * @return The String read from the DataInputStream, without the newline character.
     * 
     * @throws IOException
     *
     * @see DataInputStream
     */
    public String readLine(int maxLength) throws IOException
    {
        // Inherits the single-byte loop and the reset-on-EOF behaviour of
        // DataInputStreamDataReader.
        return _dataReader.readLine(maxLength);
    }

    /**
     * See the DataInputStream.read(byte[]) method api for details.
     * 
     * @param b The byte[] into which the data is read
     * 
     * @return The number of bytes read.
     * 
     * @throws IOException
     */
    public int read(byte[] b) throws IOException
    {
        // A single read may fill fewer bytes than b.length; callers needing a full buffer must
        // check the count.
        return _dataReader.read(b);
    }

    /**
     * See the DataInputStream.readFloat() method api for details.
     * 
     * @return The read float.
     * 
     * @throws IOException
     */
    public float readFloat() throws IOException
    {
        return _dataReader.readFloat();
    }
    
    /**
     * See the DataInputStream.readInt() method api for details.
     * 
     * @return The read int.
     * 
     * @throws IOException
     */
    public int readInt() throws IOException
    {
        return _dataReader.readInt();
    }

    /**
     * See the DataInputStream.readUnsignedShort() method api for details.
     * 
     * @return The read unsigned short.
     * 
     * @throws IOException
     */
    public int readUnsignedShort() throws IOException
    {
        return _dataReader.readUnsignedShort();
    }

    /**
     * See the DataInputStream.readShort() method api for details.
     * 
     * @return The read short.
     * 
     * @throws IOException
     */
    public short readShort() throws IOException
    {
        return _dataReader.readShort();
    }

    /**
     * See the DataInputStream.close() method api for details.
     * 
     * @throws IOException
     */
    public void close() throws IOException
    {
        _dataReader.close();
    }

}

package edu.ucla.loni.ccb.shape.data;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;

/**
 * Opens the URL stream at construction; it is not buffered, so mark and reset rely on what
 * openStream returns.
 */
public class URLDataReader extends DataReader
{
    /** 
     * The URL from which the DataReader will get binary data.
     */
    protected URL _input;

    /** 
     * The DataReader's underlying DataInputStream.
     */
    protected DataInputStreamDataReader _dataReader;

    /**
     * Creates a DataReader from a URL source.
     * 
     * @param input The source from which to obtain binary data
     * 
     * @throws IllegalArgumentException if the URL cannot be connected/accessed to
     */
    public URLDataReader(URL input)
    {
        _input = input;

        try
        {
            // Without a BufferedInputStream, mark and reset may be unsupported and reset can throw
            // IOException.
            DataInputStream dis = new DataInputStream(_input.openStream());
            _dataReader = new DataInputStreamDataReader(dis);
        } catch (IOException ioe)
        {
            // The IOException cause is dropped; only the URL text is reported.
            throw new IllegalArgumentException("Cannot open stream from URL \"" + _input + "\"");
        }
    }

    /**
     * See the DataInputStream.mark(int) method api for details.
     * 
     * @throws IOException
     */
    public void mark() throws IOException
    {
        // Uses the wrapped reader's 1024 byte default limit.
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
        // Delegates to the single-byte loop, which resets to the last mark on EOFException.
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
        // May return fewer bytes than requested over a network stream.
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

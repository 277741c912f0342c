package edu.ucla.loni.ccb.shape.data;

import java.io.IOException;

/**
 * Entity that will either wrap a DataInputStream or fulfill the API interface. Of course this
 * will not be applicable for all methods in the DataInputStream API.
 */
public interface DataReader
{

    /**
     * See the DataInputStream.mark(int) method api for details.
     * 
     * @throws IOException
     */
    public void mark() throws IOException;
    
    /**
     * See the DataInputStream.reset() method api for details.
     * 
     * @throws IOException
     */
    public void reset() throws IOException;

    /**
     * See the DataInputStream.readLine() method api for details.
     * 
     * @return The read String.
     * 
     * @throws IOException 
     */
    public String  readLine() throws IOException;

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
    public String  readLine(int maxLength) throws IOException;

    /**
     * See the DataInputStream.close() method api for details.
     * 
     * @throws IOException
     */
    public void close() throws IOException;

    /**
     * See the DataInputStream.read(byte[]) method api for details.
     * 
     * @param b The byte[] into which the data is read
     * 
     * @return The number of bytes read.
     * 
     * @throws IOException
     */
    public int read(byte[] b) throws IOException;

    /**
     * See the DataInputStream.readFloat() method api for details.
     * 
     * @return The read float.
     * 
     * @throws IOException
     */
    public float readFloat() throws IOException;
    
    /**
     * See the DataInputStream.readInt() method api for details.
     * 
     * @return The read int.
     * 
     * @throws IOException
     */
    public int readInt() throws IOException;

    /**
     * See the DataInputStream.readUnsignedShort() method api for details.
     * 
     * @return The read unsigned short.
     * 
     * @throws IOException
     */
    public int readUnsignedShort() throws IOException;

    /**
     * See the DataInputStream.readShort() method api for details.
     * 
     * @return The read short.
     * 
     * @throws IOException
     */
    public short readShort() throws IOException;

}

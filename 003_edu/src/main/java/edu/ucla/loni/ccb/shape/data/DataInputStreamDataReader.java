package edu.ucla.loni.ccb.shape.data;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * Wraps a DataInputStream directly; every call delegates to it, so mark, reset and close act on
 * the caller's stream.
 */
public class DataInputStreamDataReader extends DataReader
{
    /** 
     * The DataReader's underlying DataInputStream.
     */
    protected DataInputStream _input;

    /**
     * Explicity constructs a new DataInputStreamDataReader with an Object data source.
     * 
     * @param input The Object data source.
     * 
     * @throws ClassCastException if the Object input passed is not a DataInputStream.
     */
    public DataInputStreamDataReader(Object input)
    {
        // Anything other than a DataInputStream fails here with ClassCastException, not with
        // IllegalArgumentException as in the image reader.
        _input = (DataInputStream)input;
    }

    /**
     * See the DataInputStream.mark(int) method api for details.
     * 
     * @param numBytes The read ahead minimum at which the DataInputStreamDataReader will keep the mark.
     * 
     * @throws IOException
     */
    public void mark(int numBytes) throws IOException
    {
        _input.mark(numBytes);
    }

    /**
     * See the DataInputStream.mark(int) method api for details.
     * 
     * @throws IOException
     */
    public void mark() throws IOException
    {
        // A reset after reading more than 1024 bytes past this mark may fail, depending on the
        // wrapped stream.
        _input.mark(1024); // default to an arbitrary 1024 bytes
    }

    /**
     * See the DataInputStreamDataReader.mark() method api for details.
     * 
     * @throws IOException
     */
    public void reset() throws IOException
    {
        _input.reset();
    }

    /**
     * See the DataInputStream.readLine() method api for details.
     * 
     * @return The read String.
     * 
     * @throws IOException 
     */
    public String  readLine() throws IOException
    {
        return _input.readLine();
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
        // The buffer is sized up front, so a negative maxLength throws NegativeArraySizeException
        // and zero returns an empty string without reading.
        byte[] chars = new byte[maxLength];
        int charsRead = 0;
        int bytesRead = 0;

        while( charsRead < maxLength ) 
        {
            try
            {
                // Reads one byte at a time so that nothing past the newline is consumed. The
                // returned count is checked; at end of stream read returns -1 without
                // throwing, and the loop then stops.
                bytesRead = _input.read(chars, charsRead, 1);
                if( bytesRead < 0 )
                {
                    break;
                }
            } catch ( EOFException eeof )
            {
                // Falls back to the last mark, which must have been set, or reset throws
                // IOException.
                this.reset();
                break;
            }
            if( chars[charsRead] == '\n' )
            {
                break;
            } else 
            {
                charsRead++;
            }
        }

        String str = null;
        // With a full buffer and no newline all maxLength bytes are kept, e.g. maxLength 4 on
        // "abcdef" gives "abcd" and leaves "ef" unread.
        if(charsRead == maxLength)
        {
            str = new String(chars);
        } else 
        {
            byte[] subset = new byte[charsRead];
            for( int i = 0; i < charsRead; i++ ) {
                subset[i] = chars[i];
            }
            // Bytes are decoded with the platform default charset.
            str = new String(subset);
        }
        return str;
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
        return _input.read(b);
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
        return _input.readFloat();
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
        return _input.readInt();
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
        return _input.readUnsignedShort();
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
        return _input.readShort();
    }

    /**
     * See the DataInputStream.close() method api for details.
     * 
     * @throws IOException
     */
    public void close() throws IOException
    {
        _input.close();
    }
}

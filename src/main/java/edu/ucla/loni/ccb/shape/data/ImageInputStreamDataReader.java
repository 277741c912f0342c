package edu.ucla.loni.ccb.shape.data;

import java.io.EOFException;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

/**
 * Reads are in the byte order set on the ImageInputStream, which defaults to big-endian like
 * DataInputStream.
 */
public class ImageInputStreamDataReader extends DataReader
{
    /** 
     * The DataReader's underlying ImageInputStream.
     */
    protected ImageInputStream _input;

    /**
     * Explicity constructs a new ImageInputStreamDataReader with an Object data source.
     * 
     * @param input The Object data source.
     * 
     * @throws IllegalArgumentException if the Object data source passed is not an ImageInputStream.
     */
    public ImageInputStreamDataReader(Object input)
    {
        if ( !(input instanceof ImageInputStream) )
        {
            // A null input throws NullPointerException from getClass before this message is built.
            throw new IllegalArgumentException("input class \"" + input.getClass().getName() +
                                               "\" is not an ImageInputStream");
        }
        _input = (ImageInputStream)input;
    }

    /**
     * See the ImageInputStream.mark() method api for details.
     * 
     * @param numBytes Ignored; ImageInputStream marks have no read ahead limit.
     * 
     * @throws IOException
     */
    public void mark(int numBytes) throws IOException
    {
        // The limit is ignored; an ImageInputStream keeps the mark without a read-ahead bound.
        _input.mark();
    }

    /**
     * See the ImageInputStream.mark() method api for details.
     * 
     * @throws IOException
     */
    public void mark() throws IOException
    {
        _input.mark();
    }

    /**
     * See the ImageInputStreamDataReader.mark() method api for details.
     * 
     * @throws IOException
     */
    public void reset() throws IOException
    {
        // ImageInputStream marks stack, so each reset pops the most recent unmatched mark.
        _input.reset();
    }

    /**
     * See the ImageInputStream.readLine() method api for details.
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
     * @return The String read from the ImageInputStream, without the newline character.
     * 
     * @throws IOException
     *
     * @see ImageInputStream
     */
    public String  readLine(int maxLength) throws IOException
    {
        // A negative maxLength throws NegativeArraySizeException; zero returns an empty string
        // without reading.
        byte[] chars = new byte[maxLength];
        int charsRead = 0;
        int bytesRead = 0;

        while( charsRead < maxLength ) 
        {
            try
            {
                // One byte per call keeps the stream positioned just after the newline. End of
                // stream returning -1 ends the loop with the bytes read so far.
                bytesRead = _input.read(chars, charsRead, 1);
                if( bytesRead < 0 )
                {
                    break;
                }
            } catch ( EOFException eeof )
            {
                // Returns to the last mark, which must exist for reset to succeed.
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
        // A line exactly maxLength bytes long with no newline is returned whole and its remainder
        // stays unread.
        if(charsRead == maxLength)
        {
            str = new String(chars);
        } else 
        {
            byte[] subset = new byte[charsRead];
            for( int i = 0; i < charsRead; i++ ) {
                subset[i] = chars[i];
            }
            // Decoded with the platform default charset.
            str = new String(subset);
        }
        return str;
    }

    /**
     * See the ImageInputStream.read(byte[]) method api for details.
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
     * See the ImageInputStream.readFloat() method api for details.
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
     * See the ImageInputStream.readInt() method api for details.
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
     * See the ImageInputStream.readUnsignedShort() method api for details.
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
     * See the ImageInputStream.readShort() method api for details.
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
     * See the ImageInputStream.close() method api for details.
     * 
     * @throws IOException
     */
    public void close() throws IOException
    {
        _input.close();
    }

}

package edu.ucla.loni.ccb.shape.data;

import java.io.IOException;
import java.io.Reader;

/**
 * A character Reader over the bytes of a DataReader (one character per byte, ISO-8859-1), so
 * that text parsers can read a shape data source.
 */
public class DataReaderToBufferedReaderAdapter extends Reader
{
    private DataReader _dataReader;
    /**
     * This scratch buffer is reused only for full-size requests, so a read must not keep it.
     */
    private byte[] _buffer = new byte[8192];

    public DataReaderToBufferedReaderAdapter(DataReader dataReader)
    {
        _dataReader = dataReader;
    }

    public int read(char[] chars, int off, int len) throws IOException
    {
        if (len == 0)
        {
            return 0;
        }
        // A request is capped at 8192 chars, and the shorter count is returned, as the Reader
        // contract allows.
        if (len > _buffer.length)
        {
            len = _buffer.length;
        }
        // read(byte[]) fills up to the array's full length, so the array must be exactly len long.
        byte[] bytes = (len == _buffer.length) ? _buffer : new byte[len];
        int n = _dataReader.read(bytes);
        if (n <= 0)
        {
            return -1;
        }
        for (int i = 0; i < n; i++)
        {
            // Masking with 0xFF maps each byte to one char in 0 to 255; byte 0xE9 becomes char
            // 233, not a negative value.
            chars[off + i] = (char) (bytes[i] & 0xFF);
        }
        return n;
    }

    public void close() throws IOException
    {
        // Closing this adapter also closes the DataReader it wraps.
        _dataReader.close();
    }
}

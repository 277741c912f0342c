package edu.ucla.loni.ccb.shape.data.encoded;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Binary numbers encoded as Base64 text (no compression).
 */
public class Base64EncodedData
{
    protected byte[] _data;
    protected Class _numberType;
    protected ByteOrder _byteOrder;

    /**
     * Decodes the text.
     * @param numberType the class of the numbers in the data (Byte, Short, Integer, Long, Float, Double)
     * @throws EncodedDataException if the text is no Base64
     */
    public Base64EncodedData(String encoded, Class numberType, ByteOrder byteOrder)
        throws EncodedDataException
    {
        this(_decode(encoded), numberType, byteOrder);
    }

    protected Base64EncodedData(byte[] data, Class numberType, ByteOrder byteOrder)
    {
        _data = data;
        _numberType = numberType;
        _byteOrder = byteOrder;
    }

    protected static byte[] _decode(String encoded) throws EncodedDataException
    {
        try
        {
            // All whitespace is removed first, so text wrapped over many lines decodes as one run.
            return Base64.decode(encoded.replaceAll("\\s", ""));
        }
        catch (RuntimeException e)
        {
            // Any runtime failure, including bad Base64 or a null text, becomes the checked
            // EncodedDataException.
            throw new EncodedDataException("Cannot decode Base64 data: " + e.getMessage());
        }
    }

    /** @return the decoded bytes */
    public byte[] getBytes()
    {
        // Returns a copy, so callers cannot change the stored bytes.
        return _data.clone();
    }

    /** @return the numbers of the data */
    public Number[] getScalars()
    {
        ByteBuffer bb = ByteBuffer.wrap(_data).order(_byteOrder);
        int size = _size();
        // Trailing bytes that fill no whole number are dropped, e.g. 10 bytes of Integer give 2
        // values.
        Number[] values = new Number[_data.length / size];
        for (int i = 0; i < values.length; i++)
        {
            int at = i * size;
            if (_numberType == Byte.class) values[i] = new Byte(bb.get(at));
            else if (_numberType == Short.class) values[i] = new Short(bb.getShort(at));
            else if (_numberType == Long.class) values[i] = new Long(bb.getLong(at));
            else if (_numberType == Float.class) values[i] = new Float(bb.getFloat(at));
            else if (_numberType == Double.class) values[i] = new Double(bb.getDouble(at));
            else values[i] = new Integer(bb.getInt(at));
        }
        return values;
    }

    private int _size()
    {
        if (_numberType == Byte.class) return 1;
        if (_numberType == Short.class) return 2;
        if (_numberType == Long.class || _numberType == Double.class) return 8;
        return 4;
    }
}

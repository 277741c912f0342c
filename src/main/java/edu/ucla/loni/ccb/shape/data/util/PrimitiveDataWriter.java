/*
 * Holds the DataWriter and stream type that subclasses use to write single values as text or as
 * binary. This class writes nothing itself and only declares the operations.
 */
package edu.ucla.loni.ccb.shape.data.util;

import edu.ucla.loni.ccb.shape.data.DataWriter;

import java.io.IOException;

/**
 * Writes primitive values to a DataWriter, either as text or as binary
 * (see AsciiPrimitiveDataWriter and BinaryPrimitiveDataWriter).
 */
public abstract class PrimitiveDataWriter
{
    /**
     * Platform line separator, read once when the class loads.
     */
    public static final String NL = System.getProperty("line.separator");

    protected DataWriter _dataWriter;
    protected DataStreamType _streamType;
    /** Number of lines written, for text streams. */
    protected int _lineNumber = 0;

    /**
     * The stream type is only stored here and returned by getStreamType.
     */
    protected PrimitiveDataWriter(DataWriter writer, DataStreamType type)
    {
        _dataWriter = writer;
        _streamType = type;
    }

    public DataStreamType getStreamType()
    {
        return _streamType;
    }

    public abstract void write(byte[] b) throws IOException;

    public abstract void write(String s) throws IOException;

    /**
     * A short holds the unsigned range 0 to 255, which a byte cannot.
     */
    public abstract void writeUnsignedByte(short ubyte) throws IOException;

    public abstract void writeByte(byte value) throws IOException;

    public abstract void writeShort(short value) throws IOException;

    public abstract void writeInt(int value) throws IOException;

    public abstract void writeLong(long value) throws IOException;

    public abstract void writeFloat(float value) throws IOException;

    public abstract void writeDouble(double value) throws IOException;

    public abstract int getLineNumber();
}

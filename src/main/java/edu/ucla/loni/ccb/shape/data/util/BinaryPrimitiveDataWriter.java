/*
 * Writes primitive values through a DataWriter, handing each value over with its own type. Line
 * tracking is absent: writeLine writes nothing, currentLine is empty and getLineNumber is -1.
 */
package edu.ucla.loni.ccb.shape.data.util;

import edu.ucla.loni.ccb.shape.data.DataWriter;

import java.io.IOException;

public class BinaryPrimitiveDataWriter extends PrimitiveDataWriter {

    public BinaryPrimitiveDataWriter(DataWriter writer, DataStreamType type) {
        super(writer, type);

    }

    public void write(byte[] b) throws IOException {
        _dataWriter.write(b);

    }

    public void writeUnsignedByte(short ubyte) throws IOException {
        // Keeps the low 8 bits, so 200 is passed on as the byte -56.
        byte b = (byte) ubyte;
        writeByte(b);
    }

    public void writeByte(byte b) throws IOException {
        // The cast sign-extends, so the byte -56 reaches the DataWriter as the short -56.
        _dataWriter.write((short) b);
    }

    public void writeShort(short value) throws IOException {
        _dataWriter.write(value);
    }

    public void writeInt(int value) throws IOException {
        _dataWriter.write(value);
    }

    public void writeLong(long value) throws IOException {
        _dataWriter.write(value);
    }

    public void writeFloat(float value) throws IOException {
        _dataWriter.write(value);
    }

    public void writeDouble(double value) throws IOException {
        _dataWriter.write(value);
    }

    // uses internal dataWriter to write the passed String.
    public synchronized void write(String s) throws IOException {
        // Written as bytes in the platform default charset, with no length prefix or terminator.
        _dataWriter.write(s.getBytes());
    }

    public String currentLine() {
        return "";
    }

    public int getLineNumber() {
        return -1;
    }

    public void writeLine() throws IOException {

    }

}

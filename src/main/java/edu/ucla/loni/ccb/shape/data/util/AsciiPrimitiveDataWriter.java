/*
 * Writes primitive values as their decimal text through a DataWriter and counts lines as it goes.
 * No separator is added between values, so callers must write spaces or line breaks themselves:
 * writeInt(1) followed by writeInt(2) produces "12".
 */
package edu.ucla.loni.ccb.shape.data.util;

import edu.ucla.loni.ccb.shape.data.DataWriter;

import java.io.IOException;

public class AsciiPrimitiveDataWriter extends PrimitiveDataWriter {

    public AsciiPrimitiveDataWriter(DataWriter writer, DataStreamType type) {
        super(writer, type);
    }

    public void write(byte[] b) throws IOException {
        // Raw bytes bypass the line counting.
        _dataWriter.write(b);

    }

    public void writeUnsignedByte(short ubyte) throws IOException {
        // Keeps the low 8 bits and writes them unsigned, so 200 is written as "200".
        byte b = (byte) ubyte;
        write(Integer.toString(b & 0xFF));
    }

    public void writeByte(byte value) throws IOException {
        write(Byte.toString(value));
    }

    public void writeShort(short value) throws IOException {
        write(Short.toString(value));
    }

    public void writeInt(int value) throws IOException {
        write(Integer.toString(value));
    }

    public void writeLong(long value) throws IOException {
        write(Long.toString(value));
    }

    public void writeFloat(float value) throws IOException {
        // Float.toString may use exponent notation, as in 1.0E10.
        write(Float.toString(value));
    }

    public void writeDouble(double value) throws IOException {
        write(Double.toString(value));
    }
    
    public synchronized void writeLine() throws IOException{
        write(System.getProperty("line.separator"));
        _lineNumber++;
    }

    // uses internal dataWriter to write the passed String.
    public synchronized void write(String s) throws IOException {
        
        // Counts at most one line per call, however many NL sequences s contains.
        if (s.contains(PrimitiveDataWriter.NL)) {
            _lineNumber++;
        }
        
        // getBytes encodes with the platform default charset.
        _dataWriter.write(s.getBytes());
    }

    private void _assertAsciiState() {
        if (_streamType != DataStreamType.ASCII) {
            throw new IllegalStateException("Data stream state is not ASCII");
        }
    }
    
    public int getLineNumber(){
        return _lineNumber;
    }

}

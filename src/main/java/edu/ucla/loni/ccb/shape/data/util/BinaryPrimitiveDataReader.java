/*
 * Reads primitive values in binary by passing each fixed-width read to a DataReader; setStreamType
 * sets that reader's byte order for the binary stream types. It also keeps the line and token
 * methods of the text reader. readLine, pushAsciiToken and clearTokens work for any stream type,
 * while nextToken, nextString, numAsciiTokens and the _next parsers throw IllegalStateException
 * unless the type is ASCII. currentLine and getLineNumber always throw.
 */
package edu.ucla.loni.ccb.shape.data.util;

import edu.ucla.loni.ccb.shape.data.DataReader;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteOrder;
import java.util.StringTokenizer;

public class BinaryPrimitiveDataReader {

    public static final String SPACE = " ";

    private String _currentLine = "";

    private StringTokenizer _tokenizer;

    private DataStreamType _streamType;

    private DataReader _dataReader;

    /**
     * Starts at -1 so that the first line read by readLine is numbered 0.
     */
    private int _lineNumber = -1;

    /**
     * Null disables comment skipping in readLine.
     */
    private String _asciiComment = null;

    public BinaryPrimitiveDataReader(DataReader reader, DataStreamType type) {

        _dataReader = reader;
        _streamType = type;
    }

    /**
     * Required by ASCII formatted streams. Any line begining with this token will be ignored.
     * 
     * @param comment
     */
    public synchronized void setAsciiLineComment(String comment) {
        _asciiComment = comment;
    }

    public synchronized void setStreamType(DataStreamType type) {
        // The constructor stores the type without touching the byte order; only this method passes
        // a byte order to the DataReader, and an ASCII type leaves it unchanged.
        if (type.equals(DataStreamType.BIG_ENDIAN_BINARY)) {
            _dataReader.setByteOrder(ByteOrder.BIG_ENDIAN);
        } else if (type.equals(DataStreamType.LITTLE_ENDIAN_BINARY)) {
            _dataReader.setByteOrder(ByteOrder.LITTLE_ENDIAN);
        }
        _streamType = type;
    }

    public DataStreamType getStreamType() {
        return _streamType;
    }

    public int numAsciiTokens() {
        _assertAsciiState();
        // Reachable only with an ASCII type; counts just the tokens left on the current line.
        return _tokenizer.countTokens();
    }

    public int read(byte[] b) throws IOException {
        return _dataReader.read(b);
    }

    public short readUnsignedByte() throws IOException {

        // Widening keeps the sign, and the mask then takes the low 8 bits as unsigned, so the byte
        // -56 becomes 200.
        short value = (short) _dataReader.readByte();
        value &= 0xFF;
        return value;
    }

    public short readByte() throws IOException {

        // Signed, so the byte -56 stays -56.
        return (short) _dataReader.readByte();

    }

    public short readShort() throws IOException {
        // Width and byte order come from the DataReader.
        return _dataReader.readShort();
    }

    public int readInt() throws IOException {
        return _dataReader.readInt();
    }

    public long readLong() throws IOException {
        return _dataReader.readLong();
    }

    public float readFloat() throws IOException {
        return _dataReader.readFloat();
    }

    public double readDouble() throws IOException {
        return _dataReader.readDouble();
    }

    public String currentLine() {
        // Line tracking is not offered here, whatever the stream type.
        throw new IllegalStateException("Data stream state is not ASCII");

    }

    public int getLineNumber() {
        throw new IllegalStateException("Data stream state is not ASCII");
    }

    public synchronized void pushAsciiToken(String token) {

        // Puts the token before the tokens not yet read, so it is returned next; a line must have
        // been read first.
        StringBuffer b = new StringBuffer(token);
        while (_tokenizer.hasMoreTokens()) {
            b.append(BinaryPrimitiveDataReader.SPACE).append(_tokenizer.nextToken());
        }
        _currentLine = b.toString();
        _tokenizer = new StringTokenizer(_currentLine);

    }

    public synchronized String readLine() throws IOException {

        String currentLine = "";

        // Only zero-length lines are skipped; a line of blanks trims to one with no tokens.
        while (currentLine != null && currentLine.equals("")) {
            currentLine = _dataReader.readLine();
            if (currentLine == null) {
                // End of input becomes EOFException, which also ends the recursive token searches.
                throw new EOFException("End of Input");
            }
        }

        currentLine = currentLine.trim();

        // Skipped comment lines still advance _lineNumber, because the recursive call counts the
        // next line and this call counts again.
        if (_asciiComment != null && currentLine.startsWith(_asciiComment)) {
            currentLine = readLine();
        }

        _tokenizer = new StringTokenizer(currentLine);
        _lineNumber++;
        _currentLine = currentLine;

        return currentLine;
    }

    public synchronized void clearTokens() {
        // Discards the rest of the line, so the next token read fetches a new line.
        _tokenizer = null;
    }

    public synchronized String next() throws IOException {
        return nextString();
    }

    public synchronized Object nextToken() throws IOException {
        _assertAsciiState();
        if (_tokenizer != null && _tokenizer.hasMoreTokens()) {
            String word = _tokenizer.nextToken();
            Object token;
            try {
                // Numeric tokens come back as Double, and anything else comes back as the String.
                Double d = Double.valueOf(word);
                token = d;

            } catch (NumberFormatException n) {
                token = word;
            }
            return token;
        } else {
            // Recurses line by line until a token is found or the input ends.
            readLine();
        }
        return nextToken();
    }

    public synchronized String nextString() throws IOException {
        _assertAsciiState();

        if (_tokenizer != null && _tokenizer.hasMoreTokens()) {
            return _tokenizer.nextToken();
        } else {
            readLine();
        }
        return nextString();
    }

    public String toString() {

        StringBuffer buf = new StringBuffer("PrimitiveDataReader streamType: " + _streamType);
        // The line number is shown only for ASCII.
        if (_streamType == DataStreamType.ASCII) {
            buf.append(" line # " + _lineNumber);
        }
        return buf.toString();
    }

    public synchronized double _nextDouble() throws IOException {

        // Parses the next token, and a non-numeric token raises IOException naming the line.
        String token = nextString();
        double value = 0.0d;

        try {
            value = Double.valueOf(token);
        } catch (NumberFormatException nfe) {
            throw new IOException("Error reading " + token + " as double on line:" + _lineNumber);
        }

        return value;
    }

    public synchronized float _nextFloat() throws IOException {

        String token = nextString();
        float value = 0.0f;

        try {
            value = Float.valueOf(token);
        } catch (NumberFormatException nfe) {
            throw new IOException("Error reading " + token + " as float on line:" + _lineNumber);
        }
        return value;
    }

    public synchronized short _nextShort() throws IOException {

        String token = nextString();
        short value = 0;
        try {
            // Short.valueOf, Integer.valueOf and Long.valueOf reject fractional text such as
            // "1.5".
            value = Short.valueOf(token);
        } catch (NumberFormatException nfe) {
            throw new IOException("Error reading " + token + " as short on line:" + _lineNumber);
        }
        return value;
    }

    public synchronized int _nextInteger() throws IOException {

        String token = nextString();
        int value = 0;
        try {
            value = Integer.valueOf(token);
        } catch (NumberFormatException nfe) {
            throw new IOException("Error reading " + token + " as int on line:" + _lineNumber);
        }
        return value;
    }

    public synchronized long _nextLong() throws IOException {

        String token = nextString();
        long value = 0l;
        try {
            value = Long.valueOf(token);
        } catch (NumberFormatException nfe) {
            throw new IOException("Error reading " + token + " as long on line:" + _lineNumber);
        }
        return value;
    }

    private void _assertAsciiState() {
        // Guards the tokenizer reads; the binary value reads do not call it.
        if (_streamType != DataStreamType.ASCII) {
            throw new IllegalStateException("Data stream state is not ASCII");
        }
    }
}

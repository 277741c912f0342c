/*
 * Reads primitive values from a line-oriented text source by splitting each line into
 * whitespace-separated tokens. readLine pulls the next non-empty, non-comment line from the
 * DataReader and replaces the tokenizer. nextToken and nextString call it whenever the current
 * line is used up, so values may span any number of lines. The byte, short and int reads turn a
 * token into a Double and narrow it, while the long, float and double reads and the _next methods
 * parse the token with the exact parser for their type. setStreamType also sets the DataReader's
 * byte order when a binary type is chosen.
 */
package edu.ucla.loni.ccb.shape.data.util;

import edu.ucla.loni.ccb.shape.data.DataReader;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteOrder;
import java.util.StringTokenizer;

public class AsciiPrimitiveDataReader {

    public static final String SPACE = " ";

    /**
     * The last line read, trimmed, or the line as rebuilt by pushAsciiToken.
     */
    private String _currentLine = "";

    /**
     * Null until the first readLine or after clearTokens; token reads then fetch a new line.
     */
    private StringTokenizer _tokenizer;

    private DataStreamType _streamType;

    private DataReader _dataReader;

    /**
     * Starts at -1 so that the first line read is numbered 0.
     */
    private int _lineNumber = -1;

    /**
     * Null disables comment skipping.
     */
    private String _asciiComment = null;

    public AsciiPrimitiveDataReader(DataReader reader, DataStreamType type) {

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
        // An ASCII type leaves the DataReader's byte order as it was.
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
        // Counts the tokens left on the current line, not in the whole input.
        return _tokenizer.countTokens();
    }

    public int read(byte[] b) throws IOException {
        return _dataReader.read(b);
    }

    public short readUnsignedByte() throws IOException {

        short value = 0;
        Object token = nextToken();
        if (token instanceof Double) {
            // byteValue narrows through int, and the mask reads the low 8 bits as unsigned: "200"
            // gives -56 and then 200, and "256" gives 0. A non-numeric token raises IOException.
            value = (short) (((Double) token).byteValue() & 0xFF);
        } else {
            throw new IOException("Error reading unsigned byte on line:" + _lineNumber);
        }

        return value;
    }

    public short readByte() throws IOException {
        byte value = 0;
        Object token = nextToken();
        if (token instanceof Double) {
            // Narrowed without a mask, so "200" becomes -56.
            value = ((Double) token).byteValue();
        } else {
            throw new IOException("Error reading byte on line:" + _lineNumber);
        }
        return (short) value;
    }

    public short readShort() throws IOException {
        short value = 0;
        Object token = nextToken();
        if (token instanceof Double) {
            value = ((Double) token).shortValue();
        } else {
            throw new IOException("Error reading float on line:" + _lineNumber);
        }
        return value;
    }

    public int readInt() throws IOException {
        int value = 0;
        Object token = nextToken();
        if (token instanceof Double) {
            // intValue truncates toward zero, so "3.7" reads as 3.
            value = ((Double) token).intValue();
        } else {
            throw new IOException("Error reading float on line:" + _lineNumber);
        }
        return value;
    }

    public long readLong() throws IOException {
        // Unlike readInt, the long, float and double reads parse the raw token, so "3.0" fails as
        // a long while "3" is accepted by all three.
        return _nextLong();
    }

    public float readFloat() throws IOException {
        return _nextFloat();
    }

    public double readDouble() throws IOException {
        return _nextDouble();
    }

    public String currentLine() {
        _assertAsciiState();
        return _currentLine;
    }

    public int getLineNumber() {
        _assertAsciiState();
        return _lineNumber;
    }

    public synchronized void pushAsciiToken(String token) {

        // Rebuilds the line as the given token followed by the tokens not yet read, so the pushed
        // token is returned next: pushing "a" with "b c" left gives "a b c". A tokenizer must
        // already exist.
        StringBuffer b = new StringBuffer(token);
        while (_tokenizer.hasMoreTokens()) {
            b.append(AsciiPrimitiveDataReader.SPACE).append(_tokenizer.nextToken());
        }
        _currentLine = b.toString();
        _tokenizer = new StringTokenizer(_currentLine);
    }

    public synchronized String readLine() throws IOException {

        String currentLine = "";

        // Only zero-length lines are skipped here; a line of blanks gets through and trims to an
        // empty line with no tokens.
        while (currentLine != null && currentLine.equals("")) {
            currentLine = _dataReader.readLine();
            if (currentLine == null) {
                // End of input is reported as EOFException, which also ends the recursive token
                // searches.
                throw new EOFException("End of Input");
            }
        }

        currentLine = currentLine.trim();

        // Checked after trimming, so indented comment lines are skipped too. The recursive call
        // reads and counts the next line, and this call counts again, so each skipped comment line
        // still advances _lineNumber.
        if (_asciiComment != null && currentLine.startsWith(_asciiComment)) {
            currentLine = readLine();
        }

        _tokenizer = new StringTokenizer(currentLine);
        _lineNumber++;
        _currentLine = currentLine;

        return currentLine;
    }

    public synchronized void clearTokens() {
        // Discards the rest of the current line, so the next token read starts on a new line.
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
                // Tokens that parse as numbers come back as Double, and anything else comes back
                // as the String itself.
                Double d = Double.valueOf(word);
                token = d;

            } catch (NumberFormatException n) {
                token = word;
            }
            return token;
        } else {
            // Recurses until a line with tokens is found or readLine throws at the end of input.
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
        // The line number is shown only for ASCII streams.
        if (_streamType == DataStreamType.ASCII) {
            buf.append(" line # " + _lineNumber);
        }
        return buf.toString();
    }

    public synchronized double _nextDouble() throws IOException {

        // Parses the next token, moving across lines if needed, and names the current line in the
        // error when the token is not a double.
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

    /**
     * _nextShort, _nextInteger and _nextLong reject fractional text such as "1.5", unlike
     * readShort and readInt.
     */
    public synchronized short _nextShort() throws IOException {

        String token = nextString();
        short value = 0;
        try {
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
        // Called by the token, line and count reads; readLine, pushAsciiToken and clearTokens do
        // not check the stream type.
        if (_streamType != DataStreamType.ASCII) {
            throw new IllegalStateException("Data stream state is not ASCII");
        }
    }
}

package edu.ucla.loni.ccb.shape.data.util;

import edu.ucla.loni.ccb.shape.data.DataReader;

import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteOrder;
import java.util.StringTokenizer;

/**
 * This class is a wrapper around a DataReader and provides a facility to read a
 * stream of primitive data values instead of a stream of primitive objects.
 * 
 * 
 */
public class PrimitiveDataReader {

	public static final String SPACE = " ";

	/**
	 * Starts empty, so currentLine() returns "" until the first line is read.
	 */
	private String _currentLine = "";

	private StringTokenizer _tokenizer;

	private DataStreamType _streamType;

	private DataReader _dataReader;

	/**
	 * Starts at -1 so the first line read is numbered 0. Error messages report this count, not the
	 * physical line number.
	 */
	private int _lineNumber = -1;

	private String _asciiComment = null;

	/**
	 * Creates a reader over the given data reader and stream type.
	 * 
	 * @param reader
	 * @param type
	 */
	public PrimitiveDataReader(DataReader reader, DataStreamType type) {

		// The byte order of the reader is left as it is here. Only setStreamType applies an order
		// for a binary type.
		_dataReader = reader;
		_streamType = type;
	}

	/**
	 * If the streamType is ascii, this comment identifier will be used to
	 * prevent comment lines from being tokenized.
	 * 
	 * @param comment
	 */
	public synchronized void setAsciiLineComment(String comment) {

		_asciiComment = comment;
	}

	/**
	 * 
	 * @param type
	 */
	public synchronized void setStreamType(DataStreamType type) {

		// If the type is binary I want to set the data reader
		// to appropriate byte order.
		if (type.equals(DataStreamType.BIG_ENDIAN_BINARY)) {

			// For ASCII the reader's byte order is left unchanged, and only the type is stored.
			_dataReader.setByteOrder(ByteOrder.BIG_ENDIAN);

		} else if (type.equals(DataStreamType.LITTLE_ENDIAN_BINARY)) {

			_dataReader.setByteOrder(ByteOrder.LITTLE_ENDIAN);
		}

		_streamType = type;
	}

	/**
	 * 
	 * @return the stream type
	 */
	public DataStreamType getStreamType() {

		return _streamType;
	}

	public int numAsciiTokens() {
		// Counts only the tokens left on the current line. It never reads ahead.
		_assertAsciiState();

		return _tokenizer.countTokens();
	}

	/**
	 * Fill array with data from the stream. Note: this method does
	 * not always fill the entire buffer. Therefore it is up to the inheriting
	 * classes to check the return value for fragments.
	 * 
	 * @param b
	 *            fill this array with data from the stream.
	 * @return the number of bytes read into b
	 * 
	 * @throws IOException
	 */
	public int read(byte[] b) throws IOException {
		// Bytes come straight from the data reader in every stream type and bypass any pending
		// ASCII tokens.
		return _dataReader.read(b);
	}

	/**
	 * Read an unsigned byte value from the stream.
	 * 
	 * 
	 * @return a short value read from the data stream. Note, when the data
	 *         stream is ascii, it is the responsibility of the client to ensure
	 *         that the readUnsignedByte method is called only when it is safe to
	 *         assume that the next token will be a number.
	 * 
	 * @throws IOException
	 * @see DataReader#readByte()
	 */
	public short readUnsignedByte() throws IOException {
		short value = 0;

		// If the stream type is binary, read directly from the data reader
		if (_streamType != DataStreamType.ASCII) {

			// Masking turns the signed byte into 0..255. For example, byte 0xFE is read as -2 and
			// becomes 254.
			value = (short) _dataReader.readByte();

			// I do not want to get a signed value
			value &= 0xFF;

		} else {

			// Any token Double.valueOf accepts comes back as a Double. Anything else counts as a
			// format error.
			Object token = nextToken();

			if (!(token instanceof Double)) {

				throw new IOException("Error reading unsigned byte on line:"
						+ _lineNumber);
			}

			value = (short) (((Double) token).byteValue() & 0xFF);
		}

		return value;
	}

	/**
	 * 
	 * @return the next byte in the stream.
	 */
	public short readByte() throws IOException {

		byte value = 0;

		if (_streamType != DataStreamType.ASCII) {

			value = _dataReader.readByte();

		} else {

			Object token = nextToken();

			if (!(token instanceof Double)) {

				throw new IOException("Error reading byte on line:"
						+ _lineNumber);
			}

			value = ((Double) token).byteValue();
		}

		return value;
	}

	/**
	 * Read a short value from the stream.
	 * 
	 * 
	 * @return a short value read from the data stream. Note, when the data
	 *         stream is ascii, it is the responsibility of the client to ensure
	 *         that the readShort method is called only when it is safe to
	 *         assume that the next token will be a short.
	 * 
	 * @throws IOException
	 * @see DataReader#readShort()
	 */
	public short readShort() throws IOException {

		short value = 0;
		if (_streamType != DataStreamType.ASCII) {

			value = _dataReader.readShort();

		} else {

			Object token = nextToken();

			if (!(token instanceof Double)) {

				throw new IOException("Error reading float on line:"
						+ _lineNumber);
			}

			// The double is truncated toward zero before narrowing, so "3.9" gives 3.
			value = ((Double) token).shortValue();
		}

		return value;
	}
	
	/**
	 * Read a int value from the stream.
	 * 
	 * 
	 * @return a int value read from the data stream. Note, when the data
	 *         stream is ascii, it is the responsibility of the client to ensure
	 *         that the readInt method is called only when it is safe to
	 *         assume that the next token will be an int.
	 * 
	 * @throws IOException
	 * @see DataReader#readInt()
	 */
	public int readInt() throws IOException {

		int value = 0;
		
		if (_streamType != DataStreamType.ASCII) {
			value = _dataReader.readInt();
		} else {
			Object token = nextToken();
			
			if (!(token instanceof Double)) {
				throw new IOException("Error reading float on line:"
						+ _lineNumber);
			}
			value = ((Double) token).intValue();
		}
		
		return value;
	}
	
	/**
	 * 
	 * @return the next long value in the data stream.
	 * @throws IOException 
	 */
	public long readLong() throws IOException {

		long value = 0;

		if (_streamType != DataStreamType.ASCII) {
			value = _dataReader.readLong();
		} else {
			// Parsed with Long, so "3.0" fails here, while readInt accepts it and truncates.
			value = _nextLong();
		}

		return value;
	}
	
	/**
	 * 
	 * @return the next float value in the data stream.
	 * @throws IOException
	 */
	public float readFloat() throws IOException {
		
		float value = 0;

		if (_streamType != DataStreamType.ASCII) {
			value = _dataReader.readFloat();
		} else {
			value = _nextFloat();
		}

		return value;
	}
	
	/**
	 * 
	 * @return the next double value in the data stream.
	 * @throws IOException
	 */
	public double readDouble() throws IOException {
		
		double value = 0;

		if (_streamType != DataStreamType.ASCII) {

			value = _dataReader.readDouble();

		} else {
			value = _nextDouble();
		}

		return value;
	}

	/**
	 * For debugging purposes, this method will return the most recent line
	 * read.
	 * 
	 * Note: this method will throw an IllegalStateException if the reader is
	 * reading from a binary stream.
	 * 
	 * @return current line.
	 */
	public String currentLine() {

		_assertAsciiState();

		return _currentLine;
	}

	/**
	 * 
	 * @return the line number associated with the last line read from the
	 *         stream.
	 */
	public int getLineNumber() {

		_assertAsciiState();

		return _lineNumber;
	}

	/**
	 * Pushes a String onto the token queue.
	 * 
	 * Note: this method will also bypass the reading of any characters until
	 * the next line.
	 * 
	 * @param token
	 *            text value to be inserted at the beginning of the token queue
	 */
	public synchronized void pushAsciiToken(String token) {

		// Requires a tokenizer from an earlier readLine and no clearTokens since. Tokens already
		// consumed are dropped from the rebuilt line, and the line number is not changed.
		StringBuffer b = new StringBuffer(token);

		while (_tokenizer.hasMoreTokens()) {

			b.append(SPACE);
			b.append(_tokenizer.nextToken());
		}

		_currentLine = b.toString();

		// Retokenized on whitespace, so a pushed token that contains spaces becomes several
		// tokens.
		_tokenizer = new StringTokenizer(_currentLine);
	}

	/**
	 * Read the next non-empty, non-comment line from the stream and return it
	 * as a string.
	 * 
	 * @return the line read
	 */
	public synchronized String readLine() throws IOException {

		String currentLine = "";

		// Skip empty lines
		while (currentLine == null || currentLine.equals("")) {

			// A whitespace-only line is not empty here and leaves this loop. It becomes "" after
			// the trim, so its tokenizer is empty and the next token comes from the following
			// line.
			currentLine = _dataReader.readLine();

			if (currentLine == null) {

				// End of input surfaces as EOFException, which nextToken and nextString pass on
				// unchanged.
				throw new EOFException("End of Input");
			}
		}

		// Remove white spaces from front and back of input
		currentLine = currentLine.trim();

		// The check runs after the trim, so indented comment lines are also skipped.
		if (_asciiComment != null && currentLine.startsWith(_asciiComment)) {

			// The recursive call counts the line it returns, and this call then counts the comment
			// line too. Blank lines are never counted.
			currentLine = readLine();
		}

		_tokenizer = new StringTokenizer(currentLine);

		// This is just for record keeping purposes
		_lineNumber++;

		_currentLine = currentLine;

		return currentLine;
	}

	/**
	 * Removes any remaining ascii tokens from the buffer.
	 */
	public synchronized void clearTokens() {

		// The next nextToken or nextString reads a fresh line, and pushAsciiToken needs a line to
		// be read first.
		_tokenizer = null;
	}

	/**
	 * 
	 * Same as nextString().
	 * 
	 * @return the next token as a string
	 * @throws IOException
	 */
	public synchronized String next() throws IOException {

		return nextString();
	}

	/**
	 * Return the next token in an ascii stream as an object. This can be
	 * optionally used when reading a stream that has mixture of tokens types.
	 * 
	 * @return a Double if the token is numeric, otherwise the token string
	 */
	public synchronized Object nextToken() throws IOException {

		_assertAsciiState();

		// If the token stream does not have more tokens, pull in the
		// next line and try again.
		if (_tokenizer == null || !_tokenizer.hasMoreTokens()) {

			readLine();

			// Repeats until a line with tokens is found. Input that runs out ends this with
			// EOFException.
			return nextToken();
		}

		String word = _tokenizer.nextToken();		
		Object token;
		try {
			//Check to see if it is a double/float			
			token = Double.valueOf(word); 
		} catch (NumberFormatException n) {
			//If it is not a double/float, just return the string
			token = word;
		}
		

		return token;
	}
		
	
	/**
	 * 
	 * @return the next token in the ascii stream
	 */
	public synchronized String nextString() throws IOException {

		_assertAsciiState();

		// If the token stream does not have more tokens, pull in the
		// next line and try again.
		if (_tokenizer == null || !_tokenizer.hasMoreTokens()) {

			readLine();

			return nextString();
		}

		return _tokenizer.nextToken();
	}
	

	/**
	 * DataInputStream like toString implementation.
	 */
	@Override
	public String toString() {

		StringBuffer buf = new StringBuffer("PrimitiveDataReader streamType: "
				+ _streamType);

		if (_streamType == DataStreamType.ASCII) {

			buf.append(" line # " + _lineNumber);
		}

		return buf.toString();
	}
	
	/**
	 * 
	 * @return the next double in the ascii data stream.
	 * @throws IOException
	 */
	public synchronized double _nextDouble() throws IOException {

		String token = nextString();
		
		double value = 0;
		
		try {
			
			value = (new Double(token)).doubleValue();
			
		} catch (NumberFormatException nfe) {
			
			throw new IOException("Error reading " + token
					+ " as double on line:" + this._lineNumber);
		}

		return value;
	}

	/**
	 * @return the next float in the ascii data stream.
	 * @throws IOException
	 */
	public synchronized float _nextFloat() throws IOException {

		String token = nextString();
		
		float value = 0;
		
		try {
			
			value = (new Float(token)).floatValue();
			
		} catch (NumberFormatException nfe) {
			
			throw new IOException("Error reading " + token
					+ " as float on line:" + this._lineNumber);
		}

		return value;
	}

	/**
	 * 
	 * @return the next short in the ascii data stream.
	 * @throws IOException
	 */
	public synchronized short _nextShort() throws IOException {

		String token = nextString();
		
		short value = 0;

		try {

			value = (new Short(token)).shortValue();

		} catch (NumberFormatException nfe) {

			throw new IOException("Error reading " + token
					+ " as short on line:" + this._lineNumber);
		}

		return value;
	}

	/**
	 * 
	 * @return the next integer in the ascii data stream.
	 * @throws IOException
	 */
	public synchronized int _nextInteger() throws IOException {

		String token = nextString();

		int value = 0;

		try {

			// Rejects decimals such as "3.0" and values outside the int range, reporting them as
			// IOException.
			value = (new Integer(token)).intValue();

		} catch (NumberFormatException nfe) {

			throw new IOException("Error reading " + token
					+ " as int on line:" + this._lineNumber);
		}

		return value;
	}

	/**
	 * 
	 * @return the next long in the ascii data stream.
	 * @throws IOException
	 */
	public synchronized long _nextLong() throws IOException {

		String token = nextString();

		long value = 0;

		try {			
			value = (new Long(token)).longValue();
		} catch (NumberFormatException nfe) {
			throw new IOException("Error reading " + token
					+ " as long on line:" + this._lineNumber);
		}

		return value;
	}

	/**
	 * Throws an IllegalStateException if the stream type is not ascii.
	 */
	private void _assertAsciiState() {
		// Guards the accessors that only make sense for a tokenized ASCII stream.
		if (_streamType != DataStreamType.ASCII) {

			throw new IllegalStateException("Data stream state is not ASCII");
		}
	}
}

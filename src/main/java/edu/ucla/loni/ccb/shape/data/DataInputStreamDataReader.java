/*
 * Adapts a DataInputStream to the DataReader interface, advancing the inherited _position by the
 * bytes each read consumes so callers can track offsets. Fixed-size primitives are read into the
 * shared _bytes array and decoded through the inherited buffer views, while array reads decode a
 * fresh ByteBuffer in getByteOrder(). mark(int) records the position in _lastMark and reset()
 * restores it together with the stream.
 */
package edu.ucla.loni.ccb.shape.data;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.Vector;

public class DataInputStreamDataReader extends DataReader {
    public static final Character NL = '\n';
    public static final Character RTN = '\r';
    
    protected DataInputStream _input = null;
    /**
     * Position saved by mark(int) and restored by reset().
     */
    protected long _lastMark = 0;

    public Object getInput() {
	return _input;
    }
    public DataInputStreamDataReader(Object input) {
	_input = (DataInputStream) input;
    }

    /**
     * Does nothing; a DataInputStream has nothing to flush.
     */
    public void flush() throws IOException {
    }
    public void skip(long n) throws IOException {
	_input.skip(n);
	_position += n;
    }

    public void mark(int numBytes) throws IOException {
	_input.mark(numBytes);
	_lastMark = _position;
    }
    public void mark() throws IOException {
	_input.mark(1024);
    }
    public void reset() throws IOException {
	_position = _lastMark;
	_input.reset();
    }
    public String readLineOriginal() throws IOException {

	Vector charactersRead = new Vector();
	char c;
	boolean keepGoing = true;
	try
	{
	// readChar consumes two bytes per character, unlike readLine, which consumes one.
	c = _input.readChar();
	// Stops at either '\r' or '\n'; the terminator itself is not stored.
	while(keepGoing) { 
	    if(c != NL.charValue() && c != RTN.charValue())
	    {
	    charactersRead.add(new Character(c));
	    c = _input.readChar();
	    }
	    else
	    {
		keepGoing = false;
	    }
	}
	} catch (EOFException eofe) {
	}
	_position += 2;
	String line = null;
	if(charactersRead.size() > 0)
	{
	    // Vector.toString renders the list in brackets, so characters 'h' and 'i' give "[h, i]".
	    line = charactersRead.toString();
	}
	return line;
    }

    /**
     * Reads the bytes up to '\n' itself, dropping a '\r' right before it; null at the end of input
     * with nothing read. DataInputStream.readLine() would swap in a stream without mark/reset at a
     * '\r' that no '\n' follows.
     */
    public String readLine() throws IOException {
        int b = _input.read();
        if(b < 0) {
            return null;
        }
        StringBuilder line = new StringBuilder();
        // Each byte becomes one char, so bytes 0 to 255 map straight to those character codes.
        while(b >= 0 && b != NL.charValue()) {
            line.append((char) b);
            b = _input.read();
        }
        // Counts the characters before the '\r' is stripped, plus one for a consumed '\n'.
        // Example: "ab\r\n" adds 4 and returns "ab"; a lone "\n" adds 1 and returns "".
        _position += line.length() + (b >= 0 ? 1 : 0);
        if(line.length() > 0 && line.charAt(line.length() - 1) == RTN.charValue()) {
            line.setLength(line.length() - 1);
        }
	return line.toString();
    }
    public String readLine(int maxLength) throws IOException {
        // Each line is read one byte at a time into this buffer of maxLength bytes.
        byte chars[] = new byte[maxLength];      
        int charsRead = 0;
        int bytesRead = 0;
        String str = null;
        
        while(charsRead < maxLength) {
            try {
                bytesRead = _input.read(chars, charsRead, 1);
            } catch (EOFException eeof) {
                reset();
                break;
            }
            if(bytesRead < 0) {
                // read() gives -1 at the end of the data: a line cut short by it ends there, and
                // no line at all is the end of input.
                if(charsRead == 0) {
                    throw new EOFException("End of data");
                }
                break;
            }
            // The '\n' is written into the buffer but charsRead is not advanced, so it is left out
            // of the returned string; a '\r' is kept.
            if(chars[charsRead] == NL.charValue()) {
                break;
            }
            charsRead++;
        }

        // A full buffer means no newline was reached within maxLength bytes; the next read
        // continues mid-line.
        if(charsRead == maxLength) {
            str = new String(chars);
	} else {
            byte[] subset = new byte[charsRead];
            for(int i =0; i < charsRead; i++) {
                subset[i] = chars[i];
            }
            // new String(byte[]) decodes with the platform default charset.
            str = new String(subset);
        }
        
         // Adds one for the newline only when the loop stopped on it. Example: maxLength 10 and
         // "abc\n" adds 4; "ab" then end of data adds 2; maxLength 3 and "abcd" adds 3.
         _position += charsRead + (charsRead < maxLength && bytesRead > 0 ? 1 : 0);

        return str;
    }
    public int read(byte[] bytes) throws IOException {
	_position += bytes.length;
	return _input.read(bytes);
    }

    public float readFloat() throws IOException {
	// Clearing resets _bb's position to 0; readUnsignedShort uses a relative getShort that
	// advances it, while the others read at absolute index 0.
	_bb.clear(); 
	// readFully blocks for all 4 bytes or throws EOFException, so _position is only advanced after
	// a complete value.
	_input.readFully(_bytes, 0, 4); 
	_position += 4;	
	return _fb.get(0);
    }
    public double readDouble() throws IOException {
	_bb.clear();
	_input.readFully(_bytes, 0, 8); 
	_position += 8;
	return _db.get(0);
    }

    public int readInt() throws IOException {
	_bb.clear();
	_input.readFully(_bytes, 0, 4); 
	_position += 4;
	return _ib.get(0);
    }
    public long readLong() throws IOException {
	_bb.clear();
	_input.readFully(_bytes, 0, 8); 
	_position += 8;
	return _lb.get(0);
    }
    public void readFully(short[] shorts, int off, int len) throws IOException {
	for(int n =0; n < len; n++) {
	    // Each element goes through readShort, which advances _position by 2.
	    shorts[off + n] = readShort();
	}

    }
    public void readFully(int[] ints, int off, int len) throws IOException {
	// The byte count is computed as len times 4 in int arithmetic.
	final int numBytes = len * 4;
	ByteBuffer rawBytes = ByteBuffer.allocate(numBytes);
	// Applying getByteOrder() here decodes the whole array in the reader's configured order.
	rawBytes.order(getByteOrder());
	_input.readFully(rawBytes.array(), 0, numBytes);
	IntBuffer ib = rawBytes.asIntBuffer();
	for(int n =0; n < len; n++) {
	    ints[off + n] = ib.get();
	}
	// Updated only after readFully succeeded, so a short read leaves _position unchanged.
	_position += numBytes;
    }
    public void readFully(float[] floats, int off, int len) throws IOException {
	final int numBytes = len * 4;
	ByteBuffer rawBytes = ByteBuffer.allocate(numBytes);
	rawBytes.order(getByteOrder());
	_input.readFully(rawBytes.array(), 0, numBytes);
	FloatBuffer fb = rawBytes.asFloatBuffer();
	for(int n =0; n < len; n++) {
	    floats[off + n] = fb.get();
	}
	_position += numBytes;
    }
    public void readFully(byte[] bytes, int off, int len) throws IOException {
	// Like the reads above, this blocks until all len bytes arrive or throws EOFException.
	_input.readFully(bytes, off, len);
	_position += len;
    }
    public int readUnsignedShort() throws IOException {
	_bb.clear(); 
	_input.readFully(_bytes, 0, 2); 
	_position += 2;
	// The mask drops sign extension, so a short of -2 is returned as 65534.
	return _bb.getShort() & 0xFFFF;
    }
    public short readShort() throws IOException {
	_bb.clear();
	_input.readFully(_bytes, 0, 2); 
	_position += 2;
	return _sb.get(0);
    }
    public byte readByte() throws IOException {
	_position += 1;
	return _input.readByte();
    }

    public void close() throws IOException {
	_input.close();	
    }
}

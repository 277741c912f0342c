package edu.ucla.loni.analyze.plugin;

import java.io.IOException;
import java.io.InputStream;

import javax.imageio.stream.ImageInputStream;

/**
 * This class is used to adapt an <code>ImageInputStream</code> for use as a
 * <code>InputStream</code>. If you wish to read past the mark of this stream,
 * you will need to use a <code>BufferedInputStream</code>.
 */
public class InputStreamAdapter extends InputStream {

    /** The stream that is adapted with this <code>InputStream</code>. */
    private ImageInputStream _imageInputStream;

    /** The current mark. If not set, it will have a value of -1. */
    private long _markLimitPosition;

    /**
     * Constructs an <code>InputStream</code> that adapts the provided
     * <code>ImageInputStream</code>.
     * 
     * @param imageInputStream The stream to adapt.
     */
    public InputStreamAdapter(ImageInputStream imageInputStream) {
        // The adapter never checks the stream again, so a null is rejected here rather than
        // failing on the first read.
        if (imageInputStream == null) {
            String msg = "A null Image Input Stream is not allowed.";
            throw new NullPointerException(msg);
        }

        _imageInputStream = imageInputStream;
        // -1 means no mark is set; reset() refuses to move until mark() has recorded a limit.
        _markLimitPosition = -1;
    }

    /**
     * Reads the next byte of data from the input stream.
     * 
     * @return The next byte of data, or -1 if the end of the stream is reached.
     * 
     * @throws IOException If an I/O error has occurred.
     */
    public int read() throws IOException {
        // ImageInputStream.read already returns 0 to 255, or -1 at end of stream, which is the
        // contract InputStream requires.
        return _imageInputStream.read();
    }

    /**
     * Reads some number of bytes from the input stream and stores them into the
     * buffer array <code>b</code>.
     * 
     * @param b The buffer into which the data is read.
     * @param off  The start offset of the data.
     * @param len The maximum number of bytes read.
     * 
     * @return The total number of bytes read into the buffer, or -1 if there is
     * no more data because the end of the stream has been reached.
     * 
     * @throws IOException If an I/O error has occurred.
     */
    public int read(byte[] b, int off, int len) throws IOException {
        return _imageInputStream.read(b, off, len);
    }

    /**
     * Skips over and discards <code>n</code> bytes of data from this input
     * stream.
     * 
     * @param n the number of bytes to skip.
     * 
     * @return The actual number of bytes skipped.
     * 
     * @throws IOException If an I/O error has occurred.
     */
    public long skip(long n) throws IOException {
        // This may skip fewer than n bytes, for example at end of stream; the returned count is
        // what was actually skipped.
        return _imageInputStream.skipBytes(n);
    }

    /**
     * Closes this input stream and releases any system resources associated
     * with the stream.
     * 
     * @throws IOException If an I/O error has occurred.
     */
    public void close() throws IOException {
        _imageInputStream.close();
    }

    /**
     * Marks the current position in this input stream.
     * 
     * @param readlimit The maximum limit of bytes that can be read before the
     * mark position becomes invalid.
     */
    public synchronized void mark(int readlimit) {
        // ImageInputStream keeps marks on a stack: each call pushes the current position and each
        // reset pops the most recent one.
        _imageInputStream.mark();

        try {
            // The limit is an absolute stream position. Marking at position 100 with readlimit 50
            // allows reset while the position is at most 150.
            _markLimitPosition = _imageInputStream.getStreamPosition()
                    + readlimit;
        } catch (IOException e) {
            // Without a known position no limit can be computed, so the mark is treated as unset
            // and the next reset fails.
            _markLimitPosition = -1;
        }
    }

    /**
     * Repositions this stream to the position at the time the <code>
     * mark</code> method was last called on this input stream.
     * 
     * @throws IOException If an I/O error has occurred or if the mark is no
     * longer valid.
     */
    public synchronized void reset() throws IOException {
        // Past the limit the mark counts as invalid, as the InputStream contract requires, even
        // though the underlying stream could still seek back.
        if (_markLimitPosition != -1
                && _imageInputStream.getStreamPosition() <= _markLimitPosition) {
            _imageInputStream.reset();
        } else {
            String msg = "Unable to reset because of an invalid mark.";
            throw new IOException(msg);
        }
    }

    /**
     * Tests if this input stream supports the mark and reset methods.
     * 
     * @return <code>true</code> if this input stream supports the mark and
     * reset method; <code>false</code> otherwise.
     */
    public boolean markSupported() {
        // Always true, because the mark stack of ImageInputStream backs mark and reset.
        return true;
    }
}

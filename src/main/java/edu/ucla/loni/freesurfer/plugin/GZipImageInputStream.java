/*
 * Presents an image input stream whose bytes are the uncompressed content when the source holds
 * gzip data, and the source bytes otherwise. The constructor peeks at the first two bytes and
 * seeks back. Gzip data is then read through a GZIPInputStream whose output a
 * MemoryCacheImageInputStream caches, so earlier bytes can be revisited. Every read first seeks
 * the inner stream to this stream's own position, which is what seek changes.
 */
package edu.ucla.loni.freesurfer.plugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageInputStreamImpl;
import javax.imageio.stream.MemoryCacheImageInputStream;

/**
 * Image input stream that reads gzip compressed data (starting with the
 * bytes 1F 8B) uncompressed and passes any other data through unchanged.
 * The stream is seekable either way.
 */
public class GZipImageInputStream extends ImageInputStreamImpl {
    private ImageInputStream _in;
    private ImageInputStream _source;

    public GZipImageInputStream(final ImageInputStream source)
        throws IOException {
        _source = source;
        final long start = source.getStreamPosition();
        // Peeking two bytes and seeking back leaves the source where it was, so decompression
        // starts at the gzip header.
        int b0 = source.read();
        int b1 = source.read();
        source.seek(start);
        if (b0 == 0x1F && b1 == 0x8B) {
            InputStream is = new InputStream() {
                public int read() throws IOException {
                    return source.read();
                }
                public int read(byte[] b, int off, int len)
                    throws IOException {
                    return source.read(b, off, len);
                }
            };
            // Only the cache allows seeking backwards, since GZIPInputStream itself can only move
            // forward.
            _in = new MemoryCacheImageInputStream(new GZIPInputStream(is));
        }
        else {
            _in = source;
        }
    }

    public int read() throws IOException {
        checkClosed();
        bitOffset = 0;
        _in.seek(streamPos);
        int b = _in.read();
        if (b != -1) streamPos++;
        return b;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        checkClosed();
        bitOffset = 0;
        _in.seek(streamPos);
        int n = _in.read(b, off, len);
        if (n > 0) streamPos += n;
        return n;
    }

    public long length() {
        try {
            return _in.length();
        }
        catch (IOException e) {
            return -1;
        }
    }

    public void close() throws IOException {
        super.close();
        // the caller's stream stays open; only the uncompressed cache is ours
        if (_in != _source) _in.close();
    }
}

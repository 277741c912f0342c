/*
 * Reads one bundlet as if it were a standalone stream opened over the whole bundle file. Every
 * position is shifted by the bundlet offset: seek adds it and getStreamPosition subtracts it.
 * Reads stop at offset plus length, so the embedded range appears to span 0 to length.
 */
package edu.ucla.loni.inspect.dataflow.source.bundlet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;

public class BundletImageInputStream extends FileImageInputStream {
    
    private Bundlet _bundlet;
    
    public BundletImageInputStream(File file) throws FileNotFoundException, IOException {
        // Treats an entire plain file as a bundlet at offset 0 whose length is the file's length.
        this(file, file.getName(), 0, file.length());
    }
    
    public BundletImageInputStream(File bundleFile, String embeddedName, long offset, long length)
        throws FileNotFoundException, IOException {
        this(new Bundlet(bundleFile, embeddedName, offset, length));
    }
    
    public BundletImageInputStream(Bundlet bundlet) throws FileNotFoundException, IOException {
        super(bundlet.getBundleFile());
        _bundlet = bundlet;
        // Must follow the assignment because the overridden seek reads _bundlet, and seeking to 0
        // moves the file pointer to the bundlet offset.
        seek(0);        
    }
    
    public Bundlet getBundlet() {
        return _bundlet;
    }
        
    public int read() throws IOException {
        // streamPos is the absolute file position, so it is compared against the absolute end,
        // offset plus length.
        if (streamPos >= _bundlet.getOffset() + length()) {
            return -1;
        }
        return super.read();
    }
    
    public int read(byte[] b, int off, int len) throws IOException {
        long end = _bundlet.getOffset() + length();
        if (streamPos >= end) {
            return -1;
        }        
        if (len > end - streamPos) {
            // Clamps the request so a bulk read never crosses the end. With offset 100, length 50,
            // streamPos 140 and len 20, only 10 bytes are requested.
            len = (int) (end - streamPos);
        }
        return super.read(b, off, len);
    }
    
    /**
     * getStreamPosition
     * 
     * @return {@code long}
     * @throws IOException
     */
    @Override
    public long getStreamPosition() throws IOException {
        long streamPosition = super.getStreamPosition();
        return streamPosition - _bundlet.getOffset();
    }
    
    /**
     * length
     * 
     * @return {@code long}
     */
    public long length() {
        return _bundlet.getLength();
    }
    
    /**
     * seek
     * 
     * @param  pos    The seek position.
     * @throws IOException
     */
    public void seek(long pos) throws IOException {
        super.seek(_bundlet.getOffset() + pos);        
    }
}

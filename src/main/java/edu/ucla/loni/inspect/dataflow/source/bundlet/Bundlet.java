/*
 * Describes a file embedded as a byte range inside a larger bundle file. The constructor checks
 * that the range is non-negative and fits within the bundle's current length. toURI names the
 * range with a "bundle" URI, and equals lets a bundlet match that URI.
 */
package edu.ucla.loni.inspect.dataflow.source.bundlet;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

public class Bundlet {
    
    private File _bundleFile;
    private String _embeddedFileName;
    private long _offset;
    private long _length;
    
    public Bundlet(File bundleFile, String embeddedFileName, long offset, long length) {
        if (bundleFile == null) {            
            throw new IllegalArgumentException("Null bundle file.");
        }
        if (offset < 0 || length < 0) {
            throw new IllegalArgumentException("Offset and length must be non-negative.");
        }
        long fileLength = bundleFile.length();
        if (offset > fileLength) {
            throw new IllegalArgumentException("Offset is larger than file length.");
        }         
        // Example: a 1000-byte bundle with offset 900 and length 200 reaches byte 1100 and is
        // rejected, while offset 800 and length 200 ends exactly at 1000 and is accepted.
        if (offset + length > fileLength) {
            throw new IllegalArgumentException("Embedded file is not entirely contained " +
                                               "in the file.");
        }
        _bundleFile = bundleFile;
        _embeddedFileName = embeddedFileName;
        _offset = offset;
        _length = length;      
    }
    
    /**
     * getBundleFile
     * 
     * @return {@code File}
     */
    public File getBundleFile() {
        return _bundleFile;
    }
    
    /**
     * getEmbeddedFileName
     * 
     * @return {@code String}
     */
    public String getEmbeddedFileName() {
        return _embeddedFileName;
    }
    
    /**
     * getOffset
     * 
     * @return {@code long}
     */
    public long getOffset() {
        return _offset;
    }
    
    /**
     * getLength
     * 
     * @return {@code long}
     */
    public long getLength() {
        return _length;
    }
    
    public URI toURI() {
        URI bundleURI = getBundleFile().toURI();
        // The embedded name is appended after the bundle's raw path, so a bundle at /data/b.bun
        // holding x.img gives the path /data/b.bun/x.img.
        String path = bundleURI.getRawPath() + File.separatorChar + 
                      getEmbeddedFileName();
        try {
            // The offset becomes the URI fragment, so offset 512 yields
            // bundle:/data/b.bun/x.img#512, and the length is not part of the URI.
            return new URI("bundle", null, path, getOffset() + "");
        } catch (URISyntaxException e) {
             // this should never happen
            throw new Error(e);
        }
    }

    public boolean equals(Object o) {
        if (o instanceof URI) {
            URI uri = (URI) o;
            if (this.toURI().equals(uri)) {
                return true;
            }
        }
        // Any other argument, including a URI that does not match, falls back to Object identity.
        return super.equals(o);
    }
}

/*
 * Describes the transform file reader to the blob I/O framework and decides whether a source holds
 * that format. canDecodeInput peeks at the first bytes of an ImageInputStream and accepts the
 * source only if they spell the header line that XfmBlobWriter writes. The stream position is left
 * where it was. createReaderInstance builds the reader, and the writer provider is named by class
 * name.
 */
package edu.ucla.loni.freesurfer.plugin;

import edu.ucla.loni.blobio.BlobReader;
import edu.ucla.loni.blobio.spi.BlobReaderSpi;

import java.io.IOException;
import java.util.Locale;

import javax.imageio.stream.ImageInputStream;

public class
    XfmBlobReaderSpi extends BlobReaderSpi {
    
    public
        XfmBlobReaderSpi() {
        
        super(
            _vendorName,
            _version,
            _formatNames,
            _fileSuffixes,
            _mimeTypes,
            _reader,
            _inputTypes,
            _writeSpis,
            XfmFormat.NATIVE_METADATA_FORMAT_NAME,
            XfmFormat.class.getName());
    }
    
    public boolean
        canDecodeInput(Object source)
        throws IOException {
        
        // A null source is a caller error and throws; any other object that is not an
        // ImageInputStream just answers false.
        if (source == null) {
            String msg = "Cannot have a null source.";
            throw new IllegalArgumentException(msg);
        }
        
        // Verify the correct input type
        if (!(source instanceof ImageInputStream)) {
            return false;
        }
        
        ImageInputStream imageStream = (ImageInputStream) source;
        
        // Save the current stream position
        imageStream.mark();
        
        // Read the magic bytes
        byte[] magicBytes = new byte[18];
        // The reset in finally returns to the position saved by mark even when readFully throws,
        // so a later reader starts at the same byte.
        try {
            // Read the header
            imageStream.readFully(magicBytes);
        }
        finally {
            imageStream.reset();
        }
        
        // Compare bytes to magic word
        String magicString = new String(magicBytes);
        return "MNI Transform File".equals(magicString);
    }
    
    public String
        getDescription(Locale locale) {
        
        return "Free Surfer XFM Format reader";
    }
    public BlobReader
        createReaderInstance() {
        
        return new XfmBlobReader(this);
    }
    
    
    private static String   _vendorName = "Laboratory of Neuro Imaging (LONI)";
    private static String   _version = "1.0";
    private static String[] _formatNames = new String[] {"Free Surfer XFM Format"};
    private static String[] _fileSuffixes = new String[] {"xfm"};
    private static String[] _mimeTypes = new String[] {};
    private static String   _reader = XfmBlobReader.class.getName();
    private static Class[]  _inputTypes = new Class[] {ImageInputStream.class};
    private static String[] _writeSpis = new String[] {
        XfmBlobWriterSpi.class.getName()
    };
}

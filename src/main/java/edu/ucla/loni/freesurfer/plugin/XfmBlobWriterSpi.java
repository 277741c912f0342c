/*
 * Describes the transform file writer to the blob I/O framework, using the same format name and
 * xfm suffix as the reader provider. It creates XfmBlobWriter instances that write to an
 * ImageOutputStream and names the reader provider by class name.
 */
package edu.ucla.loni.freesurfer.plugin;

import edu.ucla.loni.blobio.BlobWriter;
import edu.ucla.loni.blobio.spi.BlobWriterSpi;

import java.util.Locale;

import javax.imageio.stream.ImageOutputStream;

public class
    XfmBlobWriterSpi extends BlobWriterSpi {
    
    public
        XfmBlobWriterSpi() {
        
        // The static fields used here are set during class initialization, which completes before
        // this constructor runs.
        super(
            _vendorName,
            _version,
            _formatNames,
            _fileSuffixes,
            _mimeTypes,
            _writer,
            _outputTypes,
            _readSpis,
            XfmFormat.NATIVE_METADATA_FORMAT_NAME,
            XfmFormat.class.getName());
    }
    
    public String
        getDescription(Locale locale) {
        
        return "Free Surfer XFM Format writer";
    }
    public BlobWriter
        createWriterInstance() {
        
        return new XfmBlobWriter(this);
    }
    
    
    private static String   _vendorName = "Laboratory of Neuro Imaging (LONI)";
    private static String   _version = "1.0";
    private static String[] _formatNames = new String[] {"Free Surfer XFM Format"};
    private static String[] _fileSuffixes = new String[] {"xfm"};
    private static String[] _mimeTypes = new String[] {};
    private static String   _writer = XfmBlobWriter.class.getName();
    private static Class[]  _outputTypes = new Class[] {ImageOutputStream.class};
    private static String[] _readSpis = new String[] {
        XfmBlobReaderSpi.class.getName()
    };
}

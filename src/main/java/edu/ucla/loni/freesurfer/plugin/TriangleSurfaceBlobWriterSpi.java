/*
 * Describes the triangle surface writer to the blob I/O framework. It passes fixed format names,
 * suffixes and output type to the superclass, names the paired reader provider by class name, and
 * creates writers bound to this provider.
 */
package edu.ucla.loni.freesurfer.plugin;

import edu.ucla.loni.blobio.BlobWriter;
import edu.ucla.loni.blobio.spi.BlobWriterSpi;

import java.util.Locale;

import javax.imageio.stream.ImageOutputStream;

public class
    TriangleSurfaceBlobWriterSpi extends BlobWriterSpi {
    
    public
        TriangleSurfaceBlobWriterSpi() {
        
        // The static fields passed here are set during class initialization, which finishes before
        // any constructor runs.
        super(
            _vendorName,
            _version,
            _formatNames,
            _fileSuffixes,
            _mimeTypes,
            _writer,
            _outputTypes,
            _readSpis,
            TriangleSurfaceFormat.NATIVE_METADATA_FORMAT_NAME,
            TriangleSurfaceFormat.class.getName());
    }
    
    public String
        getDescription(Locale locale) {
        
        return "Free Surfer Triangle Surface Binary Format writer";
    }
    public BlobWriter
        createWriterInstance() {
        
        return new TriangleSurfaceBlobWriter(this);
    }
    
    
    private static String   _vendorName = "Laboratory of Neuro Imaging (LONI)";
    private static String   _version = "1.0";
    private static String[] _formatNames =
        new String[] {"Free Surfer Triangle Surface Binary Format"};
    /**
     * These are the suffixes handed to the superclass; sphere.reg is a single suffix that contains
     * an inner dot.
     */
    private static String[] _fileSuffixes =
        new String[] {"pial", "sphere", "white", "sphere.reg"};
    private static String[] _mimeTypes = new String[] {};
    private static String   _writer =
        TriangleSurfaceBlobWriter.class.getName();
    private static Class[]  _outputTypes = new Class[] {ImageOutputStream.class};
    private static String[] _readSpis = new String[] {
        TriangleSurfaceBlobReaderSpi.class.getName()
    };
}

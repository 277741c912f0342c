package edu.ucla.loni.freesurfer.plugin;

import edu.ucla.loni.blobio.BlobWriter;
import edu.ucla.loni.blobio.spi.BlobWriterSpi;

import java.util.Locale;

import javax.imageio.stream.ImageOutputStream;

/**
 * The AsciiCurvBlobWriterSpi is used to identify the AsciiCurvBlobWriter and
 * to provide the information about that BlobWriter such as Readers that
 * supports the same formats.
 *
 */
public class AsciiCurvBlobWriterSpi extends BlobWriterSpi {
    private static String _vendorName = "Example Vendor";
    private static String _version = "1.0";
    private static String[] _formatNames = new String[]{"Free Surfer ASCII Curv Format"};  
    private static String[] _fileSuffixes = new String[]{"label"};
    private static String[] _mimeTypes = new String[0];
    private static String _writer = AsciiCurvBlobWriter.class.getName();
    private static Class[] _outputTypes = new Class[]{
        ImageOutputStream.class
    };
    /**
     * This pairs with the reader SPI, which shares the format name, suffix and native metadata
     * format name.
     */
    private static String[] _readSpis = new String[]{
        AsciiCurvBlobReaderSpi.class.getName()
    };

    /**
     * Public constructor to identify this plugin and available readers.
     */
    public AsciiCurvBlobWriterSpi() {
        // This native format name must equal the root name that AsciiCurvBlobWriter requests in
        // prepareWriteBlobSequence.
        super(_vendorName, _version, _formatNames, _fileSuffixes, _mimeTypes,
                _writer, _outputTypes, _readSpis,
                "edu_ucla_loni_freesurfer_ascii_curv_1.0",
                AsciiCurvFormat.class.getName());
    }

    public String getDescription(Locale locale) {
        return "Free Surfer ASCII Curv Format reader";
    }

    public BlobWriter createWriterInstance() {
        return new AsciiCurvBlobWriter(this);
    }

}

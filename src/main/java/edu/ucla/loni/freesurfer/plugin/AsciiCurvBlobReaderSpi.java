/*
 * Registers the reader for this text format with the blob I/O provider machinery. The static
 * descriptors give the format name, the file suffix, ImageInputStream as the only input type and
 * the matching writer provider. The constructor passes them up together with the native metadata
 * format name and its format class. canDecodeInput recognises a stream by its first seven bytes,
 * and createReaderInstance ties each new reader to this provider.
 */
package edu.ucla.loni.freesurfer.plugin;

import edu.ucla.loni.blobio.BlobReader;
import edu.ucla.loni.blobio.spi.BlobReaderSpi;

import java.io.IOException;
import java.util.Locale;

import javax.imageio.stream.ImageInputStream;

/**
 * The AsciiCurvBlobReaderSpi class is used to identify the
 * AsciiCurvBlobReader and to provide information about that
 * BlobReader such as Writer that supports the same format.
 *
 */
public class AsciiCurvBlobReaderSpi extends BlobReaderSpi {
    private static String _vendorName = "Example Vendor";
    private static String _version = "1.0";
    private static String[] _formatNames = new String[]{"Free Surfer ASCII Curv Format"};
    private static String[] _fileSuffixes = new String[]{"label"};
    private static String[] _mimeTypes = new String[0];
    private static String _reader = AsciiCurvBlobReader.class.getName();
    private static Class[] _inputTypes = new Class[]{
        ImageInputStream.class
    };
    private static String[] _writeSpis = new String[]{
        AsciiCurvBlobWriterSpi.class.getName()
    };

    /**
     * Public constructor to identify this plugin and available readers.
     */
    public AsciiCurvBlobReaderSpi() {
        super(_vendorName, _version, _formatNames, _fileSuffixes, _mimeTypes,
                _reader, _inputTypes, _writeSpis,
                "edu_ucla_loni_freesurfer_ascii_curv_1.0",
                AsciiCurvFormat.class.getName());
    }

    public boolean canDecodeInput(Object source) throws IOException {
        if (source == null) {
            String msg = "Cannot have a null source.";
            throw new IllegalArgumentException(msg);
        }
        else if (!(source instanceof ImageInputStream)) {
            // Non-stream inputs are declined with false, while null is rejected with an exception.
            return false;
        }
        ImageInputStream imageStream = (ImageInputStream)source;
        // mark and reset around the peek leave the stream where it was, so a reader later given
        // the same stream still starts at the magic bytes.
        imageStream.mark();
        byte[] magicBytes = new byte[7]; // "#!ascii"
        imageStream.readFully(magicBytes);
        imageStream.reset();
        String magicString = new String(magicBytes);
        return ("#!ascii".equals(magicString));
    }

    public String getDescription(Locale locale) {
        return "Free Surfer ASCII Curv Format reader";
    }

    public BlobReader createReaderInstance() {
        return new AsciiCurvBlobReader(this);
    }

}

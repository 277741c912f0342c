/*
 * Registers the MGH reader with Java Image I/O, declaring the format names, file suffixes and MIME
 * types it answers to and naming its reader class, writer SPI and native stream metadata format.
 * The static fields are resolved through classForName when the class loads and are passed to the
 * base constructor, and createReaderInstance then builds an MghImageReader bound to this provider.
 */
package edu.ucla.loni.freesurfer.plugin;

import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;

/**
 *
 * <p>
 * A service provider class for the <code>MghImageReader</code> class.
 * </p>
 *
 */
public class MghImageReaderSpi extends ImageReaderSpi {
    public MghImageReaderSpi() {
        // The true flag declares standard stream metadata support and the format name must match
        // the root name MghImageWriter asks for; false and the trailing nulls declare no image
        // metadata formats.
        super(_vendorName,
              _version,
              _formatNames,
              _fileSuffixes,
              _mimeTypes,
              _reader,
              _inputTypes,
              _writeSpis,
              true,
              "edu_ucla_loni_mgh_1.0",
              classForName(
                "edu.ucla.loni.freesurfer.plugin.MghMetadataFormat").getName(),
              null,
              null,
              false,
              null,
              null,
              null,
              null);
    }


    public boolean canDecodeInput(Object source) throws IOException {
        // Null is rejected, and any other source returns false, so ImageIO content sniffing never
        // picks this reader; callers reach it by format name, suffix or MIME type.
        if (source == null) {
            String msg = "Cannot have a null source.";
            throw new IllegalArgumentException(msg);
        }

        return false;
    }


    public String getDescription(Locale locale) {
        return "MGH image reader";
    }


    public ImageReader createReaderInstance(Object extension) {
        // The extension object is ignored.
        return new MghImageReader(this);
    }


    static Class classForName(String className) {
        try {
            // A missing class becomes NoClassDefFoundError; since the static fields call this, the
            // error shows up when this SPI class is first initialized.
            return (Class.forName(className));
        }
        catch (ClassNotFoundException e) {
            throw (new NoClassDefFoundError(e.getMessage()));
        }
    }


    private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
    private static String _version = "1.0";
    private static String[] _formatNames = new String[] {
        "mgh", "MGH", "mgz", "MGZ"};
    private static String[] _fileSuffixes = new String[] {
        "mgh", "MGH", "mgz", "MGZ", "mgh.gz", "MGH.GZ"};
    private static String[] _mimeTypes = new String[] {
        "image/mgh", "image/mgz"};
    private static String _reader = classForName(
        "edu.ucla.loni.freesurfer.plugin.MghImageReader").getName();
    private static Class[] _inputTypes = new Class[] {
        classForName("javax.imageio.stream.ImageInputStream")};
    private static String[] _writeSpis = new String[] {
        classForName(
            "edu.ucla.loni.freesurfer.plugin.MghImageWriterSpi").getName()};
}

/*
 * Registers the UCF contour writer with the contour I/O provider framework. Static fields hold the
 * descriptive strings and class names, which the constructor passes to the superclass.
 * createWriterInstance builds a UcfWriter tied to this provider. Class objects are looked up by
 * name through loadClass and cached in package-private static fields.
 */
package edu.ucla.loni.ucf.plugin;

import edu.ucla.loni.contourio.ContourWriter;
import edu.ucla.loni.contourio.spi.ContourWriterSpi;

import java.util.Locale;

/**
 * Service provider interface for Ucf writer.
 */
public class UcfWriterSpi extends ContourWriterSpi {

    private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
    private static String _version = "1.0";
    private static String[] _formatNames = {"ucf", "UCF"};
    private static String[] _fileSuffixes = {"ucf", "UCF"};
    private static String[] _mimeTypes = {"contour/ucf"};
    /**
     * Only the class name is kept; if the class cannot be found, loadClass throws
     * NoClassDefFoundError during class initialization.
     */
    private static String _writer =
        (UcfWriterSpi.writerClass == null ?
          (UcfWriterSpi.writerClass = loadClass("edu.ucla.loni.ucf.plugin.UcfWriter")) :
          UcfWriterSpi.writerClass).getName();
    /**
     * ImageOutputStream is the one advertised output type, matching UcfWriter._writeLine, which
     * throws IOException for any other output.
     */
    private static Class[] _outputTypes =
        { UcfWriterSpi.imageOutputStreamClass == null ?
            (UcfWriterSpi.imageOutputStreamClass =
                loadClass("javax.imageio.stream.ImageOutputStream")) :
                UcfWriterSpi.imageOutputStreamClass
        };
    private static String[] _readSpis =
        {
            (UcfWriterSpi.readerSpiClass == null ?
              (UcfWriterSpi.readerSpiClass =
                loadClass("edu.ucla.loni.ucf.plugin.UcfReaderSpi")) :
              UcfWriterSpi.readerSpiClass
            ).getName()
        };

    /**
     * Constructor.
     */
    public UcfWriterSpi() {
        // Metadata format names are paired with their format class names in the order stream,
        // contour set, contour; the first two names are the ones UcfWriter passes to getAsTree.
        super(_vendorName, _version, _formatNames, _fileSuffixes, _mimeTypes,
                _writer, _outputTypes, _readSpis,
                "edu_ucla_loni_ucf_1.0",
                (metadataFormatClass == null ?
                  (metadataFormatClass =
                      loadClass
                          ("edu.ucla.loni.ucf.plugin.UcfMetadataFormat")) :
                  metadataFormatClass
                ).getName(),
                "edu_ucla_loni_ucf_contour_set_1.0",
                (contourSetMetadataFormatClass == null ?
                  (contourSetMetadataFormatClass =
                      loadClass
                          ("edu.ucla.loni.ucf.plugin.UcfContourSetMetadataFormat")) :
                  contourSetMetadataFormatClass
                ).getName(),
                "edu_ucla_loni_ucf_contour_1.0",
                (contourMetadataFormatClass == null ?
                  (contourMetadataFormatClass =
                      loadClass
                          ("edu.ucla.loni.ucf.plugin.UcfContourMetadataFormat")) :
                  contourMetadataFormatClass
                ).getName());
    }

    /**
     * Return description.
     *
     * @param locale Locale to check.
     * @return Description of Ucf contour writer.
     */
    public String getDescription(Locale locale) {
        return "Ucf contour writer";
    }

    /**
     * Create writer instance.
     *
     * @return UcfWriter instance.
     */
    public ContourWriter createWriterInstance() {
        // Each call returns a new writer, so callers do not share writer state such as the
        // stream-metadata flag.
        return new UcfWriter(this);
    }

    /**
     * These cache fields have no initializers, so the values that earlier static initializers
     * assign to them are not reset afterward.
     */
    static Class writerClass;
    static Class imageOutputStreamClass;
    static Class readerSpiClass;
    static Class metadataFormatClass;
    static Class contourSetMetadataFormatClass;
    static Class contourMetadataFormatClass;

    /**
     * Rethrows as an unchecked error so the method can be called from static field initializers.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}

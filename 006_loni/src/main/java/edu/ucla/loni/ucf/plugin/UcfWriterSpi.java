/*
 * Describes the Ucf contour writer to the contour I/O code. The constructor hands ContourWriterSpi
 * fixed vendor, version, format-name, suffix and MIME data, along with the writer class name, the
 * accepted output type, the paired reader SPI name and three metadata format name and class-name
 * pairs. createWriterInstance builds UcfWriter objects on demand. Every Class it needs is found by
 * name through loadClass and cached in a package-private static field, so later lookups reuse the
 * cached object. A class that cannot be found surfaces as NoClassDefFoundError.
 */
package edu.ucla.loni.ucf.plugin;

import edu.ucla.loni.contourio.ContourWriter;
import edu.ucla.loni.contourio.spi.ContourWriterSpi;

import java.util.Locale;

/**
 * <p>
 * Service provider for the Ucf contour writer.
 * </p>
 * 
 * @see ContourWriterSpi
 */
public class UcfWriterSpi extends ContourWriterSpi
{
    //
    // Constructors
    //

    public UcfWriterSpi() throws CloneNotSupportedException
    {
        // The three pairs name the ucf, contour-set and contour metadata formats in that order.
        // Each class name is obtained by loading the class and calling getName, so a missing
        // format class makes construction fail rather than pass on a bad name.
        super(_vendorName, _version, _formatNames, _fileSuffixes,
              _mimeTypes, _writer, _outputTypes, _readSpis,
              "edu_ucla_loni_ucf_1.0",
              (ucfMetadataFormatClass == null ?
               (ucfMetadataFormatClass =
                loadClass("edu.ucla.loni.ucf.plugin.UcfMetadataFormat"))
               : ucfMetadataFormatClass).getName(),
              "edu_ucla_loni_ucf_contour_set_1.0",
              (ucfContourSetMetadataFormatClass == null ?
               (ucfContourSetMetadataFormatClass =
                loadClass("edu.ucla.loni.ucf.plugin.UcfContourSetMetadataFormat"))
               : ucfContourSetMetadataFormatClass).getName(),
              "edu_ucla_loni_ucf_contour_1.0",
              (ucfContourMetadataFormatClass == null ?
               (ucfContourMetadataFormatClass =
                loadClass("edu.ucla.loni.ucf.plugin.UcfContourMetadataFormat"))
               : ucfContourMetadataFormatClass).getName());
    }


    //
    // Instance methods
    //

    public String getDescription(Locale locale)
    {
        // The locale is ignored, so every locale gets the same text.
        return "Ucf contour writer";
    }

    public ContourWriter createWriterInstance()
    {
        // Each call returns a new writer constructed with this provider.
        return new UcfWriter(this);
    }


    //
    // Static methods
    //

    static Class loadClass(String className)
    {
        try {
            // Class.forName loads through this class's loader and initializes the class it finds.
            return Class.forName(className);
        }
        catch (ClassNotFoundException exception) {
            // If class not found, we're in big trouble so throw an error.
            throw new NoClassDefFoundError(exception.getMessage());
        }
    }


    //
    // Static fields
    //

    private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
    private static String _version = "1.0";

    /**
     * Both lower and upper case spellings are listed, for format names and suffixes alike.
     */
    private static String[] _formatNames = { "ucf", "UCF" };
    private static String[] _fileSuffixes = { "ucf", "UCF" };
    private static String[] _mimeTypes = { "contour/ucf" };

    // The class fields are declared further down, so they are referenced
    // through the class name here.
    private static String _writer =
        (UcfWriterSpi.ucfWriterClass == null ?
         (UcfWriterSpi.ucfWriterClass =
          loadClass("edu.ucla.loni.ucf.plugin.UcfWriter"))
         : UcfWriterSpi.ucfWriterClass).getName();

    private static Class[] _outputTypes = {
        (UcfWriterSpi.imageOutputStreamClass == null ?
         (UcfWriterSpi.imageOutputStreamClass =
          loadClass("javax.imageio.stream.ImageOutputStream"))
         : UcfWriterSpi.imageOutputStreamClass)
    };

    private static String[] _readSpis = {
        (UcfWriterSpi.ucfReaderSpiClass == null ?
         (UcfWriterSpi.ucfReaderSpiClass = loadClass("edu.ucla.loni.ucf.plugin.UcfReaderSpi"))
         : UcfWriterSpi.ucfReaderSpiClass).getName()
    };


    //
    // Static fields
    //

    static Class ucfWriterClass;
    /**
     * These fields have no initializers, so the Class objects stored into them by the earlier
     * static initializers of _writer, _outputTypes and _readSpis stay in place. Adding an
     * initializer here would reset them after those initializers ran.
     */
    static Class imageOutputStreamClass;
    static Class ucfReaderSpiClass;
    static Class ucfMetadataFormatClass;
    static Class ucfContourSetMetadataFormatClass;
    static Class ucfContourMetadataFormatClass;
}

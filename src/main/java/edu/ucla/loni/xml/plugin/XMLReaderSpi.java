/*
 * Describes the XML text reader to the plugin registry: its vendor, version, format names and
 * suffixes, empty MIME list, reader and writer provider class names, accepted input type, and
 * native metadata format name and class. Class references are resolved through loadClass and
 * cached in the package-private static fields. Those cached fields are read by the static
 * initializers and the constructor. canDecodeInput checks the first five bytes of the input for
 * the XML declaration prefix, and createReaderInstance returns an XMLReader bound to this
 * provider.
 */
package edu.ucla.loni.xml.plugin;

import edu.ucla.loni.textio.TextReader;
import edu.ucla.loni.textio.spi.TextReaderSpi;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.imageio.stream.FileImageInputStream;

public class XMLReaderSpi extends TextReaderSpi {

    private static String _vendorName = "Example Vendor";

    private static String _version = "1.0";

    private static String[] _formatNames = { "xml", "XML" };

    private static String[] _fileSuffixes = { "xml", "XML" };

    private static String[] _mimeTypes = { };

    /**
     * Static fields initialize in declaration order, and the cache fields below have no
     * initializers, so they are still null here and keep the value assigned here afterwards.
     */
    private static String _reader =
        (XMLReaderSpi.xmlReaderClass == null ?
         (XMLReaderSpi.xmlReaderClass = loadClass("edu.ucla.loni.xml.plugin.XMLReader")) :
         XMLReaderSpi.xmlReaderClass).getName();

    private static Class[] _inputTypes = { (XMLReaderSpi.fileImageInputStreamClass == null ?
                                            (XMLReaderSpi.fileImageInputStreamClass =
                                             loadClass("javax.imageio.stream.FileImageInputStream")) :
                                            XMLReaderSpi.fileImageInputStreamClass)};

    private static String[] _writeSpis =
        { (XMLReaderSpi.xmlWriterSpiClass == null ?
           (XMLReaderSpi.xmlWriterSpiClass = loadClass("edu.ucla.loni.xml.plugin.XMLWriterSpi")) :
           XMLReaderSpi.xmlWriterSpiClass).getName() };


    public XMLReaderSpi() {
        // The metadata format class is loaded on the first construction and reused by later ones.
        super(_vendorName,
              _version, 
              _formatNames, 
              _fileSuffixes, 
              _mimeTypes, 
              _reader,
              _inputTypes, 
              _writeSpis,
              "edu_ucla_loni_xml_1.0",
              (xmlMetadataFormatClass == null ?
               (xmlMetadataFormatClass = loadClass("edu.ucla.loni.xml.plugin.XMLMetadataFormat")) :
               (xmlMetadataFormatClass)).getName());

    }

    public boolean canDecodeInput(Object source) throws IOException {
        // A null source is rejected with an exception, while any unsupported source type just
        // returns false.
        if (source == null) {
            String msg = "Cannot have a null source.";
            throw new IllegalArgumentException(msg);
        }

        FileImageInputStream inputStream;

        if (source instanceof FileImageInputStream) {
            inputStream = (FileImageInputStream) source;
        } else if (source instanceof File) {
            try {
                // Only a stream opened here from a File is closed in the finally block; a stream
                // passed in by the caller stays open.
                inputStream = new FileImageInputStream((File) source);
            } catch (IllegalArgumentException iae) {
                return false;
            }
        } else {
            return false;
        }
        try {
            // mark and reset leave a caller's stream at its original position after sniffing.
            inputStream.mark();

            byte[] bytes = new byte[5];
            inputStream.read(bytes, 0, bytes.length);

            // The bytes are decoded with the platform default charset.
            String header = new String(bytes);

            inputStream.reset();

            // For example, input beginning "<?xml version=" yields true, while whitespace before
            // the declaration makes the comparison fail.
            return header.equals("<?xml");
        } finally {
            if (source instanceof File) {
                inputStream.close();
            }
        }
    }

    public String[] getTextWriterSpiNames() {
        return _writerSpiNames;
    }

    public String getDescription(Locale locale) {
        return "XML reader";
    }

    public TextReader createReaderInstance() {
        return new XMLReader(this);
    }

    // Lazily loaded class references used by the static initializers.
    static Class xmlReaderClass;

    static Class fileImageInputStreamClass;

    static Class xmlWriterSpiClass;

    static Class xmlMetadataFormatClass;

    /**
     * A missing class surfaces as NoClassDefFoundError, an Error, so it is not caught as an
     * ordinary exception during static initialization.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}

/*
 * Service provider that registers UcfReader with the contour I/O framework. It supplies the format
 * names, the ucf suffix, the MIME type, the accepted input type, the paired writer provider, and
 * the three metadata format names with their format classes. canDecodeInput checks the first line
 * of an ImageInputStream for any known header tag, then returns the stream to where it started.
 * Class objects are looked up by name and cached in static fields, and a failed lookup becomes
 * NoClassDefFoundError.
 */
package edu.ucla.loni.ucf.plugin;

import edu.ucla.loni.contourio.ContourReader;
import edu.ucla.loni.contourio.spi.ContourReaderSpi;

import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.stream.ImageInputStream;

public class UcfReaderSpi
extends ContourReaderSpi
{
    private static String _vendorName = "Example Vendor";
    private static String _version = "1.0";
    private static String[] _formatNames = {"ucf", "UCF"};
    private static String[] _fileSuffixes = {"ucf"};
    private static String[] _mimeTypes    = {"contour/ucf"};
    /**
     * These initializers call the lookup helpers below, which fill cache fields declared later in
     * the class.
     */
    private static String _reader = getReaderClass().getName();
    private static Class[] _inputTypes = new Class[] {getImageInputStreamClass()};
    private static String[] _writerSpis = new String[] {getWriterSpiClass().getName()};

    public UcfReaderSpi()
    {
        // Gives the stream, contour-set and contour metadata names in that order, each followed by
        // its format class name. The contour-set and contour names must match the literals used in
        // UcfMetadataConversions.
        super(_vendorName,
              _version,
              _formatNames,
              _fileSuffixes,
              _mimeTypes,
              _reader,
              _inputTypes,
              _writerSpis,
              UcfMetadataFormat.NATIVE_METADATA_FORMAT_NAME,
              getMetadataFormatClass().getName(),
              "edu_ucla_loni_ucf_contour_set_1.0",
              getContourSetMetadataFormatClass().getName(),
              "edu_ucla_loni_ucf_contour_1.0",
              getContourMetadataFormatClass().getName());
    }

    /**
     * Throws on a null source and returns false for any source that is not an ImageInputStream.
     */
    public boolean canDecodeInput(Object source)
    throws IOException
    {
        // Each entry is compiled as a regular expression, but none holds special characters, so
        // each matches literally anywhere in the line.
        String[] headerLines = {"<width=>", "<height=>", "<xrange=>", "<yrange=>", "<zrange=>", "<levels=>"};
        if (source == null) {
            throw new IllegalArgumentException("Cannot have a null source.");
        }
        else if ((source instanceof ImageInputStream) == false) {
            return false;
        }

        ImageInputStream iis = (ImageInputStream) source;
        // mark here and reset below return the stream to its starting position, so reading later
        // begins at the first line.
        iis.mark();

        boolean found = false;
        // Only the first line is examined, so input whose first line is a comment or blank is not
        // recognized.
        String dataLine = iis.readLine();
        Matcher m = null;
        Pattern p = null;
        if (dataLine == null) {
            throw new IOException("Unexpected End of File");
        }
        // Stops at the first tag found in the line.
        for (int i = 0; i < headerLines.length && found == false; i++) {
            p = Pattern.compile(headerLines[i]);
            m = p.matcher(dataLine);
            if (m.find()) {
                found=true;
            }
        }
        iis.reset();
        return found;
    }

    public String getDescription(Locale locale)
    {
        return "ucf reader";
    }

    public ContourReader createReaderInstance()
    {
        return new UcfReader(this);
    }

    /**
     * Lazily filled caches. They have no initializer, so values that the static initializers above
     * store in them are kept.
     */
    static Class readerClass;
    static Class imageInputStreamClass;
    static Class writerSpiClass;
    static Class metadataFormatClass;
    static Class contourSetMetadataFormatClass;
    static Class contourMetadataFormatClass;

    static Class getReaderClass()
    {
        if (readerClass == null) {
            readerClass = _classForName("edu.ucla.loni.ucf.plugin.UcfReader");
        }
        return readerClass;
    }

    static Class getImageInputStreamClass()
    {
        if (imageInputStreamClass == null) {
            imageInputStreamClass =
                _classForName("javax.imageio.stream.ImageInputStream");
        }
        return imageInputStreamClass;
    }

    static Class getWriterSpiClass()
    {
        if (writerSpiClass == null) {
            writerSpiClass =
                _classForName("edu.ucla.loni.ucf.plugin.UcfWriterSpi");
        }
        return writerSpiClass;
    }

    static Class getMetadataFormatClass()
    {
        if (metadataFormatClass == null) {
            metadataFormatClass =
                _classForName("edu.ucla.loni.ucf.plugin.UcfMetadataFormat");
        }
        return metadataFormatClass;
    }

    static Class getContourSetMetadataFormatClass()
    {
        if (contourSetMetadataFormatClass == null) {
            contourSetMetadataFormatClass =
                _classForName("edu.ucla.loni.ucf.plugin.UcfContourSetMetadataFormat");
        }
        return contourSetMetadataFormatClass;
    }

    static Class getContourMetadataFormatClass()
    {
        if (contourMetadataFormatClass == null) {
            contourMetadataFormatClass =
                _classForName("edu.ucla.loni.ucf.plugin.UcfContourMetadataFormat");
        }
        return contourMetadataFormatClass;
    }

    /**
     * Turns a missing class into an Error, because the callers run during static initialization,
     * where checked exceptions cannot be thrown.
     */
    static Class _classForName (String s)
    {
        try {
            return Class.forName(s);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}

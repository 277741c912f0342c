/*
 * Registers the GIFTI reader with the shape I/O framework. The static tables describe the formats,
 * suffix, MIME type and input kinds it handles. canDecodeInput sniffs the start of the input for
 * the root element, and createReaderInstance hands out a new GiftiReader on each call.
 */
package edu.ucla.loni.mast.gifti.plugin;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shapeio.ShapeIO;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.plugin.FileFormatPropertiesImpl;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.imageio.stream.ImageInputStream;

/**
 * Provider of the GIFTI (.gii) surface reader.
 */
public class GiftiReaderSpi extends ShapeReaderSpi {

    private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
    private static String _version = "1.0";
    private static String[] _formatNames = new String[] { "GiftiAscii", "GiftiLittleEndianBase64",
        "GiftiBigEndianBase64", "GiftiLittleEndianGzipBase64", "GiftiBigEndianGzipBase64" };
    private static String[] _fileSuffixes = new String[] { "gii" };
    private static String[] _mimeTypes = new String[] { "surface/gifti" };
    private static String _reader = GiftiReader.class.getName();
    private static Class[] _inputTypes = new Class[] { DataReader.class, InputStream.class, ImageInputStream.class };
    private static String[] _writerSpis = new String[] {};

    /** Lines read for the GIFTI element before giving up. */
    private static final int MAX_LINES = 10;

    public GiftiReaderSpi() {
        super(_vendorName, _version, _formatNames, _fileSuffixes, _mimeTypes, _reader, _inputTypes,
            _writerSpis, new FileFormatPropertiesImpl());
    }

    /** Accepts input whose first lines hold the GIFTI element. */
    @Override
    public boolean canDecodeInput(Object source) throws IOException {
        if (source == null) {
            throw new IllegalArgumentException("Cannot have a null source.");
        }
        if (!_isAllowedInput(source)) {
            return false;
        }
        // mark before sniffing and reset after it return the data reader to its start, so the
        // lines read here are not consumed.
        _dataReader = ShapeIO.getDataReader(source);
        _dataReader.mark();
        boolean valid = false;
        try {
            // Stops at the first line that holds the element, at end of input, or after MAX_LINES
            // lines, so a root element placed further down is not found.
            for (int i = 0; i < MAX_LINES && !valid; i++) {
                String line = _dataReader.readLine(1024);
                if (line == null) {
                    break;
                }
                // A plain substring test: an XML declaration or comment lines may come first, and
                // any line that contains the text counts.
                valid = line.indexOf("<GIFTI") >= 0;
            }
        } catch (IOException e) {
            // A read failure means the input is rejected rather than reported as an error.
            valid = false;
        }
        _dataReader.reset();
        return valid;
    }

    @Override
    public String getDescription(Locale locale) {
        return "GIFTI surface reader";
    }

    @Override
    public ShapeReader createReaderInstance() {
        return new GiftiReader(this);
    }
}

/*
 * Registers the FreeSurfer ASCII path reader with the shape I/O service layer, giving its
 * suffixes, MIME type and accepted input types. canDecodeInput probes a source by parsing the path
 * header and then rewinds the source. createReaderInstance builds the reader bound to this Spi.
 */
package edu.ucla.loni.ccb.shapeio.freesurfer.plugin;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.util.DataStreamType;
import edu.ucla.loni.ccb.shape.data.util.PrimitiveDataReader;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeIO;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.imageio.stream.ImageInputStream;

public class FreeSurferAsciiPathShapeReaderSpi extends ShapeReaderSpi {

    public static final String LOCALE_DESCRIPTION = "FreeSurferAsciiPathSpi";
    private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
    private static String _version = "1.0";
    private static String[] _formatNames = new String[]{FileTypes.FREESURF_ASCII_PATH};
    /**
     * The "txt" suffix is broad, so the header probe in canDecodeInput is what actually confirms
     * the format.
     */
    private static String[] _fileSuffixes = new String[]{"pth", "txt"};
    private static String[] _mimeTypes = new String[]{"contour/freesurfer"};
    private static String _reader = FreeSurferAsciiPathShapeReader.class.getName();
    private static Class[] _inputTypes = new Class[]{DataReader.class,
        InputStream.class, ImageInputStream.class};
    private static String[] _writerSpis = new String[]{};

    public FreeSurferAsciiPathShapeReaderSpi() {
        super(_vendorName,
                _version,
                _formatNames, _fileSuffixes, _mimeTypes, _reader,
                _inputTypes,
                _writerSpis,
                new FreeSurferAsciiPathFormatProperties());
    }

    /**
     * Return whether the given input object can be decoded by this Spi.
     */
    @Override
    public boolean canDecodeInput(Object source) throws IOException {
        if (source == null) {
            String msg = "Cannot have a null source.";
            throw new IllegalArgumentException(msg);
        }

        // Sources that are not one of the listed input types are rejected without reading
        // anything.
        if (!_isAllowedInput(source)) {
            return false;
        }

        _dataReader = ShapeIO.getDataReader(source);
        // Mark and reset bracket the probe, so a later reader starts from the same position the
        // probe did.
        _dataReader.mark();
        boolean valid = false;
        PrimitiveDataReader pReader = new PrimitiveDataReader(_dataReader, DataStreamType.ASCII);
        // The factory returns null for any mismatch or read failure, so a valid result here means
        // the VERSION, BEGINPATH and NUMPOINTS lines all parsed.
        FreeSurferPathHeader header = FreeSurferPathHeaderFactory.read(pReader);
        pReader = null;
        _dataReader.reset();
        if (header != null) {
            valid = true;
        }

        return valid;
    }

    @Override
    public String getDescription(Locale locale) {
        return LOCALE_DESCRIPTION;
    }

    /**
     * Return an instance of this Spi's actual reader.
     */
    @Override
    public ShapeReader createReaderInstance() {
        return new FreeSurferAsciiPathShapeReader(this);
    }
}

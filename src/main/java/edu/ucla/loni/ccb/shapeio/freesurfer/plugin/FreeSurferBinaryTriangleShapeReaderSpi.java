/*
 * Registers the FreeSurfer binary triangle reader with the shape I/O service layer. canDecodeInput
 * converts any allowed input into a data reader and checks its first three bytes against a fixed
 * signature. It brackets that check with mark and reset so the bytes stay available to the parser.
 * The parser later skips exactly these three bytes. createReaderInstance returns the triangle
 * reader bound to this Spi.
 */
package edu.ucla.loni.ccb.shapeio.freesurfer.plugin;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeIO;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.imageio.stream.ImageInputStream;

public class FreeSurferBinaryTriangleShapeReaderSpi extends ShapeReaderSpi {

    public static final String LOCALE_DESCRIPTION =
            "FreeSurferBinaryTriangleSpi";
    private static String _vendorName =
            "Laboratory of Neuro Imaging (LONI)";
    private static String _version = "1.2";
    private static String[] _formatNames =
            new String[]{FileTypes.FREESURF_BINARY_TRIANGLE};
    /**
     * "fsf" is shared with the quad Spi; the third signature byte is what separates the two
     * formats.
     */
    private static String[] _fileSuffixes = new String[]{"fsf", "pial"};
    private static String[] _mimeTypes = new String[]{"surface/freesurfer"};
    private static String _reader = FreeSurferBinaryTriangleShapeReader.class.getName();
    private static Class[] _inputTypes = new Class[]{DataReader.class,
        InputStream.class, ImageInputStream.class};
    private static String[] _writerSpis = new String[]{};

    public FreeSurferBinaryTriangleShapeReaderSpi() {
        super(_vendorName,
                _version,
                _formatNames, _fileSuffixes, _mimeTypes, _reader,
                _inputTypes,
                _writerSpis,
                new FreeSurferBinaryTriangleFormatProperties());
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

        // Inputs outside the listed types are rejected before any conversion or read.
        if (!_isAllowedInput(source)) {
            return false;
        }

        // The converted reader is kept in the inherited field, and mark and reset are applied to
        // it.
        _dataReader = ShapeIO.getDataReader(source);
        _dataReader.mark();
        boolean valid = false;
        byte b1 = _dataReader.readByte();
        byte b2 = _dataReader.readByte();
        byte b3 = _dataReader.readByte();

        // The match requires the bytes 0xFF, 0xFF and 0xFE, in that order.
        if ((b1 == (byte) 0xFF) && (b2 == (byte) 0xFF)
                && (b3 == (byte) 0xFE)) {
            valid = true;
        }

        // Resetting restores the position taken at mark, so the parser still sees the signature it
        // skips.
        _dataReader.reset();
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
        return new FreeSurferBinaryTriangleShapeReader(this);
    }
}

/*
 * Registers the FreeSurfer binary quad reader with the shape I/O service layer. canDecodeInput
 * decides by checking a three-byte signature at the start of the stream, then resets the stream to
 * where the check began. Unlike the triangle and ASCII Spis, it accepts only an ImageInputStream,
 * even though other input types are listed. createReaderInstance returns the quad reader bound to
 * this Spi.
 */
package edu.ucla.loni.ccb.shapeio.freesurfer.plugin;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.imageio.stream.ImageInputStream;

public class FreeSurferBinaryQuadShapeReaderSpi extends ShapeReaderSpi {

    public static final String LOCALE_DESCRIPTION =
            "FreeSurferBinaryQuadrangleSpi";
    private static String _vendorName =
            "Laboratory of Neuro Imaging (LONI)";
    private static String _version = "1.1";
    private static String[] _formatNames =
            new String[]{FileTypes.FREESURF_BINARY_QUAD};
    /**
     * This shares the "fsf" suffix with the triangle Spi, so the signature bytes, not the suffix,
     * tell the two formats apart.
     */
    private static String[] _fileSuffixes = new String[]{"fsf"};
    private static String[] _mimeTypes = new String[]{"surface/freesurfer"};
    private static String _reader = FreeSurferBinaryQuadShapeReader.class.getName();
    private static Class[] _inputTypes = new Class[]{DataReader.class,
        InputStream.class, ImageInputStream.class};
    private static String[] _writerSpis = new String[]{};

    public FreeSurferBinaryQuadShapeReaderSpi() {
        super(_vendorName,
                _version,
                _formatNames, _fileSuffixes, _mimeTypes, _reader,
                _inputTypes,
                _writerSpis,
                new FreeSurferBinaryQuadFormatProperties());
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

        // A DataReader or a plain InputStream returns false here, even though both appear among
        // the listed input types.
        if (!(source instanceof ImageInputStream)) {
            return false;
        }

        ImageInputStream iis = (ImageInputStream) source;
        // The mark is taken before the three reads, so reset returns the stream to its original
        // position whether or not the signature matches.
        iis.mark();
        boolean valid = false;
        byte b1 = iis.readByte();
        byte b2 = iis.readByte();
        byte b3 = iis.readByte();

        // Only the first three bytes all equal to 0xFF match; the triangle Spi differs in the
        // third byte.
        if ((b1 == (byte) 0xFF) && (b2 == (byte) 0xFF)
                && (b3 == (byte) 0xFF)) {
            valid = true;
        }

        iis.reset();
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
        return new FreeSurferBinaryQuadShapeReader(this);
    }
}

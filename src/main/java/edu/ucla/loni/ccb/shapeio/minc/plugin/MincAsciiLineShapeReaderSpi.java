/*
 * Registers a reader provider for MINC ASCII line object files and decides whether a given source
 * is one. The constructor hands fixed descriptive values, the accepted input types, the paired
 * writer provider and a MincAsciiLineObjFileProperties instance to ShapeReaderSpi. canDecodeInput
 * probes the start of the source and rewinds it, and createReaderInstance then builds the reader
 * for this provider.
 */
package edu.ucla.loni.ccb.shapeio.minc.plugin;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.stream.ImageInputStream;

public class MincAsciiLineShapeReaderSpi extends ShapeReaderSpi
{
    private static String _vendorName      = "Laboratory of Neuro Imaging (LONI)";
    private static String _version         = "1.2";
    /**
     * The obj and OBJ names and the obj suffix are shared with the polygon reader providers, so
     * the identifier test in canDecodeInput is what separates these files by content.
     */
    private static String[] _formatNames   = new String[]{"obj", "OBJ", FileTypes.MINC_LINES_OBJ};
    private static String[] _fileSuffixes  = new String[]{"obj"};
    private static String[] _mimeTypes     = new String[]{"contours/minc"};
    private static String _reader          = MincAsciiLineShapeReader.class.getName();
    private static Class[] _inputTypes     = new Class[]{DataReader.class,
                                                         InputStream.class,
                                                         ImageInputStream.class};
    /**
     * Names the line writer provider, which writes the same format.
     */
    private static String[] _writerSpis    = new String[]{MincAsciiLineShapeWriterSpi.class.getName()};

    public MincAsciiLineShapeReaderSpi()
    {
        super(_vendorName,
              _version,
              _formatNames,
              _fileSuffixes,
              _mimeTypes,
              _reader,
              _inputTypes,
              _writerSpis,
              new MincAsciiLineObjFileProperties());

        return;
    }

    @Override
    public boolean canDecodeInput(Object source)
        throws IOException
    {
        // The ^ anchors the identifier to the very start of the probed text, and the identifier is
        // compiled as a regular expression rather than matched literally.
        String[] mincObjPatterns = new String[]{"^" + MincShapeConversions.ASCII_LINES_OBJECT_FILE_IDENTIFIER};

        if (source == null)
        {
            String msg = "Cannot have a null source.";
            throw new IllegalArgumentException(msg);
        }
        if (!_isAllowedInput(source))
        {
            return false;
        }

        // The reader is kept in the inherited _dataReader field, and mark records the current
        // position so the reset below can return to it.
        _dataReader = DataReaderWriterFactory.getDataReader(source);
        _dataReader.mark();
        boolean valid = false;
        // Format Identifier Spacing
        byte[] formatIdentifierData = new byte[32];

        _dataReader.read(formatIdentifierData);
        // Decodes the bytes with the platform default charset; since only the anchored front must
        // match, whatever follows the identifier in the block does not affect the result.
        String mincObjData   = new String(formatIdentifierData);
        Pattern mincObjPattern = null;
        Matcher mincObjMatch   = null;

        for (int patternIndex = 0; (patternIndex < mincObjPatterns.length) && !valid; ++patternIndex)
        {
            mincObjPattern = Pattern.compile(mincObjPatterns[patternIndex]);
            mincObjMatch   = mincObjPattern.matcher(mincObjData);

            if (mincObjMatch.find())
            {
                valid = true;
            }
        }

        _dataReader.reset();

        return valid;
    }

    @Override
    public String getDescription(Locale locale)
    {
        return "Minc ascii line shape reader";
    }

    @Override
    public ShapeReader createReaderInstance()
    {
        return new MincAsciiLineShapeReader(this);
    }
}

/*
 * Registers a reader provider for MINC ASCII polygon object files. The constructor passes fixed
 * descriptive values, accepted input types, the matching writer provider and a
 * MincAsciiObjFileProperties instance to ShapeReaderSpi. canDecodeInput tests whether the first 32
 * bytes of the source begin with the ASCII object identifier and rewinds afterward, and
 * createReaderInstance builds a MincAsciiPolygonShapeReader tied to this provider.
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

public class MincAsciiPolygonShapeReaderSpi extends ShapeReaderSpi
{
    private static String _vendorName      = "Laboratory of Neuro Imaging (LONI)";
    private static String _version         = "1.2";
    private static String[] _formatNames   = new String[]{"obj", "OBJ", FileTypes.MINC_ASCII_OBJ};
    private static String[] _fileSuffixes  = new String[]{"obj"};
    /**
     * Shares this MIME type with the binary polygon reader provider but not with the line reader,
     * which uses contours/minc.
     */
    private static String[] _mimeTypes     = new String[]{"surface/minc"};
    private static String _reader          = MincAsciiPolygonShapeReader.class.getName();
    private static Class[] _inputTypes     = new Class[]{DataReader.class,
                                                         InputStream.class,
                                                         ImageInputStream.class};
    /**
     * MincAsciiShapeWriterSpi names this provider back in its own reader list.
     */
    private static String[] _writerSpis    = new String[]{MincAsciiShapeWriterSpi.class.getName()};

    public MincAsciiPolygonShapeReaderSpi()
    {
        super(_vendorName,
              _version,
              _formatNames,
              _fileSuffixes,
              _mimeTypes,
              _reader,
              _inputTypes,
              _writerSpis,
              new MincAsciiObjFileProperties());

        return;
    }

    @Override
    public boolean canDecodeInput(Object source)
        throws IOException
    {
        String[] mincObjPatterns = new String[]{"^" + MincShapeConversions.ASCII_OBJECT_FILE_IDENTIFIER};

        // A null source is a caller error and throws, while a non-null source of a type not
        // accepted simply returns false.
        if (source == null)
        {
            String msg = "Cannot have a null source.";
            throw new IllegalArgumentException(msg);
        }
        if (!_isAllowedInput(source))
        {
            return false;
        }

        _dataReader = DataReaderWriterFactory.getDataReader(source);
        _dataReader.mark();
        boolean valid = false;
        // Format Identifier Spacing
        byte[] formatIdentifierData = new byte[32];

        _dataReader.read(formatIdentifierData);
        String mincObjData   = new String(formatIdentifierData);
        Pattern mincObjPattern = null;
        Matcher mincObjMatch   = null;

        // The array holds one pattern, so the loop body runs once and valid is true exactly when
        // that pattern matches.
        for (int patternIndex = 0; (patternIndex < mincObjPatterns.length) && !valid; ++patternIndex)
        {
            mincObjPattern = Pattern.compile(mincObjPatterns[patternIndex]);
            mincObjMatch   = mincObjPattern.matcher(mincObjData);

            if (mincObjMatch.find())
            {
                valid = true;
            }
        }

        // Restores the marked position whether or not the identifier matched, so probing leaves
        // the source where mark found it.
        _dataReader.reset();

        return valid;
    }

    @Override
    public String getDescription(Locale locale)
    {
        return "Minc ascii polygon shape reader";
    }

    @Override
    public ShapeReader createReaderInstance()
    {
        return new MincAsciiPolygonShapeReader(this);
    }
}

/*
 * Registers a reader provider for MINC binary polygon object files. Unlike the ASCII providers,
 * canDecodeInput reads the first line of the source, and when it starts with the binary identifier
 * it also reads a float and requires it to lie in a fixed range, then rewinds in every case that
 * does not throw. The constructor passes fixed values and a MincBinaryObjFileProperties instance
 * to ShapeReaderSpi, and createReaderInstance builds a MincBinaryPolygonShapeReader for this
 * provider.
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

public class MincBinaryPolygonShapeReaderSpi extends ShapeReaderSpi
{
    private static String _vendorName      = "Laboratory of Neuro Imaging (LONI)";
    private static String _version         = "1.3";
    private static String[] _formatNames   = new String[]{"obj", "OBJ", FileTypes.MINC_BINARY_OBJ};
    private static String[] _fileSuffixes  = new String[]{"obj"};
    private static String[] _mimeTypes     = new String[]{"surface/minc"};
    private static String _reader          = MincBinaryPolygonShapeReader.class.getName();
    private static Class[] _inputTypes     = new Class[]{DataReader.class,
                                                         InputStream.class,
                                                         ImageInputStream.class};
    /**
     * Like the ASCII polygon reader, this names MincAsciiShapeWriterSpi as its writer provider,
     * while MincBinaryShapeWriterSpi is the one that names this reader.
     */
    private static String[] _writerSpis    = new String[]{MincAsciiShapeWriterSpi.class.getName()};

    public MincBinaryPolygonShapeReaderSpi()
    {
        super(_vendorName,
              _version,
              _formatNames,
              _fileSuffixes,
              _mimeTypes,
              _reader,
              _inputTypes,
              _writerSpis,
              new MincBinaryObjFileProperties());

        return;
    }

    @Override
    public boolean canDecodeInput(Object source)
        throws IOException
    {
        // The identifier is anchored with ^ and treated as a regular expression, matched against
        // the first line only.
        String[] mincObjPatterns = new String[]{"^" + MincShapeConversions.BINARY_OBJECT_FILE_IDENTIFIER};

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
        // The mark is set before readLine, so the reset below undoes both the line read and the
        // float read that follows it.
        _dataReader.mark();
        boolean valid = false;
        // Format Identifier Spacing
        String mincObjData = _dataReader.readLine(1);
        Pattern mincObjPattern = null;
        Matcher mincObjMatch   = null;

        for (int patternIndex = 0; (patternIndex < mincObjPatterns.length) && !valid; ++patternIndex)
        {
            mincObjPattern = Pattern.compile(mincObjPatterns[patternIndex]);
            mincObjMatch   = mincObjPattern.matcher(mincObjData);

            if (mincObjMatch.find())
            {

    	        // The value following the identifier must lie in [0, 10)
                float headerValue = _dataReader.readFloat();
    	        // NaN fails both comparisons and is rejected; for example 3.0 passes while 10.0
    	        // and -0.5 do not.
    	        if(headerValue >= 0.0 && headerValue < 10.0)
    	        {
                    valid = true;
                }
            }
        }

        _dataReader.reset();

        return valid;
    }

    @Override
    public String getDescription(Locale locale)
    {
        return "Minc binary polygon shape reader";
    }

    @Override
    public ShapeReader createReaderInstance()
    {
        return new MincBinaryPolygonShapeReader(this);
    }
}

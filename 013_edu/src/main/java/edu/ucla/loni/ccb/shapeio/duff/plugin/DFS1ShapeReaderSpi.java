/*
 * Provides DFS 1 shape readers. The static fields supply the superclass constructor with format
 * names, the dfs suffix, a mime type, the accepted input classes and a DFS1FormatProperties.
 * canDecodeInput turns the source into a DataReader kept in _dataReader, peeks at its first eight
 * bytes and resets to the mark. createReaderInstance then builds a DFS1ShapeReader bound to this
 * provider.
 */
package edu.ucla.loni.ccb.shapeio.duff.plugin;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeIO;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.duff.DuffIO;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.imageio.stream.ImageInputStream;

public class DFS1ShapeReaderSpi
    extends ShapeReaderSpi
{
    // Data needed for the super class
    private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
    private static String _version = "1.0";
    private static String[] _formatNames = {"duff", "DFS1", FileTypes.DFS1};
    private static String[] _fileSuffixes = {"dfs"};
    private static String[] _mimeTypes = {"shape/duff"};
    private static String _reader = DFS1ShapeReader.class.getName();
    private static Class[] _inputTypes = {DataReader.class,
        InputStream.class, ImageInputStream.class };
    private static String[] _writerSpis = new String[0];


    /**
     * Creates a new DFS 1 shape reader SPI
     */
    public DFS1ShapeReaderSpi()
    {
        super(_vendorName, _version, _formatNames, _fileSuffixes,
            _mimeTypes, _reader, _inputTypes, _writerSpis,
            new DFS1FormatProperties());

    }

    /**
     * Returns true if the data source starts with the DFS 1 magic string.
     * @param source the reader object to decode.
     * @return true if the DFS 1 magic string is detected, false otherwise.
     */
    public boolean canDecodeInput(Object source) throws IOException
    {
        // A null source is a caller error rather than an undecodable input, so it throws instead
        // of returning false.
        if(source == null) throw new IllegalArgumentException("Cannot " +
            "have a null source.");
        if( !_isAllowedInput(source) ) return false;

        _dataReader = ShapeIO.getDataReader(source);
        // Marked before reading so that both return paths can reset to the starting position.
        _dataReader.mark();

        byte[] dest = new byte[8];
        try
        {
            _dataReader.read(dest);
        }
        catch(IOException ioe)
        {
            // A failed read counts as not DFS 1, and the position is still restored.
            _dataReader.reset();
            return false;
        }
        _dataReader.reset();
        // The bytes are decoded with the platform default charset.
        String s = new String( dest );
        return DuffIO.isDFS1MagicString(s);
    }

    public String getDescription(Locale locale)
    {
        return "DFS1 shape reader";
    }

    public ShapeReader createReaderInstance()
    {
        return new DFS1ShapeReader(this);
    }
}

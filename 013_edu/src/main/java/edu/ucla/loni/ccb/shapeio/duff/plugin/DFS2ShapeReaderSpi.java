package edu.ucla.loni.ccb.shapeio.duff.plugin;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeIO;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.duff.DuffIO;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;
import java.util.Locale;

import javax.imageio.stream.ImageInputStream;

/**
 * Shares the "dfs" suffix and MIME type with the DFS1 reader. The magic string decides between the
 * two formats.
 */
public class DFS2ShapeReaderSpi
    extends ShapeReaderSpi
{
    // Data needed for the super class
    private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
    private static String _version = "1.0";
    private static String[] _formatNames = {"duff", "DFS2", FileTypes.DFS2};
    private static String[] _fileSuffixes = {"dfs"};
    private static String[] _mimeTypes = {"shape/duff"};
    private static String _reader = DFS2ShapeReader.class.getName();
    private static Class[] _inputTypes = {InputStream.class,
        ImageInputStream.class, DataReader.class};
    private static String[] _writerSpis = new String[0];


    /**
     * Creates a new DFS 2 shape reader SPI
     */
    public DFS2ShapeReaderSpi()
    {
        super(_vendorName, _version, _formatNames, _fileSuffixes,
            _mimeTypes, _reader, _inputTypes, _writerSpis,
            new DFS2FormatProperties());

    }

    /**
     * Returns true if the data source starts with a DFS 2 magic string, and
     * sets the byte order of the data reader to match it.
     * @param source the reader object to decode.
     * @return true if a DFS 2 magic string is detected, false otherwise.
     */
    public boolean canDecodeInput(Object source) throws IOException
    {
        if(source == null) throw new IllegalArgumentException("Cannot " +
            "have a null source.");
        if( !_isAllowedInput(source) ) return false;

        // The reader is marked and reset, so probing leaves the source at the position it had
        // before.
        _dataReader = ShapeIO.getDataReader(source);
        _dataReader.mark();

        // The first 12 bytes are checked for a DFS2 magic string.
        byte[] dest = new byte[12];
        boolean isDFS2 = false;

        try
        {
            _dataReader.read(dest);
            // Bytes are decoded with the platform default charset.
            String magicString = new String( dest );
            boolean isMagic = DuffIO.isDFS2MagicString(magicString);
            if( isMagic )
            {
                isDFS2 = isMagic;
                // Only a magic string starting with the big-endian magic text selects big-endian. Every other
                // accepted magic string is read as little-endian. The byte order is chosen here,
                // during probing.
                if( magicString.startsWith("DFS_BE v2.0") )
                {
                    _dataReader.setByteOrder( ByteOrder.BIG_ENDIAN );
                }
                else
                {
                    _dataReader.setByteOrder( ByteOrder.LITTLE_ENDIAN );
                }
            }
        }
        catch(IOException ioe)
        {
            // Also reset on failure, so a short source is rejected without moving the position.
            _dataReader.reset();
            return false;
        }
        _dataReader.reset();
        return isDFS2;
    }

    public String getDescription(Locale locale)
    {
        // Returned text for every locale, which is ignored.
        return "DFS2 2 shape reader";
    }

    public ShapeReader createReaderInstance()
    {
        return new DFS2ShapeReader(this);
    }
}

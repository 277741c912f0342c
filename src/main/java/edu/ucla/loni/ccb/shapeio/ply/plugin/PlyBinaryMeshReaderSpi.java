/*
 * Service provider that registers a PLY binary mesh reader for both the big-endian and
 * little-endian formats, using PlyBinaryMeshFormatProperties. canDecodeInput parses the header
 * from a marked DataReader and accepts only when the header's mode is one of the two binary modes.
 * It then resets the reader so the chosen reader starts from the beginning. createReaderInstance
 * returns a PlyBinaryMeshReader bound to this provider.
 */
package edu.ucla.loni.ccb.shapeio.ply.plugin;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.util.DataStreamType;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeIO;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyHeader;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.imageio.stream.ImageInputStream;

public class PlyBinaryMeshReaderSpi extends ShapeReaderSpi {
    public static final String LOCALE_DESCRIPTION = "PlyMeshSpi";

    private static String _vendorName = "Example Research Vendor";

    private static String _version = "1.0";

    /**
     * One provider covers both byte orders, which are told apart by the header mode rather than by
     * format name.
     */
    private static String[] _formatNames = 
                    new String[] {FileTypes.PLY_BIG_ENDIAN_BINARY_MESH,
            FileTypes.PLY_LITTLE_ENDIAN_BINARY_MESH};
        
    private static String[] _fileSuffixes = new String[]{"mesh", "ply"};
    
    private static String[] _mimeTypes = new String[]{"surface/ply"};
    
    private static String _reader = PlyAsciiMeshReader.class.getName();
        
    private static Class[] _inputTypes = new Class[] {
        DataReader.class,
        InputStream.class,
        ImageInputStream.class
    };
    
    private static String[] _writerSpis = new String[0];


    public PlyBinaryMeshReaderSpi()  {
        super(_vendorName, _version, _formatNames, 
                  _fileSuffixes, _mimeTypes, _reader, 
                  _inputTypes, _writerSpis, new PlyBinaryMeshFormatProperties());
    }
        
    /**
     * A null source throws IllegalArgumentException. A source of a type outside _inputTypes
     * returns false before anything is read.
     */
    public boolean canDecodeInput(Object source) throws IOException {
        if(source == null) {
            String msg = "PlyBinaryMeshReader cannot have a null source.";
            throw new IllegalArgumentException(msg);
        }
        if(!_isAllowedInput(source))
            return false;
        DataReader dataReader = ShapeIO.getDataReader(source);
        // Marking before the header is parsed lets the reset below rewind the stream to the start
        // for the reader.
        dataReader.mark();
        boolean valid = false;
        PlyHeader header = PlyHeaderIO.createHeader(dataReader);
        // An ASCII header fails this test, so this check and the ASCII provider's check accept
        // different files and never the same one.
        if(header != null && 
                (header.getMode().equals(DataStreamType.BIG_ENDIAN_BINARY) || 
                header.getMode().equals(DataStreamType.LITTLE_ENDIAN_BINARY)))
            valid = true;
        dataReader.reset();
        return valid;
    }
    
    public String getDescription(Locale locale) {
        return LOCALE_DESCRIPTION;
    }

    public ShapeReader createReaderInstance()    {
        return new PlyBinaryMeshReader(this);
    }

}

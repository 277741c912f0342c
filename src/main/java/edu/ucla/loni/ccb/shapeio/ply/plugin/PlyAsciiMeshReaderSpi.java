/*
 * Service provider that registers the PLY ASCII mesh reader. Its static fields give the format
 * name, suffix, MIME type and accepted input classes to the superclass constructor, together with
 * PlyAsciiMeshFormatProperties. canDecodeInput decides by parsing the header rather than by
 * suffix, and createReaderInstance returns a PlyAsciiMeshReader bound to this provider.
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

public class PlyAsciiMeshReaderSpi extends ShapeReaderSpi {
    public static final String LOCALE_DESCRIPTION = "PlyMeshSpi";

    private static String _vendorName = "Example Research Vendor";

    private static String _version = "1.0";

    private static String[] _formatNames = new String[] {FileTypes.PLY_ASCII_MESH};
        
    private static String[] _fileSuffixes = new String[]{"ply"};
    
    private static String[] _mimeTypes = new String[]{"surface/PLY"};
    
    private static String _reader = PlyAsciiMeshReader.class.getName();
        
    private static Class[] _inputTypes = new Class[] {
        DataReader.class,
        InputStream.class,
        ImageInputStream.class
    };
    
    /**
     * Empty, so no writer providers are linked to this reader.
     */
    private static String[] _writerSpis = new String[0];

    public PlyAsciiMeshReaderSpi()  {
        super(_vendorName, _version, _formatNames, 
                  _fileSuffixes, _mimeTypes, _reader, 
                  _inputTypes, _writerSpis, new PlyAsciiMeshFormatProperties());
    }

    /**
     * A null source throws. A source of a type outside _inputTypes returns false before anything
     * is read.
     */
    public boolean canDecodeInput(Object source) throws IOException {
        if(source == null) {
            String msg = "Cannot have a null source.";
            throw new IllegalArgumentException(msg);
        }
        if(!_isAllowedInput(source))
            return false;
        DataReader dataReader = ShapeIO.getDataReader(source);
        // Marking before the header is parsed lets the reset below rewind the stream, so the
        // reader that is chosen later starts at the beginning of the file.
        dataReader.mark();
        boolean valid = false;
        PlyHeader header = PlyHeaderIO.createHeader(dataReader);
        // Binary headers yield false here, which leaves them to the binary provider.
        if(header != null && header.getMode().equals(DataStreamType.ASCII))
            valid = true;
        dataReader.reset();
        return valid;
    }
    
    public String getDescription(Locale locale) {
        return LOCALE_DESCRIPTION;
    }

    public ShapeReader createReaderInstance()    {
        return new PlyAsciiMeshReader(this);
    }

}

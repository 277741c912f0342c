/*
 * Service provider that registers PlyAsciiMeshWriter for the PLY ASCII mesh format. Its static
 * fields give the format name, suffixes, MIME type, accepted output classes and linked reader
 * class name to the superclass constructor, together with PlyAsciiMeshFormatProperties.
 * createWriterInstance returns a new writer bound to this provider.
 */
package edu.ucla.loni.ccb.shapeio.ply.plugin;

import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.OutputStream;
import java.util.Locale;

import javax.imageio.stream.ImageOutputStream;

public class PlyAsciiMeshWriterSpi extends ShapeWriterSpi {

    private static String _vendorName = "Example Research Vendor";

    private static String _version = "1.0";

    private static String[] _formatNames =
        new String[] {
            FileTypes.PLY_ASCII_MESH
    };
        
    /**
     * Suffix entries are used exactly as listed, without a dot.
     */
    private static String[] _fileSuffixes = new String[]{"mesh", "ply"};
    
    private static String[] _mimeTypes = new String[]{"mesh/Ply"};
    
    private static String _writer = PlyAsciiMeshWriter.class.getName();
        
    /**
     * Destinations the writer accepts, as a DataWriter, an OutputStream or an ImageOutputStream.
     */
    private static Class[] _outputTypes = new Class[] {
        DataWriter.class,
        OutputStream.class,
        ImageOutputStream.class
    };
    
    private static String[] _readSpis = new String[] {PlyAsciiMeshReader.class.getName()};

    public PlyAsciiMeshWriterSpi()  {
        super(_vendorName, _version, _formatNames, 
                  _fileSuffixes, _mimeTypes, _writer, 
                  _outputTypes, _readSpis, new PlyAsciiMeshFormatProperties());
    }

    public String getDescription(Locale locale) {
        return "Ply ascii mesh file writer";
    }

    public ShapeWriter createWriterInstance()    {
        return new PlyAsciiMeshWriter(this);
    }
}

package edu.ucla.loni.ccb.shapeio.duff.plugin;

import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.ShapeWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;
import edu.ucla.loni.ccb.shapetranslations.IShapeWriterPreparer;
import edu.ucla.loni.ccb.shapetranslations.SimpleShapeWriterPreparer;

import java.io.OutputStream;
import java.util.Locale;

import javax.imageio.stream.ImageOutputStream;

/**
 * This is the shape writer factory for the Duff shape writer.
 */
public class DFS2ShapeWriterSpi extends ShapeWriterSpi {
    /** Vendor name {@value #_vendorName} */
    private static String _vendorName = "Example Vendor";
    /** Version {@value #_version} */
    private static String _version = "1.1";
        /** The format name */
    private static String[] _formatNames = new String[] {"Duff2",
                                                         FileType.DFS2};
    /** File suffixes dfs and DFS2 */
    private static String[] _fileSuffixes = new String[] {"dfs", "DFS2"};
    /** Supported MIME types */
    private static String[] _mimeTypes = new String[] {"shape/duff"};
    /** The <code>ShapeWriter</code> for these streams */
    private static String _writer = 
        DuffShapeWriter.class.getName();
    /** Output types for this <code>ShapeWriter</code>*/
    private static Class[] _outputTypes = new Class[]{DataWriter.class,
                                                      OutputStream.class,
                                                      ImageOutputStream.class};
    /** Reader SPIs matching this <code>ShapeWriter</code>*/
    private static String[] _readSpis = 
        new String[] {DFS2ShapeReaderSpi.class.getName()};
    
    /**
     * Creates a DFS2ShapeWriterSpi
     */
    public DFS2ShapeWriterSpi () {
        // The writer is named by class name; it is resolved from this string rather than by the
        // constructor, so createWriterInstance below is what actually yields a DFS2ShapeWriter.
        super(_vendorName, _version, FileType.getType(FileType.DFS2),
              _formatNames, _fileSuffixes, _mimeTypes, _writer,
              _outputTypes, _readSpis, new DFS2FormatProperties());
    }
    
    /**
     * Gets text description for DFS2 writer
     * 
     * @param locale The locale requested for the description
     * 
     * @return A description of this writer
     */
    @Override
    public String getDescription(Locale locale) {
        // The text is the same for every locale; the locale argument is ignored.
        return "DFS2 2 shape writer";
    }
    
    /**
     * Creates an instance of <code>DFS2ShapeWriter</code>, the ShapeWriter
     * for writing DFS2 Shapes.
     * @return An instance of <code>DFS2ShapeWriter</code>
     */
    @Override
    public ShapeWriter createWriterInstance() {
        // Passing this provider matters: the DFSShapeWriter constructor rejects any provider that
        // is not a DuffShapeWriterSpi.
        return new DFS2ShapeWriter(this);
    }

    /**
     * Creates a <code>SimpleShapeWriterPreparer</code>, a generic preparer 
     * for any <code>ShapeWriter</code>.
     * 
     * @return A <code>SimpleShapeWriterPreparer</code>.
     */
    @Override
    public IShapeWriterPreparer createPreparerInstance() {
        // The preparer is keyed to the DFS2 file type so prepared shapes match what this writer
        // accepts.
        return new SimpleShapeWriterPreparer(FileType.DFS2);
    }
}

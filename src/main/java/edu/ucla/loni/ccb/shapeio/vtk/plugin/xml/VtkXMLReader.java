package edu.ucla.loni.ccb.shapeio.vtk.plugin.xml;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;
import edu.ucla.loni.ccb.shapeio.vtk.parser.VtkXMLParser;

import java.io.IOException;

/**
 * Base of the VTK XML readers: the subclass sets the parser; the shape is parsed from the input
 * once and kept.
 */
public abstract class VtkXMLReader extends ShapeReader
{
    protected VtkXMLParser _parser;
    protected Shape _VtkXMLShape = null;

    protected VtkXMLReader(ShapeReaderSpi originatingProvider)
    {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata)
    {
        super.setInput(input, seekForwardOnly, ignoreMetadata);
        // A shape kept from the previous input is dropped whenever the input changes.
        _VtkXMLShape = null;
    }

    @Override
    public int getNumberOfShapes(boolean allowSearch) throws IOException
    {
        return 1;
    }

    /** Parses the input with the parser into _VtkXMLShape. */
    protected void _parseInputStream() throws IOException
    {
        // The input is checked before anything is handed to the parser. _parser must already have
        // been set by the subclass.
        verifyInput();
        _parser.setDataReader(_dataReader);
        _parser.setProgressNotifier(_progress);
        // The result replaces any shape kept from an earlier parse.
        _VtkXMLShape = _parser.read();
    }
}

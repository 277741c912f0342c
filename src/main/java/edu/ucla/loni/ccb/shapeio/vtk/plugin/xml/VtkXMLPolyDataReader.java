/*
 * Reader for VTK XML poly data: the constructor installs a VtkXMLPolyDataParser as _parser, and
 * getShape parses the input on demand and keeps the resulting shape.
 */
package edu.ucla.loni.ccb.shapeio.vtk.plugin.xml;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;
import edu.ucla.loni.ccb.shapeio.vtk.parser.VtkXMLPolyDataParser;
import edu.ucla.loni.ccb.shapeio.vtk.plugin.xml.spi.VtkXMLPolyDataReaderSpi;

import java.io.IOException;

public class VtkXMLPolyDataReader extends VtkXMLReader {

    public VtkXMLPolyDataReader(ShapeReaderSpi originatingProvider) {
        super(originatingProvider);

        // The provider is checked only after the superclass constructor has run; any other
        // provider type ends construction with IllegalArgumentException.
        if (originatingProvider instanceof VtkXMLPolyDataReaderSpi) {
            _parser = new VtkXMLPolyDataParser();
        } else {
            String msg = "Originating provider must be a VtkXMLPolyDataReaderSpi.";
            throw new IllegalArgumentException(msg);
        }
    }

    /*
     * (non-Javadoc)
     * @see edu.ucla.loni.ccb.shapeio.vtk.plugin.xml.VtkXMLReader#getShape()
     */
    @Override
    public Shape getShape() throws IOException {
        // Parsing happens while _VtkXMLShape is null, so normally only the first call parses; if
        // parsing leaves it null, the next call parses again.
        if (_VtkXMLShape == null) {
            _parseInputStream();
        }
        return _VtkXMLShape;
    }

    @Override
    public boolean isAscii() {
        // Returns true whatever the input holds.
        return true;
    }

}

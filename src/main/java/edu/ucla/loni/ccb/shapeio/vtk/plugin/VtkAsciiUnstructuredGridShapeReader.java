/*
 * Parses the file on the first getShape call and caches the result in _VtkShape. The base class's
 * setInput clears that cache, so later calls return the same Shape without reading again until the
 * input changes.
 */
package edu.ucla.loni.ccb.shapeio.vtk.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;
import edu.ucla.loni.ccb.shapeio.vtk.parser.VtkAsciiUnstructuredGridShapeParser;

import java.io.IOException;

/**
 * Reads a legacy ASCII VTK unstructured grid through VtkAsciiUnstructuredGridShapeParser.
 */
public class VtkAsciiUnstructuredGridShapeReader extends VtkShapeReader {

    public VtkAsciiUnstructuredGridShapeReader(ShapeReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public boolean isAscii() {
        return true;
    }

    @Override
    public Shape getShape() throws IOException {
        // The input check runs on every call, before the cache is consulted.
        verifyInput();
        if (_VtkShape == null) {
            // Each parse uses a new parser, which is given this reader's data reader and progress
            // notifier before read is called.
            VtkAsciiUnstructuredGridShapeParser parser = new VtkAsciiUnstructuredGridShapeParser();
            parser.setDataReader(_dataReader);
            parser.setProgressNotifier(_progress);
            _VtkShape = parser.read();
        }
        return _VtkShape;
    }
}

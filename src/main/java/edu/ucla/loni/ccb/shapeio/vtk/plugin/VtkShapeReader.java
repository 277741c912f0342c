package edu.ucla.loni.ccb.shapeio.vtk.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;

/**
 * Base of the legacy VTK readers: one shape per file, kept in _VtkShape once read.
 */
public abstract class VtkShapeReader extends ShapeReader {

    protected Shape _VtkShape = null;

    protected VtkShapeReader(ShapeReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        super.setInput(input, seekForwardOnly, ignoreMetadata);
        // A shape kept from the previous input must not outlive it, so it is dropped whenever the
        // input changes.
        _VtkShape = null;
    }

    @Override
    public int getNumberOfShapes(boolean allowSearch) throws IOException {
        // This is always one, whatever allowSearch is.
        return 1;
    }
}

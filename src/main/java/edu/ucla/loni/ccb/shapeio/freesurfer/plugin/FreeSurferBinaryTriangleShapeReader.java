/*
 * Exposes a binary triangle surface as a single shape and parses it lazily. The first getShape
 * call runs a FreeSurferBinaryTriangleShapeParser over the data reader with this reader's progress
 * notifier. The shape is then cached until setInput clears it.
 */
package edu.ucla.loni.ccb.shapeio.freesurfer.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;

/**
 * Reads one shape through a FreeSurferBinaryTriangleShapeParser.
 */
public class FreeSurferBinaryTriangleShapeReader extends ShapeReader {

    private Shape _shape = null;

    public FreeSurferBinaryTriangleShapeReader(ShapeReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public boolean isAscii() {
        return false;
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        super.setInput(input, seekForwardOnly, ignoreMetadata);
        _shape = null;
    }

    @Override
    public int getNumberOfShapes(boolean allowSearch) throws IOException {
        return 1;
    }

    @Override
    public Shape getShape() throws IOException {
        verifyInput();
        // If the parse throws, _shape stays null, so the next call parses again.
        if (_shape == null) {
            IFreeSurferParser parser = new FreeSurferBinaryTriangleShapeParser(_dataReader);
            parser.setProgressNotifier(_progress);
            _shape = parser.read();
        }
        return _shape;
    }
}

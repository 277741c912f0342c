/*
 * Adapts GiftiParser to the shape reader framework. Each input holds one shape, which is parsed
 * lazily on the first getShape and cached until setInput supplies a new input.
 */
package edu.ucla.loni.mast.gifti.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;
import edu.ucla.loni.mast.gifti.parser.GiftiParseException;
import edu.ucla.loni.mast.gifti.parser.GiftiParser;

import java.io.IOException;

/**
 * Reads a GIFTI surface through GiftiParser.
 */
public class GiftiReader extends ShapeReader {

    private Shape _shape = null;

    public GiftiReader(ShapeReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public boolean isAscii() {
        return true;
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        super.setInput(input, seekForwardOnly, ignoreMetadata);
        // Clearing the cache makes the next getShape parse the new input instead of returning the
        // old shape.
        _shape = null;
    }

    @Override
    public int getNumberOfShapes(boolean allowSearch) throws IOException {
        return 1;
    }

    @Override
    public Shape getShape() throws IOException {
        verifyInput();
        if (_shape == null) {
            try {
                GiftiParser parser = new GiftiParser(_dataReader);
                parser.setProgressNotifier(_progress);
                _shape = parser.read();
            } catch (GiftiParseException e) {
                // Only the message is carried over into the IOException the framework expects.
                throw new IOException(e.getMessage());
            }
        }
        return _shape;
    }
}

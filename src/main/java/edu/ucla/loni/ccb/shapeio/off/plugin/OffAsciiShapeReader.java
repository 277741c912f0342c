/*
 * Reads a single OFF text surface from the reader's data input. getShape checks that the input is
 * set, hands the data reader to the OFF parser, and reports progress 0 before parsing and 100
 * after.
 */
package edu.ucla.loni.ccb.shapeio.off.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.off.parser.OffAsciiShapeParser;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;

/**
 * Reads a Geomview OFF text surface (see OffAsciiShapeParser).
 */
public class OffAsciiShapeReader extends ShapeReader
{
    public OffAsciiShapeReader(ShapeReaderSpi originatingProvider)
    {
        super(originatingProvider);
    }

    public boolean isAscii()
    {
        return true;
    }

    public int getNumberOfShapes(boolean allowSearch) throws IOException
    {
        // The format holds a single surface, so the count is 1 whatever allowSearch is.
        return 1;
    }

    public Shape getShape() throws IOException
    {
        verifyInput();
        setProgress(0);
        Shape shape = new OffAsciiShapeParser(_dataReader).parse();
        setProgress(100);
        return shape;
    }
}

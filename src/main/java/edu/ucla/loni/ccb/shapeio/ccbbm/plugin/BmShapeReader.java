/*
 * Reads one .bm mesh per input by handing this reader's data source and progress notifier to a new
 * BmShapeParser.
 */
package edu.ucla.loni.ccb.shapeio.ccbbm.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.ccbbm.parser.BmShapeParser;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;

/**
 * Reads a CCB .bm text triangle mesh (see BmShapeParser).
 */
public class BmShapeReader extends ShapeReader
{
    public BmShapeReader(ShapeReaderSpi originatingProvider)
    {
        super(originatingProvider);
    }

    public boolean isAscii()
    {
        return true;
    }

    /**
     * Always one shape, whatever allowSearch says.
     */
    public int getNumberOfShapes(boolean allowSearch) throws IOException
    {
        return 1;
    }

    public Shape getShape() throws IOException
    {
        verifyInput();
        BmShapeParser parser = new BmShapeParser(_dataReader);
        // A null notifier is fine here, since ShapeParser.setProgress checks for null.
        parser.setProgressNotifier(_progress);
        return parser.read();
    }
}

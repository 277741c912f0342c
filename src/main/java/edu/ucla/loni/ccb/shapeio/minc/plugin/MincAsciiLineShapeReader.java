/*
 * Reads one shape from an MNI .obj text line object. getShape checks the input and hands this
 * reader's data reader and progress notifier to a new MincAsciiLineParser. It then tags the parsed
 * shape with the MINC lines file type.
 */
package edu.ucla.loni.ccb.shapeio.minc.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.minc.parser.MincAsciiLineParser;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;

/**
 * Reads an MNI .obj text line object ("L" objects): polylines.
 */
public class MincAsciiLineShapeReader extends ShapeReader
{
    public MincAsciiLineShapeReader(ShapeReaderSpi originatingProvider)
    {
        super(originatingProvider);
    }

    public boolean isAscii()
    {
        return true;
    }

    public int getNumberOfShapes(boolean allowSearch) throws IOException
    {
        // Reports 1 whatever allowSearch is, as getShape parses a single shape from the input.
        return 1;
    }

    public Shape getShape() throws IOException
    {
        verifyInput();
        MincAsciiLineParser parser = new MincAsciiLineParser();
        parser.setProgressNotifier(_progress);
        Shape shape = parser.read(_dataReader);
        FileTypes.setType(shape, FileTypes.MINC_LINES_OBJ);
        return shape;
    }
}

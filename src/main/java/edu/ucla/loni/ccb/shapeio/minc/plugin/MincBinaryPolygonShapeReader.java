/*
 * Reads one MNI .obj binary polygon surface. getShape and getIrregularFaceSetShape each get a
 * fresh MincBinarySurfaceParser from _parser, which checks the input and passes on this reader's
 * data reader and progress notifier. The two differ only in the parser method they call, and both
 * mark the shape with the MINC binary type.
 */
package edu.ucla.loni.ccb.shapeio.minc.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.minc.parser.MincBinarySurfaceParser;
import edu.ucla.loni.ccb.shapeio.minc.parser.MincSurfaceParser;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;

/**
 * Reads an MNI .obj binary polygon surface ("p" objects).
 */
public class MincBinaryPolygonShapeReader extends ShapeReader
{
    public MincBinaryPolygonShapeReader(ShapeReaderSpi originatingProvider)
    {
        super(originatingProvider);
    }

    public int getNumberOfShapes(boolean allowSearch) throws IOException
    {
        // Returns 1 regardless of allowSearch, since each get method parses a single surface.
        return 1;
    }

    public Shape getShape() throws IOException
    {
        Shape shape = _parser().read();
        FileTypes.setType(shape, FileTypes.MINC_BINARY_OBJ);
        return shape;
    }

    /** @return the surface, its faces held in an IrregularFaceSet (any vertex count) */
    public Shape getIrregularFaceSetShape() throws IOException
    {
        Shape shape = _parser().readIrregularFaceSetShape();
        FileTypes.setType(shape, FileTypes.MINC_BINARY_OBJ);
        return shape;
    }

    protected MincSurfaceParser _parser()
    {
        verifyInput();
        MincSurfaceParser parser = new MincBinarySurfaceParser();
        parser.setDataReader(_dataReader);
        parser.setProgressNotifier(_progress);
        return parser;
    }
}

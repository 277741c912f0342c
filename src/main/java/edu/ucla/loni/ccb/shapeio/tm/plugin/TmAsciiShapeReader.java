package edu.ucla.loni.ccb.shapeio.tm.plugin;

import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

/**
 * Reads a LONI TM text triangle mesh (see TmShapeReader).
 */
public class TmAsciiShapeReader extends TmShapeReader
{
    public TmAsciiShapeReader(ShapeReaderSpi originatingProvider)
    {
        // The superclass rejects any provider that is not a TmAsciiShapeReaderSpi.
        super(originatingProvider);
    }
}

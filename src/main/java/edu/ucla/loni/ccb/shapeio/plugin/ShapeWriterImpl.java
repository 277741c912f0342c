package edu.ucla.loni.ccb.shapeio.plugin;

import edu.ucla.loni.ccb.shapeio.ShapeWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

/**
 * Base of the shape writers of plug-ins: a ShapeWriter made by its SPI.
 */
public abstract class ShapeWriterImpl extends ShapeWriter
{
    /**
     * Subclasses pass their SPI up; nothing is added to ShapeWriter.
     */
    protected ShapeWriterImpl(ShapeWriterSpi originatingProvider)
    {
        super(originatingProvider);
    }
}

package edu.ucla.loni.ccb.shapeio.brainvisa.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.IntAttribute;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

/**
 * Base of the BrainVisa .mesh readers: every mesh read carries its time step
 * as the shape attribute "TimeStamp", which the writer writes back.
 */
public abstract class BrainVisaMeshReader extends ShapeReader
{
    public static final String TIME_STEP_ATTRIBUTE = "TimeStamp";

    protected BrainVisaMeshReader(ShapeReaderSpi originatingProvider)
    {
        super(originatingProvider);
    }

    /**
     * Every reader stores the time step under the same name, so the writer can find it in the same
     * place whichever reader made the shape.
     */
    protected void setTimeStep(Shape shape, int timeStep)
    {
        shape.getAttributeSet().addAttribute(new IntAttribute(TIME_STEP_ATTRIBUTE,
            new Integer(timeStep)), true);
    }
}

package edu.ucla.loni.BrainGraph.gui;

import edu.ucla.loni.BrainGraph.util.DDimension;
import edu.ucla.loni.BrainGraph.util.DPoint;

import java.awt.Canvas;

/**
 * Canvas whose contents can be shifted by an offset, so a scrolling container can move a view
 * larger than the canvas.
 */
public abstract class OffsetCanvas extends Canvas
{
    // A variable which indicates that the canvas is being resized.
    public static int RESIZE = 32450;
    // A variable which indicates that the canvas is being labeled.
    public static int LABEL  = 32451;

    /** Set the canvas's offset.
     *
     *   @param hOffset horizontal offset
     *   @param vOffset vertical offset
     *   @param adjustBounds size of contents changes
     */
    public abstract void setOffsets(double hOffset, double vOffset, boolean adjustBounds);

    /** Return the size of the contents being displayed in the canvas.
     *
     *   @return size of the contents being displayed in the canvas
     */
    public abstract DDimension contentsSize();

    /** Return the offset of the contents being displayed in the canvas.
     *
     *   @return offset of the contents being displayed in the canvas
     */
    public abstract DPoint getOffset();
}

package edu.ucla.loni.BrainGraph.algorithm;

import edu.ucla.loni.BrainGraph.graph.Node;
import edu.ucla.loni.BrainGraph.util.DRect;

import java.awt.Frame;

/**
 * What shows a graph offers to the code that changes it: redraw after a change, zoom, centre, the
 * visible part of the graph, the node spacing, the frame and the selected node.
 */
public interface GraphUpdate
{
    /** Redraws the graph; with adjust_bounds its extent is measured again first. */
    void update( boolean adjust_bounds );

    /** Multiplies the drawing scale by scaleval. */
    void scale( double scaleval );

    /** Scrolls the middle of the graph into the middle of the window. */
    void center();

    /** The part of the graph seen in the window, in graph coordinates. */
    DRect windowRect();

    /**
     * The horizontal distance to keep between nodes; getVSpacing gives the vertical one.
     */
    double getHSpacing();

    double getVSpacing();

    Frame getFrame();

    Node getSelectedNode();
}

/*
 * Makes a graph canvas scrollable by putting it inside an AWT ScrollPane, and passes property
 * changes, GraphUpdate calls and queries straight through to that canvas. Each forwarding method
 * tests the canvas reference first, so with no canvas the commands do nothing and the queries
 * answer null or 0.
 */
package edu.ucla.loni.BrainGraph.gui;

import edu.ucla.loni.BrainGraph.algorithm.GraphUpdate;
import edu.ucla.loni.BrainGraph.graph.Node;
import edu.ucla.loni.BrainGraph.util.DRect;

import java.awt.Frame;
import java.awt.ScrollPane;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public final class GraphScrollPanel extends ScrollPane implements PropertyChangeListener, GraphUpdate 
{
	/**
	 *  A <code>GraphCanvas</code> allows graphs to be scrollable.
	 */
	GraphCanvas graphCanvas;

	/**
	 *  Wraps the given canvas in a scroll pane.
	 */
	public GraphScrollPanel(GraphCanvas graphCanvas) 
	{
		this.graphCanvas = graphCanvas;
		// The canvas is the pane's only child, so its size decides the area that can be scrolled.
		add(graphCanvas);
	}   

	// ===================================
	//    Calls forwarded to the canvas:
	// ===================================   

	public void propertyChange(PropertyChangeEvent e) {
		if(graphCanvas != null)
			graphCanvas.propertyChange(e);
	}

	public void update(boolean adjust_bounds) {
		if(graphCanvas != null)
			graphCanvas.update(adjust_bounds);
	}

	public void scale(double scaleval) {
		if(graphCanvas != null)
			graphCanvas.scale(scaleval);
	}

	public void center() {
		if(graphCanvas != null)
			graphCanvas.center();
	}

	public DRect windowRect() {
		if(graphCanvas != null)
			return graphCanvas.windowRect();

		return null;
	}

	/**
	 * Without a canvas both spacing getters return 0, which callers cannot tell apart from a
	 * canvas that reports 0.
	 */
	public double getHSpacing() {
		if(graphCanvas != null)
			return(graphCanvas.getHSpacing());        

		return 0;
	}

	public double getVSpacing() {
		if(graphCanvas != null)
			return(graphCanvas.getVSpacing());        

		return 0;
	}

	public Frame getFrame() {
		if(graphCanvas != null)
			return graphCanvas.getFrame();

		return null;
	}

	public Node getSelectedNode() {
		if(graphCanvas != null)
			return graphCanvas.getSelectedNode();

		return null;
	}
}

// The node type of the hypertree.
package edu.ucla.loni.BrainGraph.graph.hypertree;

import java.awt.Color;
import java.util.Enumeration;

public interface HTNode
{
	/**
	 * The view walks children only when isLeaf is false.
	 */
	Enumeration children();

	boolean isLeaf();

	String getName();

	Color getColor();
}

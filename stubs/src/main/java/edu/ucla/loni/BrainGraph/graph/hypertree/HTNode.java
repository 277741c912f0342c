// Replacement for the node type of the third-party hyperbolic-tree library the hypertree view
// was built on (not published in any registry).
package edu.ucla.loni.BrainGraph.graph.hypertree;

import java.awt.Color;
import java.util.Enumeration;

public interface HTNode
{
	Enumeration children();

	boolean isLeaf();

	String getName();

	Color getColor();
}

// The algorithm type of BrainGraph's graph editor: a layout or analysis run on a graph.
package edu.ucla.loni.BrainGraph.algorithm;

import edu.ucla.loni.BrainGraph.graph.Graph;

/**
 * Implementations change the passed graph in place; a null result means there is nothing to
 * report.
 */
public interface GraphAlgorithm
{
	/**
	 * Runs on the graph (moving nodes or changing edges).
	 * @return a message for the user, or null.
	 */
	String compute(Graph graph);
}

// BrainGraph's tree layout: the hierarchy from the CNS node drawn as a layered tree growing down
// ('d'), up ('u'), left ('l') or right ('r'); leaves are spaced evenly and parents centred over
// them.
package edu.ucla.loni.BrainGraph.algorithm.tree;

import edu.ucla.loni.BrainGraph.algorithm.GraphAlgorithm;
import edu.ucla.loni.BrainGraph.graph.Graph;
import edu.ucla.loni.BrainGraph.graph.Node;
import edu.ucla.loni.BrainGraph.graph.Set;

public class BrainTreeAlgorithm implements GraphAlgorithm
{
	private static final double SPACING = 40;
	private char _direction;
	/**
	 * The breadth position for the next leaf; it is reset in compute and advanced by SPACING per
	 * leaf.
	 */
	private double _nextLeaf;

	public BrainTreeAlgorithm(char direction)
	{
		_direction = direction;
	}

	public String compute(Graph graph)
	{
		if (graph.numberOfNodes() == 0)
			return null;
		boolean[] placed = new boolean[graph.numberOfNodes()];
		_nextLeaf = 0;
		// An empty graph has already returned above, so getCNSid yields a real id here.
		Node root = graph.getNodeFromId(graph.getCNSid());
		_place(graph, root.getIndex(), 0, placed);
		// Nodes outside the hierarchy go after it.
		for (int i = 0; i < placed.length; i++)
			if (!placed[i])
				_place(graph, i, 0, placed);
		return null;
	}

	/** @return the breadth position given to node i. */
	private double _place(Graph graph, int i, int depth, boolean[] placed)
	{
		placed[i] = true;
		Node n = graph.getNodeFromIndex(i);
		Set children = n.getChildren();
		double sum = 0;
		int count = 0;
		// Children already placed are skipped, so each node is placed once and cycles end. A node
		// whose children are all placed is treated as a leaf.
		for (int c = children.first(); c != -1; c = children.next())
			if (!placed[c]) {
				sum += _place(graph, c, depth + 1, placed);
				count++;
			}
		double breadth;
		if (count == 0) {
			// Example: leaves at 0, 40 and 80 give their parent a breadth of 40.
			breadth = _nextLeaf;
			_nextLeaf += SPACING;
		}
		else
			breadth = sum / count;
		// Levels are two spacings apart: depth 3 sits 240 units from the root.
		double level = depth * SPACING * 2;
		switch (_direction) {
			case 'u': n.x = breadth; n.y = -level; break;
			case 'l': n.x = -level; n.y = breadth; break;
			case 'r': n.x = level; n.y = breadth; break;
			// Any other character, including 'd', grows the tree downward.
			default: n.x = breadth; n.y = level;
		}
		return breadth;
	}
}

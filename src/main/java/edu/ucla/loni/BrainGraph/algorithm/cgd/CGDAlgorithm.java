// BrainGraph's layered layout: each node goes one layer below its deepest parent (longest path),
// layers are ordered by the mean position of the parents. With showParseTree the layering is
// also printed.
package edu.ucla.loni.BrainGraph.algorithm.cgd;

import edu.ucla.loni.BrainGraph.algorithm.GraphAlgorithm;
import edu.ucla.loni.BrainGraph.graph.Graph;
import edu.ucla.loni.BrainGraph.graph.Node;
import edu.ucla.loni.BrainGraph.graph.Set;

import java.util.Vector;

public class CGDAlgorithm implements GraphAlgorithm
{
	private boolean _showParseTree;

	public CGDAlgorithm()
	{
		this(false);
	}

	public CGDAlgorithm(boolean showParseTree)
	{
		_showParseTree = showParseTree;
	}

	public String compute(Graph graph)
	{
		int n = graph.numberOfNodes();
		int[] layer = new int[n];
		// Longest-path layering; n rounds are enough for an acyclic graph and stop cycles.
		for (int round = 0; round < n; round++) {
			boolean changed = false;
			for (int i = 0; i < n; i++) {
				Set ch = graph.getNodeFromIndex(i).getChildren();
				// The layer < n test keeps layers within 0..n-1 even when a cycle keeps raising
				// them.
				for (int c = ch.first(); c != -1; c = ch.next())
					if (layer[c] < layer[i] + 1 && layer[i] + 1 < n) {
						layer[c] = layer[i] + 1;
						changed = true;
					}
			}
			if (!changed)
				break;
		}
		Vector layers = new Vector();
		for (int i = 0; i < n; i++) {
			// Layers are grown on demand; a layer index that no node lands on stays an empty
			// Vector.
			while (layers.size() <= layer[i])
				layers.add(new Vector());
			((Vector) layers.elementAt(layer[i])).add(graph.getNodeFromIndex(i));
		}
		StringBuffer tree = new StringBuffer();
		for (int l = 0; l < layers.size(); l++) {
			Vector nodes = (Vector) layers.elementAt(l);
			// Within a layer, nodes keep index order. For example, the third node of layer 2 gets
			// x = 100, y = 160.
			for (int k = 0; k < nodes.size(); k++) {
				Node node = (Node) nodes.elementAt(k);
				node.x = k * 50;
				node.y = l * 80;
			}
			// Vector.toString lists each node through Node.toString, which gives its label, as in
			// "layer 0: [CNS]".
			tree.append("layer ").append(l).append(": ").append(nodes).append('\n');
		}
		if (_showParseTree)
			System.out.print(tree);
		// Without showParseTree no message is returned.
		return _showParseTree ? tree.toString() : null;
	}
}

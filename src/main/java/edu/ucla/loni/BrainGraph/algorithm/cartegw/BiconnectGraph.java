// BrainGraph's biconnectivity tool: finds the articulation points of the undirected graph, and
// with makeBiconnected adds edges between neighbouring blocks until there are none.
package edu.ucla.loni.BrainGraph.algorithm.cartegw;

import edu.ucla.loni.BrainGraph.algorithm.GraphAlgorithm;
import edu.ucla.loni.BrainGraph.graph.Graph;
import edu.ucla.loni.BrainGraph.graph.Set;

import java.util.Vector;

/**
 * Articulation points are found by brute force. Node a is one when some neighbour of a cannot
 * reach a's first neighbour once a is blocked. Each test is a fresh depth-first search, so the
 * cost grows quickly with the node count.
 */
public class BiconnectGraph implements GraphAlgorithm
{
	/**
	 * When false, compute only reports the points and leaves the graph unchanged.
	 */
	private boolean _makeBiconnected;

	public BiconnectGraph(boolean makeBiconnected)
	{
		_makeBiconnected = makeBiconnected;
	}

	public String compute(Graph graph)
	{
		Vector points = articulationPoints(graph);
		if (!_makeBiconnected)
			return "Articulation points: " + _labels(graph, points);
		int added = 0;
		// Capping the added edges at twice the node count bounds the loop even if new edges keep
		// leaving points behind.
		while (!points.isEmpty() && added < graph.numberOfNodes() * 2) {
			int a = ((Integer) points.elementAt(0)).intValue();
			// Join two neighbours of a that only meet through a.
			Vector nb = _neighbours(graph, a);
			boolean joined = false;
			for (int i = 0; i < nb.size() && !joined; i++)
				for (int j = i + 1; j < nb.size() && !joined; j++) {
					int u = ((Integer) nb.elementAt(i)).intValue();
					int v = ((Integer) nb.elementAt(j)).intValue();
					// If u and v cannot meet without a, the edge (u, v) gives a detour around a.
					// Only one edge is added per pass, and then the points are found again, since
					// one edge can clear more than one point.
					if (!_connectedWithout(graph, u, v, a)) {
						graph.addEdge(u, v);
						added++;
						joined = true;
					}
				}
			// The first point has no pair of neighbours to join, so the loop stops rather than
			// spinning.
			if (!joined)
				break;
			points = articulationPoints(graph);
		}
		return "Added " + added + " edges";
	}

	public static Vector articulationPoints(Graph graph)
	{
		Vector result = new Vector();
		for (int a = 0; a < graph.numberOfNodes(); a++) {
			Vector nb = _neighbours(graph, a);
			// Testing each neighbour against the first is enough: if all of them reach neighbour 0
			// without a, they reach each other through it. A node with fewer than two neighbours
			// never qualifies.
			for (int i = 1; i < nb.size(); i++)
				if (!_connectedWithout(graph, ((Integer) nb.elementAt(0)).intValue(),
									   ((Integer) nb.elementAt(i)).intValue(), a)) {
					result.add(new Integer(a));
					break;
				}
		}
		return result;
	}

	private static Vector _neighbours(Graph graph, int a)
	{
		Vector nb = new Vector();
		for (int i = 0; i < graph.numberOfNodes(); i++)
			if (i != a && (graph.isEdge(a, i) || graph.isEdge(i, a)))
				nb.add(new Integer(i));
		return nb;
	}

	private static boolean _connectedWithout(Graph graph, int from, int to, int removed)
	{
		boolean[] seen = new boolean[graph.numberOfNodes()];
		// Marking the removed node as seen keeps the search from passing through it.
		seen[removed] = true;
		Vector stack = new Vector();
		stack.add(new Integer(from));
		seen[from] = true;
		while (!stack.isEmpty()) {
			int v = ((Integer) stack.remove(stack.size() - 1)).intValue();
			if (v == to)
				return true;
			Vector nb = _neighbours(graph, v);
			for (int i = 0; i < nb.size(); i++) {
				int w = ((Integer) nb.elementAt(i)).intValue();
				if (!seen[w]) {
					seen[w] = true;
					stack.add(new Integer(w));
				}
			}
		}
		return false;
	}

	private static String _labels(Graph graph, Vector points)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < points.size(); i++)
			sb.append(i == 0 ? "" : ", ").append(
				graph.getNodeFromIndex(((Integer) points.elementAt(i)).intValue()).getLabel());
		return sb.toString();
	}
}

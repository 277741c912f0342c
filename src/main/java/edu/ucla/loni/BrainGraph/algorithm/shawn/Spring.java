// BrainGraph's spring layout: force-directed placement, edges pull like springs and all nodes
// repel.
package edu.ucla.loni.BrainGraph.algorithm.shawn;

import edu.ucla.loni.BrainGraph.algorithm.GraphAlgorithm;
import edu.ucla.loni.BrainGraph.graph.Graph;
import edu.ucla.loni.BrainGraph.graph.Node;
import edu.ucla.loni.BrainGraph.graph.Set;

/**
 * Runs a fixed 200 steps. Each step first sums the forces over all pairs into dx and dy, then
 * moves every node, so node order does not bias a step.
 */
public class Spring implements GraphAlgorithm
{
	private static final double LENGTH = 60;

	public String compute(Graph graph)
	{
		int n = graph.numberOfNodes();
		for (int it = 0; it < 200; it++) {
			double[] dx = new double[n], dy = new double[n];
			for (int i = 0; i < n; i++) {
				Node a = graph.getNodeFromIndex(i);
				for (int j = i + 1; j < n; j++) {
					Node b = graph.getNodeFromIndex(j);
					// Two nodes on the same spot give no direction to push along, so b is nudged
					// by a unit vector turned by its index.
					if (a.x == b.x && a.y == b.y) { b.x += Math.cos(j); b.y += Math.sin(j); }
					double vx = a.x - b.x, vy = a.y - b.y;
					double d2 = Math.max(1, vx * vx + vy * vy);
					// Repulsion falls with the squared distance. At d² = 3600, LENGTH squared, f
					// is 1 and each node gets a tenth of the offset.
					double f = LENGTH * LENGTH / d2;
					dx[i] += vx * f / 10; dy[i] += vy * f / 10;
					dx[j] -= vx * f / 10; dy[j] -= vy * f / 10;
				}
				Set ch = a.getChildren();
				for (int c = ch.first(); c != -1; c = ch.next()) {
					Node b = graph.getNodeFromIndex(c);
					double vx = b.x - a.x, vy = b.y - a.y;
					double d = Math.max(1, Math.sqrt(vx * vx + vy * vy));
					// The pull is zero at LENGTH and pushes apart below it. For example, d = 120
					// gives f = (120 - 60) / 120 / 4 = 0.125, so a moves an eighth of the way
					// toward b and b toward a.
					double f = (d - LENGTH) / d / 4;
					dx[i] += vx * f; dy[i] += vy * f;
					dx[c] -= vx * f; dy[c] -= vy * f;
				}
			}
			for (int i = 0; i < n; i++) {
				Node a = graph.getNodeFromIndex(i);
				// Each move is clamped to 10 units per axis.
				a.x += Math.max(-10, Math.min(10, dx[i]));
				a.y += Math.max(-10, Math.min(10, dy[i]));
			}
		}
		return null;
	}
}

// An example layout of BrainGraph: places the nodes at random.
package edu.ucla.loni.BrainGraph.examplealg;

import edu.ucla.loni.BrainGraph.algorithm.GraphAlgorithm;
import edu.ucla.loni.BrainGraph.graph.Graph;
import edu.ucla.loni.BrainGraph.graph.Node;

import java.util.Random;

public class ExampleAlg2 implements GraphAlgorithm
{
	private Random _random = new Random();

	public String compute(Graph graph)
	{
		// The square's side grows with the root of the node count, giving about 60×60 units of
		// area per node. An empty graph still gets a side of 60.
		double side = 60 * Math.sqrt(Math.max(1, graph.numberOfNodes()));
		for (int i = 0; i < graph.numberOfNodes(); i++) {
			Node n = graph.getNodeFromIndex(i);
			n.x = _random.nextDouble() * side;
			n.y = _random.nextDouble() * side;
		}
		return null;
	}
}

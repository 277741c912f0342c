package edu.ucla.loni.BrainGraph.graph.hypertree.demo;

import edu.ucla.loni.BrainGraph.graph.Graph;
import edu.ucla.loni.BrainGraph.graph.Node;
import edu.ucla.loni.BrainGraph.graph.hypertree.HTView;
import edu.ucla.loni.BrainGraph.graph.hypertree.HyperTree;

/**
 * This panel is used as an example to create an Hypertree
 * from a graph, starting at the CNS node, and to create the
 * Hypertree View HTView
 */
public class HyperPanel {
	 
	private static HyperNode root=null; 
    
    
    private static HyperTree hypertree=null;
    private HTView view;

	/**
	 *Creates a root from a graph received as a parameter starting
	 * in the node CNS, in the hyperTree  
	 */
	public HyperPanel(Graph graph) {
		// The tree always starts at the node whose id the graph reports as CNS.
		Node CNS_Node=graph.getNodeFromId(graph.getCNSid());
        // We create the root of anhyper tree
		root=new HyperNode(graph, CNS_Node.getIndex());
        // We create now the hypertree
        hypertree = new HyperTree(root);
        // Initiate the view after created the hypertree model.
        view = hypertree.getView();
		 
	}
	/**
	 * Return the hyperTree view from the hypertree panel
	 */
	public HTView getHTView(){
		return view;
	}
 
}

package edu.ucla.loni.BrainGraph.graph.hypertree.demo;

import edu.ucla.loni.BrainGraph.graph.Graph;
import edu.ucla.loni.BrainGraph.graph.Node;
import edu.ucla.loni.BrainGraph.graph.Set;
import edu.ucla.loni.BrainGraph.graph.hypertree.HTNode;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This class is an demo Implementation of a hypertree node
 * the methods are those needed to implement the tree constructor
 * in this case children has an implementation using hashtable
 */
public class HyperNode implements HTNode {
	 
	/*
	 * The children of this node, keyed by name
	 */
	private Hashtable children = null;
	private static Graph graph;
	private int nodeIndex;
	private Node node;
		 
		 /**
		  * The constructor for the nodes for this tree. We need graph and node index, from them
		  * we can create the nodes and all the children. A leaf does not have any children,
		  * for an internal node we create a new node for every child and associate it with 
		  * this node as a child
		  * @param graph the graph used to create this hypertree
		  * @param nodeIndex the index of this node in the graph
		  */
		 public HyperNode(Graph graph, int nodeIndex) {
			 // The graph is a static field, so building a node from another graph changes the
			 // graph seen by every existing node.
			 this.graph = graph;
			 this.nodeIndex = nodeIndex;
			 node=graph.getNodeFromIndex(nodeIndex);
			 graph.getNodeList();
			 Vector allChildren = new Vector();
			
			 // If this node is not a leaf, then add its children and recurse
			 if (!this.isLeaf()){
				 children = new Hashtable();
				 Set childrenSet=new Set();
				 childrenSet= node.getChildren();
				 int j=0;
				 // The set is walked with first()/next() until -1 marks its end.
				 for (int i = childrenSet.first(); i != -1; i = childrenSet.next()){
					 allChildren.add(j++,graph.getNodeFromIndex(i));
				 }
				 for (int i=0;i<allChildren.size();i++){
					 // Each child builds its own subtree recursively, so a cycle among children
					 // would never end.
					 HyperNode child = new HyperNode(graph,((Node)allChildren.get(i)).getIndex());
					 this.addChild(child);	 
				 }
			 }
		 }
		 
		 /**
		  * Adds a child to the children list, keyed by the child's name.
		  * @param child to be added to the list of children
		  */
		 protected void addChild(HyperNode child) {
			 // Children are keyed by label, so two children with the same label keep only the last
			 // one added.
			 children.put(child.getName(), child);	 
		 }

		 
		 /**
		  * Returns the children of this node
		  * @return an Enumeration of the children
		  */
		 public Enumeration children() {
			 // Hashtable order is not insertion order, so children come back in no fixed order.
			 return children.elements();
		 }
		 /**
		  * @return true iff this node is a leaf
		  */
		 public boolean isLeaf() {
			 return graph.getNodeFromIndex(nodeIndex).isLeaf();	 
		 }
		 /**
		  * @return the name of the node. Should not be null and should be unique.
		  */
		 public String getName() {
			 return graph.getNodeFromIndex(nodeIndex).getLabel();	 
		 }
		 /**
		  * @return the color of the node.
		  */
		 public Color getColor() {
			 return Color.white;	 
		 }
		 
		 
		 
		 public static Graph getGraph() {
			return graph;
		}
		public int getNodeIndex() {
			return nodeIndex;
		}
		public Node getNode() {
			return node;
		}
		


}

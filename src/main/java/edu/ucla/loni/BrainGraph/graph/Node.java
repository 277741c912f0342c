// A node of BrainGraph's graph with its index, GML id, label, full name, position, children and
// free data.
package edu.ucla.loni.BrainGraph.graph;

import java.awt.Toolkit;
import java.net.URL;
import java.util.Hashtable;

public class Node
{
	private static Toolkit _toolkit;
	private static URL _context;

	/**
	 * A per-node table that any caller may fill.
	 */
	public Hashtable data_ = new Hashtable();

	/**
	 * Set by Graph.addNode; it is the node's position in the graph's list, and the edge sets use
	 * it.
	 */
	int index_;
	int id_;
	String label_ = "";
	String fullName_;
	public double x;
	public double y;
	Set children_ = new Set();
	Set parents_ = new Set();

	public static void setToolkit(Toolkit toolkit)
	{
		_toolkit = toolkit;
	}

	public static void setContext(URL context)
	{
		_context = context;
	}

	public int getIndex()
	{
		return index_;
	}

	public int getId()
	{
		return id_;
	}

	public String getLabel()
	{
		return label_;
	}

	public void setLabel(String label)
	{
		label_ = label;
	}

	public String getFullName()
	{
		// When setFullLabels gave no full name, the label stands in.
		return fullName_ == null ? label_ : fullName_;
	}

	public Set getChildren()
	{
		Set copy = new Set();
		// A fresh copy is returned, so callers can walk it with first() and next() without moving
		// the node's own cursor or changing its edges.
		for (int i = children_.first(); i != -1; i = children_.next())
			copy.includeElement(i);
		return copy;
	}

	public boolean isLeaf()
	{
		return children_.size() == 0;
	}

	public String toString()
	{
		return label_;
	}
}

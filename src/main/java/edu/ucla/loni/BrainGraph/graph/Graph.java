// BrainGraph's graph: nodes and directed edges, read from a GML file.
package edu.ucla.loni.BrainGraph.graph;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Nodes are kept in a vector by index, and a table maps each GML id to its node. An edge is stored
 * twice, by index: as a child bit in the source and as a parent bit in the target.
 */
public class Graph
{
	private Vector _nodes = new Vector();
	private Hashtable _byId = new Hashtable();

	public Node addNode(int id, String label)
	{
		Node n = new Node();
		// The index is the node's position in the list; the edge sets refer to nodes by it.
		n.index_ = _nodes.size();
		n.id_ = id;
		n.label_ = label == null ? Integer.toString(id) : label;
		_nodes.add(n);
		// A repeated id replaces the earlier table entry, so getNodeFromId finds the later node
		// while both stay in the list.
		_byId.put(new Integer(id), n);
		return n;
	}

	/** A directed edge from parent to child, by node index. */
	public void addEdge(int from, int to)
	{
		// Adding an edge that already exists changes nothing, since the sets hold each index once.
		getNodeFromIndex(from).children_.includeElement(to);
		getNodeFromIndex(to).parents_.includeElement(from);
	}

	public void removeEdge(int from, int to)
	{
		getNodeFromIndex(from).children_.removeElement(to);
		getNodeFromIndex(to).parents_.removeElement(from);
	}

	public boolean isEdge(int from, int to)
	{
		// Only the source's child set is checked, so isEdge(a, b) depends on direction.
		return getNodeFromIndex(from).children_.isElement(to);
	}

	public Node getNodeFromId(int id)
	{
		return (Node) _byId.get(new Integer(id));
	}

	public Node getNodeFromIndex(int index)
	{
		return (Node) _nodes.elementAt(index);
	}

	public Vector getNodeList()
	{
		// Returns the list itself, so changes made through it change the graph.
		return _nodes;
	}

	public int numberOfNodes()
	{
		return _nodes.size();
	}

	/** The id of the node labelled CNS (the root of the brain hierarchy), or of the first root. */
	public int getCNSid()
	{
		for (int i = 0; i < _nodes.size(); i++)
			if ("CNS".equals(getNodeFromIndex(i).label_))
				return getNodeFromIndex(i).id_;
		// With no node labelled CNS, the first node without a parent is taken.
		for (int i = 0; i < _nodes.size(); i++)
			if (getNodeFromIndex(i).parents_.size() == 0)
				return getNodeFromIndex(i).id_;
		// When every node has a parent, as in a cycle, the first node is taken; an empty graph
		// gives -1.
		return _nodes.isEmpty() ? -1 : getNodeFromIndex(0).id_;
	}

	/** Labels the nodes with the abbreviations of their ids. */
	public void setLabel(HashMap id2Abbr, HashMap abbr2Id)
	{
		if (id2Abbr == null)
			return;
		for (int i = 0; i < _nodes.size(); i++) {
			Node n = getNodeFromIndex(i);
			Object abbr = id2Abbr.get(new Integer(n.id_));
			if (abbr != null)
				n.label_ = abbr.toString();
		}
	}

	/** Full names indexed by node id. */
	public void setFullLabels(Vector fullNames)
	{
		if (fullNames == null)
			return;
		for (int i = 0; i < _nodes.size(); i++) {
			Node n = getNodeFromIndex(i);
			// An id outside the vector's range, or with a null entry, keeps its current full name,
			// so getFullName may fall back to the label.
			if (n.id_ >= 0 && n.id_ < fullNames.size() && fullNames.elementAt(n.id_) != null)
				n.fullName_ = fullNames.elementAt(n.id_).toString();
		}
	}

	/**
	 * Reads GML: graph [ node [ id N label "L" graphics [ x X y Y ] ] edge [ source S target T ] ].
	 */
	public static Graph readGML(Reader in) throws IOException
	{
		StreamTokenizer st = new StreamTokenizer(in);
		// Numbers are not parsed, so every value arrives as a word in sval and is converted later.
		st.resetSyntax();
		st.wordChars(33, 255);
		st.whitespaceChars(0, 32);
		st.quoteChar('"');
		st.ordinaryChar('[');
		st.ordinaryChar(']');
		st.commentChar('#');
		Graph g = new Graph();
		Vector edges = new Vector();
		Vector path = new Vector();
		String key = null;
		Hashtable current = null;
		// A word with no pending key becomes the key, and the next word or quoted string becomes
		// its value. Values in nested lists such as graphics go into the enclosing node's table,
		// which is how x and y reach it. The first value of a repeated key is kept.
		while (st.nextToken() != StreamTokenizer.TT_EOF) {
			if (st.ttype == '[') {
				path.add(key);
				// path holds the keys of the open lists, so a ']' knows which list it closes.
				if ("node".equals(key) || "edge".equals(key))
					current = new Hashtable();
				key = null;
			}
			else if (st.ttype == ']') {
				String closed = (String) path.remove(path.size() - 1);
				if ("node".equals(closed)) {
					// A node with no id, or a non-numeric one, throws NumberFormatException and
					// ends the read.
					int id = Integer.parseInt((String) current.get("id"));
					Node n = g.addNode(id, (String) current.get("label"));
					// x and y are expected together; y is read only when x is present.
					if (current.get("x") != null) {
						n.x = Double.parseDouble((String) current.get("x"));
						n.y = Double.parseDouble((String) current.get("y"));
					}
					current = null;
				}
				else if ("edge".equals(closed)) {
					edges.add(current);
					current = null;
				}
			}
			else if (key == null) {
				key = st.sval;
			}
			else {
				if (current != null && !current.containsKey(key))
					current.put(key, st.sval);
				key = null;
			}
		}
		// Edges are resolved after every node is read, so an edge may come before its nodes in the
		// file. An edge naming an unknown id is dropped.
		for (int i = 0; i < edges.size(); i++) {
			Hashtable e = (Hashtable) edges.elementAt(i);
			Node s = g.getNodeFromId(Integer.parseInt((String) e.get("source")));
			Node t = g.getNodeFromId(Integer.parseInt((String) e.get("target")));
			if (s != null && t != null)
				g.addEdge(s.index_, t.index_);
		}
		return g;
	}
}

// The model of the hypertree: the tree from its root.
package edu.ucla.loni.BrainGraph.graph.hypertree;

public class HTModel
{
	private HTNode _root;

	/**
	 * Only the root is held; the view walks the tree through HTNode.children.
	 */
	public HTModel(HTNode root)
	{
		_root = root;
	}

	public HTNode getRoot()
	{
		return _root;
	}
}

package edu.ucla.loni.dataflow;

import edu.ucla.loni.flow.exceptions.DuplicateElementException;

/**
 * A tree of metadata: its attributes are MetadataTreeInputNodes, its
 * children MetadataTrees and MetadataTreeArrays.  The name of the tree is the
 * name of the metadata element (the root name is the format name).
 */
public class MetadataTree extends TreeModule
{
  public MetadataTree(String name, String description)
  {
    super(name, description);
  }

  /**
   * Adds an attribute to the tree.
   *
   * @exception DuplicateElementException if the tree has an attribute of that name
   */
  public void addInputNode(TreeInputNode node) throws DuplicateElementException
  {
    // A null restriction keeps the node's own; false comes back only when a primary node already
    // has that name.
    if (!_addInputNode(node, null)) {
      String msg = "The Metadata Tree \"" + this + "\" already has the " +
        "attribute \"" + node + "\".";
      throw new DuplicateElementException(msg);
    }
  }

  /** Returns a tree with the same attributes and children, without values. */
  public Object clone()
  {
    // Current values are not copied, but MetadataTreeInputNode defaults are, since their clone
    // keeps them.
    MetadataTree tree = new MetadataTree(getName(), getDescription());
    _copyTo(tree);
    return tree;
  }
}

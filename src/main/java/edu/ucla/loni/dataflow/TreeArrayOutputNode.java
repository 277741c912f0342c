package edu.ucla.loni.dataflow;

import edu.ucla.loni.flow.OutputNode;

import java.lang.reflect.Array;

/**
 * An Output Node whose value is an array of TreeModules of one kind.
 */
public class TreeArrayOutputNode extends OutputNode
{
  /** Tree whose clones make up the array. */
  private TreeModule _tree;

  public TreeArrayOutputNode(String name, String description, TreeModule tree)
  {
    // The value type is the array class of the tree's runtime class, e.g. MetadataTree[] for a
    // MetadataTree.
    super(name, description, Array.newInstance(tree.getClass(), 0).getClass());
    _tree = tree;
  }

  /** Returns a new tree like those of the array. */
  public TreeModule createTreeModuleClone()
  {
    return (TreeModule)_tree.clone();
  }

  /** Sets the tree whose clones make up the array. */
  public void setTreeModuleType(TreeModule tree)
  {
    // Changes only what createTreeModuleClone returns; the value type stays that of the
    // constructor's tree.
    _tree = tree;
  }
}

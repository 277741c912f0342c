package edu.ucla.loni.dataflow;

/**
 * A child of a MetadataTree that occurs any number of times: an array of
 * MetadataTrees made after one tree.  Its one Input Node holds the array.
 */
public class MetadataTreeArray extends TreeModule
{
  /** Tree after which the trees of the array are made. */
  private MetadataTree _tree;

  /** Node holding the array. */
  private TreeInputNode _arrayNode;

  public MetadataTreeArray(MetadataTree tree)
  {
    super(tree.getName(), tree.getDescription());
    _tree = tree;
    // The node's type is MetadataTree[], and its Output Node is a TreeArrayOutputNode that clones
    // this tree.
    _arrayNode = new TreeInputNode(tree.getName(), tree.getDescription(), tree);
    // A new tree has no primary nodes yet, so this add cannot fail.
    _addInputNode(_arrayNode, null);
  }

  /** Returns the tree of the array at the given index. */
  public MetadataTree getMetadataTree(int index)
  {
    // Copies the whole array to read one entry; an index of getArraySize() or more throws
    // ArrayIndexOutOfBoundsException.
    return getArrayValue(0)[index];
  }

  /** Returns a new tree for the array, without values. */
  public MetadataTree createMetadataTreeClone()
  {
    return (MetadataTree)_tree.clone();
  }

  /** Returns the number of trees in the array. */
  public int getArraySize()
  {
    Object value = _arrayNode.getValue();
    // Any other value, such as EMPTY_VALUE before the first set, counts as size 0.
    if (value instanceof MetadataTree[]) return ((MetadataTree[])value).length;
    return 0;
  }

  /**
   * Returns a copy of the array with the given number of empty places added
   * at its end.
   */
  public MetadataTree[] getArrayValue(int extraSize)
  {
    int size = getArraySize();
    // For example, 3 trees and extraSize 2 give an array of 5 whose last two entries are null.
    MetadataTree[] array = new MetadataTree[size + extraSize];
    if (size > 0) {
      System.arraycopy(_arrayNode.getValue(), 0, array, 0, size);
    }
    return array;
  }

  /** Sets the trees of the array. */
  public void setArrayValue(MetadataTree[] trees)
  {
    _arrayNode.setValue(trees);
  }

  public Object clone()
  {
    // Only the pattern tree is cloned; the trees of the array are not copied.
    return new MetadataTreeArray((MetadataTree)_tree.clone());
  }
}

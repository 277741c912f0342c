package edu.ucla.loni.dataflow.translate;

import edu.ucla.loni.dataflow.TreeInputNode;

/**
 * Any number of data of one source: an array of SingleSourceDataTrees made
 * after one.  Its one Input Node holds the array.
 */
public class SingleSourceDataTreeArray extends DataTree
{
  private SingleSourceDataTree _tree;
  private TreeInputNode _arrayNode;

  public SingleSourceDataTreeArray(SingleSourceDataTree tree)
  {
    super(tree.getName(), tree.getDescription());
    _tree = tree;
    _arrayNode = new TreeInputNode(tree.getName(), tree.getDescription(), tree);
    _addInputNode(_arrayNode, null);
  }

  /** Returns a new data tree for the array. */
  public SingleSourceDataTree createDataTreeClone()
  {
    return (SingleSourceDataTree)_tree.clone();
  }

  public int getArraySize()
  {
    Object value = _arrayNode.getValue();
    if (value instanceof SingleSourceDataTree[]) {
      return ((SingleSourceDataTree[])value).length;
    }
    return 0;
  }

  /** Returns a copy of the array with the given number of empty places added. */
  public SingleSourceDataTree[] getArrayValue(int extraSize)
  {
    int size = getArraySize();
    SingleSourceDataTree[] array = new SingleSourceDataTree[size + extraSize];
    // The result is always a new array, so editing it changes nothing until setArrayValue. For
    // example, size 3 with extraSize 2 gives 5 places, and the last two are null.
    if (size > 0) System.arraycopy(_arrayNode.getValue(), 0, array, 0, size);
    return array;
  }

  public void setArrayValue(DataTree[] trees)
  {
    SingleSourceDataTree[] array = new SingleSourceDataTree[trees.length];
    // This throws ArrayStoreException if any element is not a SingleSourceDataTree, and the node
    // is then left unchanged.
    System.arraycopy(trees, 0, array, 0, trees.length);
    _arrayNode.setValue(array);
  }

  public SingleSourceDataTree getDataTree(int index)
  {
    // The whole array is copied to read one element. An index outside it throws
    // ArrayIndexOutOfBoundsException.
    return getArrayValue(0)[index];
  }

  public String[] getSourceNames()
  {
    return _tree.getSourceNames();
  }

  public boolean hasDataArray(String sourceName)
  {
    return _tree.getSourceTree().getSourceName().equals(sourceName);
  }

  public Object clone()
  {
    // The copy starts with an empty array.
    return new SingleSourceDataTreeArray((SingleSourceDataTree)_tree.clone());
  }
}

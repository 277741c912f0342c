package edu.ucla.loni.dataflow.translate;

import edu.ucla.loni.dataflow.SourceTree;
import edu.ucla.loni.dataflow.TreeModule;

/**
 * The data of one source: where it comes from or goes to (the source tree)
 * and the data itself (an image, blob, contour or text tree).  It is named
 * after its source tree.
 */
public class SingleSourceDataTree extends DataTree
{
  private SourceTree _sourceTree;
  private TreeModule _data;

  public SingleSourceDataTree(SourceTree sourceTree, TreeModule data)
  {
    // A null source tree throws NullPointerException here, before any child is added.
    super(sourceTree.getName(), sourceTree.getDescription());
    _sourceTree = sourceTree;
    _data = data;
    try {
      addModule(sourceTree);
      // With null data, only the source tree is a child, and getData returns null.
      if (data != null) addModule(data);
    }
    catch (Exception e) {
      String msg = "The data tree \"" + this + "\" cannot hold its trees.";
      IllegalArgumentException ex = new IllegalArgumentException(msg);
      // The cause is kept so the original failure shows in the stack trace.
      ex.initCause(e);
      throw ex;
    }
  }

  public SourceTree getSourceTree()
  {
    return _sourceTree;
  }

  public TreeModule getData()
  {
    return _data;
  }

  public String[] getSourceNames()
  {
    return new String[] {_sourceTree.getSourceName()};
  }

  public boolean hasDataArray(String sourceName)
  {
    return false;
  }

  public Object clone()
  {
    TreeModule data = (_data == null) ? null : (TreeModule)_data.clone();
    // The source tree and data are cloned rather than shared with the copy.
    return new SingleSourceDataTree((SourceTree)_sourceTree.clone(), data);
  }
}

package edu.ucla.loni.dataflow.view;

import edu.ucla.loni.dataflow.TreeMapping;

/**
 * The view of a tree mapping: the mapping that an editor shows, saves and
 * exports.
 */
public class TreeMappingView
{
  private TreeMapping _treeMapping;

  public TreeMappingView(TreeMapping treeMapping)
  {
    _treeMapping = treeMapping;
  }

  /** Returns the tree mapping shown. */
  public TreeMapping getTreeMapping()
  {
    return _treeMapping;
  }
}

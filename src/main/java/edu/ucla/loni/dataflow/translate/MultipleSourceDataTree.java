/*
 * Groups per-source data trees as modules of one tree and answers lookups by source name by
 * scanning those modules in enumeration order.
 */
package edu.ucla.loni.dataflow.translate;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The data of several sources: one SingleSourceDataTree or
 * SingleSourceDataTreeArray per source.
 */
public class MultipleSourceDataTree extends DataTree
{
  public MultipleSourceDataTree(String name, String description)
  {
    super(name, description);
  }

  /**
   * The two overloads accept only the single-source kinds of data tree, and a duplicate can raise
   * DuplicateElementException from addModule.
   */
  public void addDataTree(SingleSourceDataTree tree)
    throws edu.ucla.loni.flow.exceptions.DuplicateElementException
  {
    addModule(tree);
  }

  public void addDataTree(SingleSourceDataTreeArray tree)
    throws edu.ucla.loni.flow.exceptions.DuplicateElementException
  {
    addModule(tree);
  }

  /** Returns the data tree of the named source, or null. */
  public DataTree getDataTree(String sourceName)
  {
    // A linear scan in which the first child listing the name wins, so if two children claim one
    // source, the later one is never returned.
    Enumeration enu = getModules();
    while (enu.hasMoreElements()) {
      DataTree tree = (DataTree)enu.nextElement();
      String[] names = tree.getSourceNames();
      for (int i = 0; i < names.length; i++) {
        if (names[i].equals(sourceName)) return tree;
      }
    }
    return null;
  }

  public String[] getSourceNames()
  {
    // Names are collected child by child, and duplicates are kept.
    Vector names = new Vector();
    Enumeration enu = getModules();
    while (enu.hasMoreElements()) {
      String[] treeNames = ((DataTree)enu.nextElement()).getSourceNames();
      for (int i = 0; i < treeNames.length; i++) names.add(treeNames[i]);
    }
    return (String[])names.toArray(new String[names.size()]);
  }

  public boolean hasDataArray(String sourceName)
  {
    DataTree tree = getDataTree(sourceName);
    // A name that no child holds gives false rather than an error.
    return tree != null && tree.hasDataArray(sourceName);
  }

  public Object clone()
  {
    MultipleSourceDataTree tree =
      new MultipleSourceDataTree(getName(), getDescription());
    // The children are copied into the new tree by _copyTo, not by this method.
    _copyTo(tree);
    return tree;
  }
}

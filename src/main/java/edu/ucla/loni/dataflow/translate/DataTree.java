package edu.ucla.loni.dataflow.translate;

import edu.ucla.loni.dataflow.TreeModule;

/**
 * The data of one or more sources in a translation.
 */
public abstract class DataTree extends TreeModule
{
  /**
   * Subclasses hold one source (SingleSourceDataTree, SingleSourceDataTreeArray) or several
   * (MultipleSourceDataTree).
   */
  protected DataTree(String name, String description)
  {
    super(name, description);
  }

  /** Returns the names of the sources whose data the tree holds. */
  public abstract String[] getSourceNames();

  /** Tests whether the tree holds an array of data of the named source. */
  public abstract boolean hasDataArray(String sourceName);
}

package edu.ucla.loni.dataflow;

import edu.ucla.loni.flow.MacroModule;

/**
 * A flow that maps the values of trees: a source identification, group
 * assignment, interpretation or translation.  Its trees are Modules of the
 * flow like its processors.
 */
public abstract class TreeMapping extends MacroModule
{
  protected TreeMapping(String name, String description)
  {
    super(name, description);
  }

  /** Adds a tree of the mapping, which must not fail. */
  protected void _addTree(TreeModule tree)
  {
    try {
      // The checked failure becomes an IllegalArgumentException, so callers need no throws clause;
      // the cause is kept.
      addModule(tree);
    }
    catch (Exception e) {
      String msg = "The Tree Mapping \"" + this + "\" cannot hold the tree \"" +
        tree + "\" (" + e.getMessage() + ").";
      IllegalArgumentException ex = new IllegalArgumentException(msg);
      ex.initCause(e);
      throw ex;
    }
  }
}

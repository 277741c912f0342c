package edu.ucla.loni.dataflow.util;

import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.flow.process.Processor;

/**
 * A Processor whose nodes are made after the nodes of a tree: its inputs
 * (the tree is filled from them) or its outputs (the tree gives them).
 */
public abstract class TreeProcessor extends Processor
{
  private TreeModule _treeModule;
  private boolean _treeNodesForInput;

  protected TreeProcessor(String name, String description,
                          TreeModule treeModule, boolean treeNodesForInput)
  {
    super(name, description);
    // The tree is kept as given. getTreeModule hands out clones of it rather than the tree itself.
    _treeModule = treeModule;
    // true when the processor's inputs are made from the tree's nodes (compacting), false when its
    // outputs are (expanding).
    _treeNodesForInput = treeNodesForInput;
  }

  /** Returns (a copy of) the tree after which the nodes are made. */
  public TreeModule getTreeModule()
  {
    return (TreeModule)_treeModule.clone();
  }

  /** Tests whether the nodes of the tree are the inputs of the processor. */
  public boolean treeNodesForInput()
  {
    return _treeNodesForInput;
  }
}

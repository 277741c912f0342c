package edu.ucla.loni.dataflow.identify;

import edu.ucla.loni.dataflow.SourceTree;

/**
 * The source tree of a source whose name is not known yet; the tree editor
 * leaves such trees alone.
 */
public abstract class UnidentifiedSourceTree extends SourceTree
{
  /**
   * Only subclasses construct it, and all four strings are passed unchanged to SourceTree.
   */
  protected UnidentifiedSourceTree(String sourceName, String sourceDescription,
                                   String name, String description)
  {
    super(sourceName, sourceDescription, name, description);
  }
}

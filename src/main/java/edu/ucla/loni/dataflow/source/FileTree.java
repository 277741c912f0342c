package edu.ucla.loni.dataflow.source;

import edu.ucla.loni.dataflow.SourceTree;

import java.net.URI;

/**
 * A source tree naming the files of a source.
 */
public abstract class FileTree extends SourceTree
{
  /**
   * The names getFileNames returns are the files DefaultTargetEncoder opens, one output stream per
   * name and in the same order.
   */
  protected FileTree(String sourceName, String sourceDescription,
                     String name, String description)
  {
    super(sourceName, sourceDescription, name, description);
  }

  /** Sets the names of the files from their URIs. */
  public abstract void setFileNames(URI[] uris);

  /** Returns the names of the files. */
  public abstract String[] getFileNames();
}

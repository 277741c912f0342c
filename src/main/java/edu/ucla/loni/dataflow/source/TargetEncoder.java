package edu.ucla.loni.dataflow.source;

import edu.ucla.loni.dataflow.SourceTree;
import edu.ucla.loni.dataflow.TreeModule;

/**
 * Writes translated data to where its target tree names.
 */
public interface TargetEncoder
{
  /**
   * Writes the data.
   *
   * @param target  tree naming where the data go (e.g. the files)
   * @param data    the data
   * @return the names of what was written (e.g. the file names)
   * @exception Exception if the data cannot be written
   */
  public String[] encodeData(SourceTree target, TreeModule data)
    throws Exception;
}

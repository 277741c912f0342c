/*
 * Builds an array-shaped contour stream that uses the given set tree as the prototype for new
 * sets. clone passes a clone of that prototype and of the stream metadata.
 */
package edu.ucla.loni.dataflow.translate.contour;

import edu.ucla.loni.dataflow.MetadataTree;

/**
 * A stream of contour sets.
 */
public class MultiContourSetStreamTree extends ContourStreamTree
{
  public MultiContourSetStreamTree(MetadataTree streamMetadata,
                               ContourSetTree setTree)
  {
    super(streamMetadata, setTree, false);
  }

  public Object clone()
  {
    return new MultiContourSetStreamTree(_cloneStreamMetadata(),
                                     getContourSetTreeClone());
  }
}

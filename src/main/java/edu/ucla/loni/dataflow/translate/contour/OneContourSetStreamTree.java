/*
 * Builds a single-shaped contour stream in which the given set tree becomes its one child. clone
 * passes a clone of that set and of the stream metadata.
 */
package edu.ucla.loni.dataflow.translate.contour;

import edu.ucla.loni.dataflow.MetadataTree;

/**
 * A stream of one contour set.
 */
public class OneContourSetStreamTree extends ContourStreamTree
{
  public OneContourSetStreamTree(MetadataTree streamMetadata,
                               ContourSetTree setTree)
  {
    super(streamMetadata, setTree, true);
  }

  public Object clone()
  {
    return new OneContourSetStreamTree(_cloneStreamMetadata(),
                                     getContourSetTreeClone());
  }
}

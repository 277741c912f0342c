/*
 * Builds an array-shaped contour set whose prototype ContourTree carries the contour metadata.
 * clone takes that metadata from a prototype clone, so the new set gets its own copy.
 */
package edu.ucla.loni.dataflow.translate.contour;

import edu.ucla.loni.dataflow.MetadataTree;

/**
 * A set of contours with contour metadata.
 */
public class MultiContourAndMetadataSetTree extends ContourSetTree
{
  public MultiContourAndMetadataSetTree(MetadataTree setMetadata, MetadataTree contourMetadata)
  {
    super(setMetadata, new ContourTree(contourMetadata), false);
  }

  public Object clone()
  {
    return new MultiContourAndMetadataSetTree(_cloneSetMetadata(), getContourTreeClone().getContourMetadata());
  }
}

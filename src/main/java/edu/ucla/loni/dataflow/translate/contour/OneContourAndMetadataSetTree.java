/*
 * Builds a single-shaped contour set whose one child ContourTree carries the contour metadata.
 * clone copies that metadata through a clone of the child, which leaves out its points.
 */
package edu.ucla.loni.dataflow.translate.contour;

import edu.ucla.loni.dataflow.MetadataTree;

/**
 * A set of one contour with contour metadata.
 */
public class OneContourAndMetadataSetTree extends ContourSetTree
{
  public OneContourAndMetadataSetTree(MetadataTree setMetadata, MetadataTree contourMetadata)
  {
    super(setMetadata, new ContourTree(contourMetadata), true);
  }

  public Object clone()
  {
    return new OneContourAndMetadataSetTree(_cloneSetMetadata(), getContourTreeClone().getContourMetadata());
  }
}

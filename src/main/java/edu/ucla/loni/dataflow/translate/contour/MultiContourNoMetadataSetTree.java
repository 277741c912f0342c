/*
 * Builds an array-shaped contour set whose prototype ContourTree has no metadata, so clone needs
 * only a clone of the set metadata.
 */
package edu.ucla.loni.dataflow.translate.contour;

import edu.ucla.loni.dataflow.MetadataTree;

/**
 * A set of contours without contour metadata.
 */
public class MultiContourNoMetadataSetTree extends ContourSetTree
{
  public MultiContourNoMetadataSetTree(MetadataTree setMetadata)
  {
    super(setMetadata, new ContourTree(null), false);
  }

  public Object clone()
  {
    return new MultiContourNoMetadataSetTree(_cloneSetMetadata());
  }
}

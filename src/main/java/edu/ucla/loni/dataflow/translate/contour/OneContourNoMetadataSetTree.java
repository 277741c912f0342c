package edu.ucla.loni.dataflow.translate.contour;

import edu.ucla.loni.dataflow.MetadataTree;

/**
 * A set of one contour without contour metadata.
 */
public class OneContourNoMetadataSetTree extends ContourSetTree
{
  public OneContourNoMetadataSetTree(MetadataTree setMetadata)
  {
    // A null metadata tree means the contour holds no metadata. setContourMetadata then ignores
    // any given.
    super(setMetadata, new ContourTree(null), true);
  }

  public Object clone()
  {
    return new OneContourNoMetadataSetTree(_cloneSetMetadata());
  }
}

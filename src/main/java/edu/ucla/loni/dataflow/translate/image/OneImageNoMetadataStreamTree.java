/*
 * Builds a one-image stream whose child ImageTree comes from the metadata-free constructor, so
 * that child ignores image metadata. clone rebuilds it from the stream metadata clone and the
 * child's accessor flag.
 */
package edu.ucla.loni.dataflow.translate.image;

import edu.ucla.loni.dataflow.MetadataTree;

/**
 * A stream of one image without image metadata.
 */
public class OneImageNoMetadataStreamTree extends OneImageStreamTree
{
  public OneImageNoMetadataStreamTree(MetadataTree streamMetadata)
  {
    this(streamMetadata, false);
  }

  public OneImageNoMetadataStreamTree(MetadataTree streamMetadata,
                                   boolean hasAccessor)
  {
    super(streamMetadata, new ImageTree(hasAccessor));
  }

  public Object clone()
  {
    return new OneImageNoMetadataStreamTree(_cloneStreamMetadata(),
                                         getImageTreeClone().hasAccessor());
  }
}

/*
 * Builds a multi-image stream whose prototype ImageTree comes from the metadata-free constructor,
 * so every image ignores image metadata. clone carries over the stream metadata clone and the
 * accessor flag read from a prototype clone.
 */
package edu.ucla.loni.dataflow.translate.image;

import edu.ucla.loni.dataflow.MetadataTree;

/**
 * A stream of any number of images without image metadata.
 */
public class MultiImageNoMetadataStreamTree extends MultiImageStreamTree
{
  public MultiImageNoMetadataStreamTree(MetadataTree streamMetadata)
  {
    this(streamMetadata, false);
  }

  public MultiImageNoMetadataStreamTree(MetadataTree streamMetadata,
                                   boolean hasAccessor)
  {
    super(streamMetadata, new ImageTree(hasAccessor));
  }

  public Object clone()
  {
    return new MultiImageNoMetadataStreamTree(_cloneStreamMetadata(),
                                         getImageTreeClone().hasAccessor());
  }
}

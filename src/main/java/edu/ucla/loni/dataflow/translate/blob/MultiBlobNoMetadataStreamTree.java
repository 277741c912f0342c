/*
 * Builds a blob stream whose BlobTree is given a null blob metadata tree, so only the stream
 * metadata and the accessor flag vary. clone rebuilds it from a clone of the stream metadata and
 * the accessor flag of getBlobTreeClone.
 */
package edu.ucla.loni.dataflow.translate.blob;

import edu.ucla.loni.dataflow.MetadataTree;

/**
 * A stream of blobs whose blob metadata is held as read.
 */
public class MultiBlobNoMetadataStreamTree extends BlobStreamTree
{
  public MultiBlobNoMetadataStreamTree(MetadataTree streamMetadata)
  {
    this(streamMetadata, false);
  }

  public MultiBlobNoMetadataStreamTree(MetadataTree streamMetadata,
                                       boolean hasAccessor)
  {
    super(streamMetadata, new BlobTree(null, hasAccessor));
  }

  public Object clone()
  {
    return new MultiBlobNoMetadataStreamTree(_cloneStreamMetadata(),
                                             getBlobTreeClone().hasAccessor());
  }
}

/*
 * Builds a blob stream around a BlobTree made from the given blob metadata tree and accessor flag,
 * passing both to BlobStreamTree. clone rebuilds an equal stream from a clone of the stream
 * metadata and the metadata and accessor flag of the BlobTree returned by getBlobTreeClone.
 */
package edu.ucla.loni.dataflow.translate.blob;

import edu.ucla.loni.dataflow.MetadataTree;

/**
 * A stream of blobs with blob metadata of fixed attributes.
 */
public class MultiBlobAndMetadataStreamTree extends BlobStreamTree
{
  public MultiBlobAndMetadataStreamTree(MetadataTree streamMetadata,
                                        MetadataTree blobMetadata)
  {
    this(streamMetadata, blobMetadata, false);
  }

  public MultiBlobAndMetadataStreamTree(MetadataTree streamMetadata,
                                        MetadataTree blobMetadata,
                                        boolean hasAccessor)
  {
    super(streamMetadata, new BlobTree(blobMetadata, hasAccessor));
  }

  public Object clone()
  {
    BlobTree blob = getBlobTreeClone();
    return new MultiBlobAndMetadataStreamTree(_cloneStreamMetadata(),
      blob.getBlobMetadata(), blob.hasAccessor());
  }
}

package edu.ucla.loni.dataflow.translate.image;

import edu.ucla.loni.dataflow.MetadataTree;

/**
 * A stream of any number of images with image metadata.
 */
public class MultiImageAndMetadataStreamTree extends MultiImageStreamTree
{
  public MultiImageAndMetadataStreamTree(MetadataTree streamMetadata,
                                    MetadataTree imageMetadata)
  {
    // Without the flag, pixels are held as BufferedImages rather than read when asked.
    this(streamMetadata, imageMetadata, false);
  }

  /**
   * @param imageMetadata  tree of the image metadata, or null to hold any
   */
  public MultiImageAndMetadataStreamTree(MetadataTree streamMetadata,
                                    MetadataTree imageMetadata,
                                    boolean hasAccessor)
  {
    super(streamMetadata, new ImageTree(imageMetadata, hasAccessor));
  }

  public Object clone()
  {
    // A clone of the prototype image supplies copied image metadata (null when general) and the
    // accessor flag. The new stream's prototype then matches this one.
    ImageTree image = getImageTreeClone();
    return new MultiImageAndMetadataStreamTree(_cloneStreamMetadata(),
      image.getImageMetadata(), image.hasAccessor());
  }
}

package edu.ucla.loni.dataflow.translate.image;

import edu.ucla.loni.dataflow.MetadataTree;

/**
 * A stream of one image with image metadata.
 */
public class OneImageAndMetadataStreamTree extends OneImageStreamTree
{
  public OneImageAndMetadataStreamTree(MetadataTree streamMetadata,
                                    MetadataTree imageMetadata)
  {
    // Without the flag, pixels are held as BufferedImages rather than read when asked.
    this(streamMetadata, imageMetadata, false);
  }

  /**
   * @param imageMetadata  tree of the image metadata, or null to hold any
   */
  public OneImageAndMetadataStreamTree(MetadataTree streamMetadata,
                                    MetadataTree imageMetadata,
                                    boolean hasAccessor)
  {
    super(streamMetadata, new ImageTree(imageMetadata, hasAccessor));
  }

  public Object clone()
  {
    ImageTree image = getImageTreeClone();
    // A clone of the prototype image supplies copied image metadata (null when general) and the
    // accessor flag.
    return new OneImageAndMetadataStreamTree(_cloneStreamMetadata(),
      image.getImageMetadata(), image.hasAccessor());
  }
}

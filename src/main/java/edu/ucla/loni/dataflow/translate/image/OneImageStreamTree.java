/*
 * Holds its single ImageTree through _replaceModule and always reports one image.
 * getImageTreeClone clones that same tree, so clones of the stream start from its metadata
 * settings.
 */
package edu.ucla.loni.dataflow.translate.image;

import edu.ucla.loni.dataflow.MetadataTree;

/**
 * A stream of one image, held as a child ImageTree.
 */
abstract class OneImageStreamTree extends ImageStreamTree
{
  private ImageTree _imageTree;

  protected OneImageStreamTree(MetadataTree streamMetadata, ImageTree imageTree)
  {
    super(streamMetadata);
    _imageTree = (ImageTree)_replaceModule(null, imageTree);
  }

  public ImageTree getImage(int index)
  {
    // Any other index, including a negative one, throws rather than growing the stream.
    if (index != 0) {
      throw new IndexOutOfBoundsException("The stream holds one image.");
    }
    return _imageTree;
  }

  public int getNumberOfImages()
  {
    return 1;
  }

  public ImageTree getImageTreeClone()
  {
    return (ImageTree)_imageTree.clone();
  }
}

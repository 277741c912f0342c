/*
 * The given ImageTree is kept unattached as a prototype, both for the Input Node's type and for
 * cloning new images. getImage and getNumberOfImages read the array through _getImages, so an
 * unset or non-array value counts as empty.
 */
package edu.ucla.loni.dataflow.translate.image;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.TreeInputNode;

/**
 * A stream of any number of images, held as an ImageTree array by its
 * "Images" Input Node.
 */
abstract class MultiImageStreamTree extends ImageStreamTree
{
  public static final String IMAGES = "Images";

  private ImageTree _imageTree;
  private TreeInputNode _imagesNode;

  protected MultiImageStreamTree(MetadataTree streamMetadata, ImageTree imageTree)
  {
    super(streamMetadata);
    _imageTree = imageTree;
    _imagesNode = new TreeInputNode(IMAGES, "Images of the stream.", imageTree);
    _addInputNode(_imagesNode, null);
  }

  public ImageTree getImage(int index)
  {
    ImageTree[] images = _getImages();
    // Asking past the end grows the array to index + 1, keeping the existing images. For example,
    // with 3 images, getImage(5) adds clones at 3, 4 and 5 and stores a 6-element array.
    if (index >= images.length) {
      ImageTree[] more = new ImageTree[index + 1];
      System.arraycopy(images, 0, more, 0, images.length);
      for (int i = images.length; i < more.length; i++) {
        more[i] = getImageTreeClone();
      }
      _imagesNode.setValue(more);
      images = more;
    }
    return images[index];
  }

  public int getNumberOfImages()
  {
    return _getImages().length;
  }

  public ImageTree getImageTreeClone()
  {
    return (ImageTree)_imageTree.clone();
  }

  private ImageTree[] _getImages()
  {
    Object value = _imagesNode.getValue();
    if (value instanceof ImageTree[]) return (ImageTree[])value;
    return new ImageTree[0];
  }
}

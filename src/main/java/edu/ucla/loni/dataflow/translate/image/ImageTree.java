package edu.ucla.loni.dataflow.translate.image;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.TreeInputNode;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.dataflow.interpret.Interpreter;

import java.awt.image.BufferedImage;
import java.io.IOException;

import org.w3c.dom.Node;

/**
 * One image: its pixels (a BufferedImage, or a BufferedImageAccessor that
 * reads them when asked) and, if it can hold metadata, its image metadata.
 * Metadata given as a tree of fixed attributes takes the values it names;
 * without such a tree, any metadata is held as read.
 */
public class ImageTree extends TreeModule
{
  public static final String NAME = "Image";

  private boolean _hasAccessor;
  private boolean _canHoldMetadata;
  private boolean _isGeneral;
  private MetadataTree _metadata;
  private TreeInputNode _imageNode;

  /** Creates an image tree without metadata. */
  public ImageTree(boolean hasAccessor)
  {
    this(null, hasAccessor, false);
  }

  /**
   * Creates an image tree with metadata.
   *
   * @param metadata     tree of the metadata, or null to hold any metadata
   * @param hasAccessor  whether the pixels are read when asked
   */
  public ImageTree(MetadataTree metadata, boolean hasAccessor)
  {
    this(metadata, hasAccessor, true);
  }

  private ImageTree(MetadataTree metadata, boolean hasAccessor,
                    boolean canHoldMetadata)
  {
    super(NAME, "Image of a source.");
    _hasAccessor = hasAccessor;
    _canHoldMetadata = canHoldMetadata;
    // Metadata is general only if the tree may hold metadata and no tree was given. An image
    // without metadata is never general.
    _isGeneral = canHoldMetadata && metadata == null;
    // The node type fixes whether setData expects a BufferedImage or a BufferedImageAccessor.
    Class type = hasAccessor ? BufferedImageAccessor.class : BufferedImage.class;
    _imageNode = new TreeInputNode(NAME, "Pixels of the image.", type);
    _addInputNode(_imageNode, null);
    _metadata = (MetadataTree)_replaceModule(null, metadata);
  }

  public boolean hasAccessor()
  {
    return _hasAccessor;
  }

  public boolean canHoldMetadata()
  {
    return _canHoldMetadata;
  }

  /** Tests whether the image metadata is a tree of fixed attributes. */
  public boolean hasFixedImageMetadata()
  {
    return _canHoldMetadata && !_isGeneral;
  }

  /** Returns the image metadata, or null. */
  public MetadataTree getImageMetadata()
  {
    return _metadata;
  }

  /** Sets the image metadata from a DOM tree (ignored without metadata). */
  public void setImageMetadata(Node metadata)
  {
    // Trees made without metadata ignore any given metadata.
    if (!_canHoldMetadata || metadata == null) return;
    if (_isGeneral) {
      _metadata = (MetadataTree)_replaceModule(
        _metadata, Interpreter.createMetadataTree(metadata));
    }
    else {
      Interpreter.setValues(metadata, _metadata);
    }
  }

  /** Sets the pixels: a BufferedImage, or a BufferedImageAccessor. */
  public void setData(Object image)
  {
    _imageNode.setValue(image);
  }

  /** Returns the pixels as a BufferedImage, or null. */
  public BufferedImage getBufferedImage() throws IOException
  {
    Object value = _imageNode.getValue();
    // An accessor reads the pixels again on each call and may throw IOException. Nothing is cached
    // here.
    if (value instanceof BufferedImageAccessor) {
      return ((BufferedImageAccessor)value).getBufferedImage();
    }
    if (value instanceof BufferedImage) return (BufferedImage)value;
    return null;
  }

  public Object clone()
  {
    // Clones keep the accessor flag and the metadata form, and pixels are never copied. A general
    // tree clones to null metadata, dropping what was read.
    if (!_canHoldMetadata) return new ImageTree(_hasAccessor);
    MetadataTree metadata =
      _isGeneral ? null : (MetadataTree)_metadata.clone();
    return new ImageTree(metadata, _hasAccessor);
  }
}

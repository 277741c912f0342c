package edu.ucla.loni.dataflow.translate.image;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.dataflow.interpret.Interpreter;

import org.w3c.dom.Node;

/**
 * A stream of images, as an image file holds them: the stream metadata and
 * the images.  Stream metadata given as a tree of fixed attributes takes the
 * values it names; without such a tree, any stream metadata is held as read.
 */
public abstract class ImageStreamTree extends TreeModule
{
  public static final String NAME = "Image Stream";

  private boolean _isGeneral;
  private MetadataTree _streamMetadata;

  /**
   * @param streamMetadata  tree of the stream metadata, or null to hold any
   */
  protected ImageStreamTree(MetadataTree streamMetadata)
  {
    super(NAME, "Images and metadata of a source.");
    // This is fixed once from the constructor argument. setStreamMetadata and _cloneStreamMetadata
    // both branch on it.
    _isGeneral = (streamMetadata == null);
    _streamMetadata = (MetadataTree)_replaceModule(null, streamMetadata);
  }

  /** Tests whether the stream metadata is a tree of fixed attributes. */
  public boolean hasFixedStreamMetadata()
  {
    return !_isGeneral;
  }

  /** Returns the stream metadata, or null. */
  public MetadataTree getStreamMetadata()
  {
    return _streamMetadata;
  }

  /** Sets the stream metadata from a DOM tree. */
  public void setStreamMetadata(Node metadata)
  {
    if (metadata == null) return;
    if (_isGeneral) {
      // A general stream replaces its metadata with a new tree built from the DOM, dropping the
      // previous one.
      _streamMetadata = (MetadataTree)_replaceModule(
        _streamMetadata, Interpreter.createMetadataTree(metadata));
    }
    else {
      // A fixed tree keeps its attributes and takes only the values the DOM names.
      Interpreter.setValues(metadata, _streamMetadata);
    }
  }

  /** Returns a clone of the stream metadata tree given, or null. */
  protected MetadataTree _cloneStreamMetadata()
  {
    // A general stream clones to null, so the copy again accepts any metadata. Metadata already
    // read is not copied.
    return _isGeneral ? null : (MetadataTree)_streamMetadata.clone();
  }

  /** Returns the image of the given index, made if it is not there yet. */
  public abstract ImageTree getImage(int index);

  public abstract int getNumberOfImages();

  /** Returns a new image tree like those of the stream. */
  public abstract ImageTree getImageTreeClone();
}

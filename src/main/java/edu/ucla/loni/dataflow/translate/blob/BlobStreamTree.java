package edu.ucla.loni.dataflow.translate.blob;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.TreeInputNode;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.dataflow.interpret.Interpreter;

import org.w3c.dom.Node;

/**
 * A stream of any number of blobs, as a blob file holds them: the stream
 * metadata (a null tree holds any) and the blobs, held as a BlobTree array
 * by the "Blobs" Input Node.
 */
public abstract class BlobStreamTree extends TreeModule
{
  public static final String NAME = "Blob Stream";
  public static final String BLOBS = "Blobs";

  private boolean _isGeneral;
  private MetadataTree _streamMetadata;
  private BlobTree _blobTree;
  private TreeInputNode _blobsNode;

  protected BlobStreamTree(MetadataTree streamMetadata, BlobTree blobTree)
  {
    super(NAME, "Blobs and metadata of a source.");
    // Null stream metadata makes the tree general: setStreamMetadata then replaces the whole
    // metadata tree instead of setting values into it.
    _isGeneral = (streamMetadata == null);
    _streamMetadata = (MetadataTree)_replaceModule(null, streamMetadata);
    _blobTree = blobTree;
    _blobsNode = new TreeInputNode(BLOBS, "Blobs of the stream.", blobTree);
    _addInputNode(_blobsNode, null);
  }

  public MetadataTree getStreamMetadata()
  {
    return _streamMetadata;
  }

  public void setStreamMetadata(Node metadata)
  {
    // Null metadata leaves the current metadata unchanged.
    if (metadata == null) return;
    if (_isGeneral) {
      _streamMetadata = (MetadataTree)_replaceModule(
        _streamMetadata, Interpreter.createMetadataTree(metadata));
    }
    else {
      Interpreter.setValues(metadata, _streamMetadata);
    }
  }

  protected MetadataTree _cloneStreamMetadata()
  {
    // A general tree clones to null, so the copy is general too.
    return _isGeneral ? null : (MetadataTree)_streamMetadata.clone();
  }

  /** Returns the blob of the given index, made if it is not there yet. */
  public BlobTree getBlob(int index)
  {
    BlobTree[] blobs = _getBlobs();
    // Asking past the end grows the array to index + 1 with fresh clones, so 2 blobs and index 4
    // give 5 blobs, 3 of them new. A negative index throws ArrayIndexOutOfBoundsException.
    if (index >= blobs.length) {
      BlobTree[] more = new BlobTree[index + 1];
      System.arraycopy(blobs, 0, more, 0, blobs.length);
      for (int i = blobs.length; i < more.length; i++) {
        more[i] = getBlobTreeClone();
      }
      _blobsNode.setValue(more);
      blobs = more;
    }
    return blobs[index];
  }

  public int getNumberOfBlobs()
  {
    return _getBlobs().length;
  }

  public BlobTree getBlobTreeClone()
  {
    return (BlobTree)_blobTree.clone();
  }

  private BlobTree[] _getBlobs()
  {
    Object value = _blobsNode.getValue();
    if (value instanceof BlobTree[]) return (BlobTree[])value;
    // An unset node counts as holding no blobs.
    return new BlobTree[0];
  }
}

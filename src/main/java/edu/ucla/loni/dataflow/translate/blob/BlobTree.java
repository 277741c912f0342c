package edu.ucla.loni.dataflow.translate.blob;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.TreeInputNode;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.dataflow.interpret.Interpreter;

import java.awt.image.DataBufferByte;
import java.io.IOException;

import org.w3c.dom.Node;

/**
 * One blob: its bytes (a DataBufferByte, or a DataBufferByteAccessor that
 * reads them when asked) and its blob metadata.  Metadata given as a tree of
 * fixed attributes takes the values it names; a null tree holds any
 * metadata as read.
 */
public class BlobTree extends TreeModule
{
  public static final String NAME = "Blob";

  private boolean _hasAccessor;
  private boolean _isGeneral;
  private MetadataTree _metadata;
  private TreeInputNode _blobNode;

  public BlobTree(MetadataTree metadata, boolean hasAccessor)
  {
    super(NAME, "Blob of a source.");
    _hasAccessor = hasAccessor;
    _isGeneral = (metadata == null);
    // The node type follows hasAccessor, so setData expects an accessor or a DataBufferByte to
    // match.
    Class type = hasAccessor ? DataBufferByteAccessor.class : DataBufferByte.class;
    _blobNode = new TreeInputNode(NAME, "Bytes of the blob.", type);
    _addInputNode(_blobNode, null);
    // Null metadata makes the tree general: setBlobMetadata then builds a new metadata tree
    // instead of setting values into it.
    _metadata = (MetadataTree)_replaceModule(null, metadata);
  }

  public boolean hasAccessor()
  {
    return _hasAccessor;
  }

  /** A blob tree holds either fixed or any metadata. */
  public boolean canHoldMetadata()
  {
    return true;
  }

  public MetadataTree getBlobMetadata()
  {
    return _metadata;
  }

  public void setBlobMetadata(Node metadata)
  {
    if (metadata == null) return;
    if (_isGeneral) {
      _metadata = (MetadataTree)_replaceModule(
        _metadata, Interpreter.createMetadataTree(metadata));
    }
    else {
      Interpreter.setValues(metadata, _metadata);
    }
  }

  /** Sets the bytes: a DataBufferByte, or a DataBufferByteAccessor. */
  public void setData(Object blob)
  {
    _blobNode.setValue(blob);
  }

  /** Returns the bytes of the blob, or null. */
  public DataBufferByte getBlob() throws IOException
  {
    Object value = _blobNode.getValue();
    if (value instanceof DataBufferByteAccessor) {
      // Nothing is cached here, so each call goes back to the accessor and may do I/O.
      return ((DataBufferByteAccessor)value).getDataBufferByte();
    }
    if (value instanceof DataBufferByte) return (DataBufferByte)value;
    return null;
  }

  public Object clone()
  {
    // The copy holds no bytes. Only the metadata and the accessor kind carry over.
    MetadataTree metadata = _isGeneral ? null : (MetadataTree)_metadata.clone();
    return new BlobTree(metadata, _hasAccessor);
  }
}

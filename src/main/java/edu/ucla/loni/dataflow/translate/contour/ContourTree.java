/*
 * Holds one contour's points as the value of an Input Node typed DataBuffer, plus an optional
 * metadata tree set through _replaceModule. Metadata values are copied into that tree from a DOM
 * node. clone carries over a clone of the metadata but not the points.
 */
package edu.ucla.loni.dataflow.translate.contour;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.TreeInputNode;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.dataflow.interpret.Interpreter;

import java.awt.image.DataBuffer;

import org.w3c.dom.Node;

/**
 * One contour: its points (a DataBuffer) and, if given a metadata tree, the
 * values of its contour metadata.
 */
public class ContourTree extends TreeModule
{
  public static final String NAME = "Contour";

  private MetadataTree _metadata;
  private TreeInputNode _contourNode;

  /** @param metadata  tree of the contour metadata, or null for none */
  public ContourTree(MetadataTree metadata)
  {
    super(NAME, "Contour of a source.");
    _contourNode = new TreeInputNode(NAME, "Points of the contour.",
                                     DataBuffer.class);
    _addInputNode(_contourNode, null);
    _metadata = (MetadataTree)_replaceModule(null, metadata);
  }

  public MetadataTree getContourMetadata()
  {
    return _metadata;
  }

  public void setContourMetadata(Node metadata)
  {
    // Does nothing when either the DOM node or the metadata tree is null, so a contour without
    // metadata ignores incoming metadata.
    if (metadata != null && _metadata != null) {
      Interpreter.setValues(metadata, _metadata);
    }
  }

  public void setData(DataBuffer contour)
  {
    _contourNode.setValue(contour);
  }

  public DataBuffer getContour()
  {
    Object value = _contourNode.getValue();
    // Any node value that is not a DataBuffer gives null.
    return (value instanceof DataBuffer) ? (DataBuffer)value : null;
  }

  public Object clone()
  {
    return new ContourTree(_metadata == null ? null
                                             : (MetadataTree)_metadata.clone());
  }
}

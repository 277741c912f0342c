/*
 * The shape is fixed by hasOneContour at construction. In the array shape, the given ContourTree
 * is never set as a child and acts only as a prototype: getContour clones it to fill each new
 * slot. In the single shape, that tree is the one contour for every index. Subclasses choose the
 * shape and build clones from _cloneSetMetadata and getContourTreeClone.
 */
package edu.ucla.loni.dataflow.translate.contour;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.TreeInputNode;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.dataflow.interpret.Interpreter;

import org.w3c.dom.Node;

/**
 * A set of contours: its set metadata (if given a tree) and either one
 * contour (a child ContourTree) or any number (a ContourTree array held by
 * the "Contours" Input Node).
 */
public abstract class ContourSetTree extends TreeModule
{
  public static final String NAME = "Contour Set";
  public static final String CONTOURS = "Contours";

  private MetadataTree _setMetadata;
  private ContourTree _contourTree;
  private TreeInputNode _contoursNode;

  protected ContourSetTree(MetadataTree setMetadata, ContourTree contourTree,
                           boolean hasOneContour)
  {
    super(NAME, "Set of contours of a source.");
    _setMetadata = (MetadataTree)_replaceModule(null, setMetadata);
    if (hasOneContour) {
      _contourTree = (ContourTree)_replaceModule(null, contourTree);
    }
    else {
      // The prototype is also given to the Input Node, so the node knows what type of contours it
      // takes.
      _contourTree = contourTree;
      _contoursNode = new TreeInputNode(CONTOURS, "Contours of the set.",
                                        contourTree);
      _addInputNode(_contoursNode, null);
    }
  }

  public MetadataTree getSetMetadata()
  {
    return _setMetadata;
  }

  public void setSetMetadata(Node metadata)
  {
    if (metadata != null && _setMetadata != null) {
      Interpreter.setValues(metadata, _setMetadata);
    }
  }

  public ContourTree getContourTreeClone()
  {
    return (ContourTree)_contourTree.clone();
  }

  protected MetadataTree _cloneSetMetadata()
  {
    return _setMetadata == null ? null : (MetadataTree)_setMetadata.clone();
  }

  /** Returns the contour of the given index, made if it is not there yet. */
  public ContourTree getContour(int index)
  {
    // In the single shape, every index gives the same child contour.
    if (_contoursNode == null) return _contourTree;
    Object value = _contoursNode.getValue();
    ContourTree[] contours = (value instanceof ContourTree[])
      ? (ContourTree[])value : new ContourTree[0];
    // Asking past the end grows the array to index + 1, keeping the existing contours and filling
    // new slots with fresh clones. For example, with 2 contours, getContour(4) stores a 5-element
    // array whose slots 2 to 4 are new.
    if (index >= contours.length) {
      ContourTree[] more = new ContourTree[index + 1];
      System.arraycopy(contours, 0, more, 0, contours.length);
      for (int i = contours.length; i < more.length; i++) {
        more[i] = getContourTreeClone();
      }
      _contoursNode.setValue(more);
      contours = more;
    }
    return contours[index];
  }

  public int getNumberOfContours()
  {
    // The single shape always counts one. An array node holding no ContourTree array counts zero.
    if (_contoursNode == null) return 1;
    Object value = _contoursNode.getValue();
    return (value instanceof ContourTree[]) ? ((ContourTree[])value).length : 0;
  }
}

package edu.ucla.loni.dataflow.translate.contour;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.TreeInputNode;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.dataflow.interpret.Interpreter;

import org.w3c.dom.Node;

/**
 * A stream of contour sets, as a contour file holds them: its stream
 * metadata (if given a tree) and either one set (a child ContourSetTree) or
 * any number (a ContourSetTree array held by the "Contour Sets" Input Node).
 */
public abstract class ContourStreamTree extends TreeModule
{
  public static final String NAME = "Contour Stream";
  public static final String SETS = "Contour Sets";

  private MetadataTree _streamMetadata;
  private ContourSetTree _setTree;
  private TreeInputNode _setsNode;

  protected ContourStreamTree(MetadataTree streamMetadata,
                              ContourSetTree setTree, boolean hasOneSet)
  {
    super(NAME, "Contours and metadata of a source.");
    // The null checks in the setters and clone helper allow for a stream without a metadata tree.
    _streamMetadata = (MetadataTree)_replaceModule(null, streamMetadata);
    // With one set, the set tree is a child. Otherwise it only serves as the prototype for the
    // "Contour Sets" array and for clones.
    if (hasOneSet) {
      _setTree = (ContourSetTree)_replaceModule(null, setTree);
    }
    else {
      _setTree = setTree;
      _setsNode = new TreeInputNode(SETS, "Contour sets of the stream.", setTree);
      _addInputNode(_setsNode, null);
    }
  }

  public MetadataTree getStreamMetadata()
  {
    return _streamMetadata;
  }

  public void setStreamMetadata(Node metadata)
  {
    if (metadata != null && _streamMetadata != null) {
      Interpreter.setValues(metadata, _streamMetadata);
    }
  }

  public ContourSetTree getContourSetTreeClone()
  {
    return (ContourSetTree)_setTree.clone();
  }

  protected MetadataTree _cloneStreamMetadata()
  {
    return _streamMetadata == null ? null
                                   : (MetadataTree)_streamMetadata.clone();
  }

  /** Returns the set of the given index, made if it is not there yet. */
  public ContourSetTree getContourSet(int index)
  {
    // A one-set stream has no sets node, so every index gives the same child set.
    if (_setsNode == null) return _setTree;
    Object value = _setsNode.getValue();
    ContourSetTree[] sets = (value instanceof ContourSetTree[])
      ? (ContourSetTree[])value : new ContourSetTree[0];
    // Asking past the end grows the array to index + 1 and fills the gap with fresh clones. For
    // example, 2 sets and index 4 add sets 2, 3 and 4. A negative index throws
    // ArrayIndexOutOfBoundsException.
    if (index >= sets.length) {
      ContourSetTree[] more = new ContourSetTree[index + 1];
      System.arraycopy(sets, 0, more, 0, sets.length);
      for (int i = sets.length; i < more.length; i++) {
        more[i] = getContourSetTreeClone();
      }
      _setsNode.setValue(more);
      sets = more;
    }
    return sets[index];
  }

  public int getNumberOfContourSets()
  {
    // A one-set stream always counts one set. A sets node that holds no array counts zero.
    if (_setsNode == null) return 1;
    Object value = _setsNode.getValue();
    return (value instanceof ContourSetTree[]) ? ((ContourSetTree[])value).length : 0;
  }
}

package edu.ucla.loni.dataflow.translate.text;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.dataflow.interpret.Interpreter;

import org.w3c.dom.Node;

/**
 * A text source: all of it is its text metadata.  Metadata given as a tree
 * of fixed attributes takes the values it names; a null tree holds any text
 * metadata as read.
 */
public class TextTree extends TreeModule
{
  public static final String NAME = "Text";

  private boolean _isGeneral;
  private MetadataTree _metadata;

  public TextTree(MetadataTree metadata)
  {
    super(NAME, "Text of a source.");
    // This is fixed once from the constructor argument. setTextMetadata and clone both branch on
    // it.
    _isGeneral = (metadata == null);
    _metadata = (MetadataTree)_replaceModule(null, metadata);
  }

  public MetadataTree getTextMetadata()
  {
    return _metadata;
  }

  public void setTextMetadata(Node metadata)
  {
    if (metadata == null) return;
    if (_isGeneral) {
      // General text replaces its metadata with a new tree built from the DOM. Fixed metadata only
      // takes the values the DOM names.
      _metadata = (MetadataTree)_replaceModule(
        _metadata, Interpreter.createMetadataTree(metadata));
    }
    else {
      Interpreter.setValues(metadata, _metadata);
    }
  }

  public Object clone()
  {
    // General text clones to null, so metadata already read is not copied.
    return new TextTree(_isGeneral ? null : (MetadataTree)_metadata.clone());
  }
}

package edu.ucla.loni.dataflow.identify;

import edu.ucla.loni.dataflow.SourceTree;
import edu.ucla.loni.dataflow.TreeMapping;

/**
 * The mapping that names the source of a set of files: the files (source
 * tree) and their characteristic metadata (general metadata tree) flow
 * through processors into the name of the source (source name tree).
 */
public class SourceIdentification extends TreeMapping
{
  private SourceTree _sourceTree;
  private GeneralMetadataTree _generalMetadataTree;
  private SourceNameTree _sourceNameTree;

  public SourceIdentification(SourceTree sourceTree)
  {
    this("Source Identification", "Identifies the source.", sourceTree);
  }

  /**
   * The source tree is the caller's own object, while the general metadata and source name trees
   * are new for each mapping. All three are added in this order.
   */
  public SourceIdentification(String name, String description,
                              SourceTree sourceTree)
  {
    super(name, description);
    _sourceTree = sourceTree;
    _generalMetadataTree = new GeneralMetadataTree();
    _sourceNameTree = new SourceNameTree();
    _addTree(_sourceTree);
    _addTree(_generalMetadataTree);
    _addTree(_sourceNameTree);
  }

  public SourceTree getSourceTree()
  {
    return _sourceTree;
  }

  public GeneralMetadataTree getGeneralMetadataTree()
  {
    return _generalMetadataTree;
  }

  public SourceNameTree getSourceNameTree()
  {
    return _sourceNameTree;
  }

  /** Returns the source name given by the last run, or null. */
  public String getIdentifiedSourceName()
  {
    // This reads the value on the output feeding the source name input, so it is null until a
    // String has been set there.
    return _sourceNameTree.getSourceNameValue();
  }
}

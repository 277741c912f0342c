package edu.ucla.loni.dataflow.group;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.SourceTree;
import edu.ucla.loni.dataflow.TreeInputNode;
import edu.ucla.loni.dataflow.TreeMapping;
import edu.ucla.loni.dataflow.TreeModule;

/**
 * The mapping that gives the files of one source a group identifier: the
 * files (source tree) and their characteristic metadata (metadata tree) flow
 * through processors into the group id tree.  Sets of files with equal group
 * ids are translated together.
 */
public class GroupAssignment extends TreeMapping
{
  private SourceTree _sourceTree;
  private MetadataTree _metadataTree;
  private GroupIdTree _groupIdTree;

  public GroupAssignment(String name, String description,
                         SourceTree sourceTree, MetadataTree metadataTree)
  {
    super(name, description);
    _sourceTree = sourceTree;
    _metadataTree = metadataTree;
    // Each assignment has its own group id tree.
    _groupIdTree = new GroupIdTree();
    _addTree(_sourceTree);
    _addTree(_metadataTree);
    _addTree(_groupIdTree);
  }

  public SourceTree getSourceTree()
  {
    return _sourceTree;
  }

  public MetadataTree getMetadataTree()
  {
    return _metadataTree;
  }

  /** Returns the group id given by the last run, or null. */
  public String getGroupId()
  {
    // The group id is read from the output node feeding the Group Id input, not from the input
    // node itself.
    Object value = _groupIdTree.getPrimaryInputNode(GroupIdTree.GROUP_ID)
                               .getOutputNode().getValue();
    // Non-String values are converted with toString, so an Integer 7 gives "7".
    return (value == null) ? null : value.toString();
  }

  /** The tree that receives the group id. */
  public static class GroupIdTree extends TreeModule
  {
    public static final String GROUP_ID = "Group Id";

    public GroupIdTree()
    {
      super("Group", "Group that is assigned.");
      _addInputNode(new TreeInputNode(GROUP_ID, "Identifier of the group.",
                                      String.class), null);
    }

    public Object clone()
    {
      // The clone is built fresh, as the constructor builds it, and keeps nothing from this tree.
      return new GroupIdTree();
    }
  }
}

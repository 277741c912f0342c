/*
 * Represents one DOM-style metadata node as a tree module with three Input Nodes: the node's name,
 * an array of value trees for its attributes, and an array of child trees. Each add method reads
 * the current array, appends one element, and stores the new array back in its node. Nesting
 * GeneralMetadataTree instances as children lets the tree hold metadata of any depth.
 */
package edu.ucla.loni.dataflow.identify;

import edu.ucla.loni.dataflow.TreeInputNode;
import edu.ucla.loni.dataflow.TreeModule;

/**
 * A tree holding any DOM metadata node: its name, its attribute values and
 * its child nodes, each in an Input Node.
 */
public class GeneralMetadataTree extends TreeModule
{
  public static final String NAME = "General Metadata";
  public static final String NODE_NAME = "Node Name";
  public static final String NODE_VALUES = "Node Values";
  public static final String CHILD_NODES = "Child Nodes";

  /**
   * These fields hold the same node objects that are added to the tree, so setting a value through
   * them changes the module's Input Nodes directly.
   */
  private TreeInputNode _nameNode;
  private TreeInputNode _valuesNode;
  private TreeInputNode _childrenNode;

  public GeneralMetadataTree()
  {
    super(NAME, "Metadata of any structure.");
    _nameNode = new TreeInputNode(NODE_NAME, "Name of the metadata node.",
                                  String.class);
    _valuesNode = new TreeInputNode(NODE_VALUES, "Values of the metadata node.",
                                    GeneralMetadataValueTree[].class);
    _childrenNode = new TreeInputNode(CHILD_NODES, "Child metadata nodes.",
                                      GeneralMetadataTree[].class);
    _addInputNode(_nameNode, null);
    _addInputNode(_valuesNode, null);
    _addInputNode(_childrenNode, null);
  }

  public void setNodeName(String name)
  {
    _nameNode.setValue(name);
  }

  /** Returns the name of the metadata node, or null. */
  public String getNodeName()
  {
    Object value = _nameNode.getValue();
    return (value instanceof String) ? (String)value : null;
  }

  /** Adds a value (an attribute) to the metadata node. */
  public void addNodeValue(String name, String value)
  {
    GeneralMetadataValueTree valueTree = new GeneralMetadataValueTree();
    valueTree.setNodeValue(name, value);
    // Each call replaces the stored array with a copy one element longer. For example, with two
    // values stored, a third call stores a new array of length three and leaves the old one
    // unchanged.
    _valuesNode.setValue(_append(getNodeValues(), valueTree,
                                 new GeneralMetadataValueTree[0]));
  }

  public GeneralMetadataValueTree[] getNodeValues()
  {
    Object value = _valuesNode.getValue();
    // An unset node, or one holding a value of another type, reads as an empty array, so the add
    // methods can always append.
    if (value instanceof GeneralMetadataValueTree[]) {
      return (GeneralMetadataValueTree[])value;
    }
    return new GeneralMetadataValueTree[0];
  }

  /** Adds a child node to the metadata node. */
  public void addChildNode(GeneralMetadataTree tree)
  {
    _childrenNode.setValue(_append(getChildNodes(), tree,
                                   new GeneralMetadataTree[0]));
  }

  public GeneralMetadataTree[] getChildNodes()
  {
    Object value = _childrenNode.getValue();
    if (value instanceof GeneralMetadataTree[]) {
      return (GeneralMetadataTree[])value;
    }
    return new GeneralMetadataTree[0];
  }

  /**
   * The clone is a new empty tree: the name, values and children of this tree are not carried
   * over.
   */
  public Object clone()
  {
    return new GeneralMetadataTree();
  }

  /**
   * The type argument fixes the runtime class of the result, so the stored value passes the
   * instanceof checks in the getters.
   */
  private static Object[] _append(Object[] array, Object element, Object[] type)
  {
    java.util.Vector v = new java.util.Vector(java.util.Arrays.asList(array));
    v.add(element);
    return v.toArray(type);
  }
}

/*
 * Holds one name and value pair of metadata as a tree module with two String input nodes, and
 * setNodeValue fills both together.
 */
package edu.ucla.loni.dataflow.identify;

import edu.ucla.loni.dataflow.TreeInputNode;
import edu.ucla.loni.dataflow.TreeModule;

/**
 * A tree holding one value (attribute) of a DOM metadata node: its name and
 * its value.
 */
public class GeneralMetadataValueTree extends TreeModule
{
  public static final String NAME = "General Metadata Value";
  public static final String VALUE_NAME = "Value Name";
  public static final String VALUE = "Value";

  private TreeInputNode _nameNode;
  private TreeInputNode _valueNode;

  public GeneralMetadataValueTree()
  {
    super(NAME, "Value of metadata of any structure.");
    _nameNode = new TreeInputNode(VALUE_NAME, "Name of the value.", String.class);
    _valueNode = new TreeInputNode(VALUE, "The value.", String.class);
    _addInputNode(_nameNode, null);
    _addInputNode(_valueNode, null);
  }

  /**
   * Sets both nodes in one call, so the name and the value given together stay paired in this
   * tree.
   */
  public void setNodeValue(String name, String value)
  {
    _nameNode.setValue(name);
    _valueNode.setValue(value);
  }

  /**
   * The clone is a fresh tree built by the constructor, so it does not carry over the name and
   * value given to setNodeValue.
   */
  public Object clone()
  {
    return new GeneralMetadataValueTree();
  }
}

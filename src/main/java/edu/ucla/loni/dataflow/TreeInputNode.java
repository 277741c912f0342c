package edu.ucla.loni.dataflow;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;

import java.lang.reflect.Array;

/**
 * An Input Node of a TreeModule.  A tree holds values, it does not compute
 * them: the value given to the Input Node is at once the value of its Output
 * Node, through which the rest of a flow reads the tree.
 */
public class TreeInputNode extends InputNode
{
  /** Output Node that gives the value of this Input Node. */
  private OutputNode _outputNode;

  /**
   * Creates an Input Node holding values of the given class.
   *
   * @param name         name of the node
   * @param description  description of the node
   * @param type         class of the values
   */
  public TreeInputNode(String name, String description, Class type)
  {
    super(name, description, type);
    // Same name, description and type, so the Output Node mirrors this Input Node.
    _outputNode = new OutputNode(name, description, type);
  }

  /**
   * Creates an Input Node holding an array of trees like the given one.
   *
   * @param name         name of the node
   * @param description  description of the node
   * @param tree         tree whose clones the array holds
   */
  public TreeInputNode(String name, String description, TreeModule tree)
  {
    // The value type is an array of the tree's runtime class, e.g. MetadataTree[].
    super(name, description, Array.newInstance(tree.getClass(), 0).getClass());
    _outputNode = new TreeArrayOutputNode(name, description, tree);
  }

  /** Returns the Output Node that gives the value of this Input Node. */
  public OutputNode getOutputNode()
  {
    return _outputNode;
  }

  public void setValue(Object value)
  {
    // Both nodes take the same value object, so a flow reading the Output Node sees each set at
    // once.
    super.setValue(value);
    _outputNode.setValue(value);
  }

  /** Returns a node like this one (with its restriction), without value. */
  public Object clone()
  {
    TreeInputNode node;
    if (_outputNode instanceof TreeArrayOutputNode) {
      // An array node gets a fresh pattern tree, so the copy shares no tree with this node.
      TreeModule tree = ((TreeArrayOutputNode)_outputNode).createTreeModuleClone();
      node = new TreeInputNode(getName(), getDescription(), tree);
    }
    else {
      node = new TreeInputNode(getName(), getDescription(), getType());
    }
    // The restriction is kept but the value is not.
    node.setRestriction(getRestriction());
    return node;
  }
}

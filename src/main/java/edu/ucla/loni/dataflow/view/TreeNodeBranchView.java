/*
 * A tree row for one tree input node: the label shows the node's name and, when set, its value,
 * and the tool tip gives the name, the formatted type and the description.
 */
package edu.ucla.loni.dataflow.view;

import edu.ucla.loni.dataflow.TreeInputNode;
import edu.ucla.loni.dataflow.view.properties.TreeElementViewProperties;
import edu.ucla.loni.flow.Node;
import edu.ucla.loni.flow.view.ViewData;

import java.awt.Rectangle;

/**
 * The row of a drawn tree that shows one node (attribute) of a tree module.
 */
public class TreeNodeBranchView extends TreeBranchView
{
  private TreeInputNode _node;

  public TreeNodeBranchView(Rectangle bounds, TreeInputNode node,
                            TreeElementViewProperties properties)
  {
    super(bounds, properties);
    _node = node;
  }

  public TreeInputNode getTreeInputNode()
  {
    return _node;
  }

  protected String _getText()
  {
    Object value = _node.getValue();
    // EMPTY_VALUE is compared by identity; it and null both show the name alone.
    if (value == null || value == Node.EMPTY_VALUE) {
      return _node.getName();
    }
    // An array would print as an object reference when concatenated, so its formatted class name
    // is shown instead.
    if (value.getClass().isArray()) {
      return _node.getName() + " = " +
        ViewData.getFormattedName(value.getClass());
    }
    return _node.getName() + " = " + value;
  }

  protected String _getDescription()
  {
    return _node.getName() + " (" +
      ViewData.getFormattedName(_node.getType()) + "):  " +
      _node.getDescription();
  }
}

/*
 * Draws an input node of a module view in the color that the view properties give for input nodes,
 * and hands back its node as an InputNode.
 */
package edu.ucla.loni.flow.view;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.view.properties.ViewProperties;

import java.awt.Color;

/**
 * The view of an input node.
 */
public class InputNodeView extends NodeView
{
  public InputNodeView(InputNode node, ModuleView moduleView,
                       ViewProperties properties)
  {
    super(node, moduleView, properties);
  }

  public InputNode getInputNode()
  {
    return (InputNode)getNode();
  }

  protected Color _getColor()
  {
    return getViewProperties().getColorProperty("Color of an input node.");
  }
}

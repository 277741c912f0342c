/*
 * Marks a node view as an output, drawn in the color stored under the output node property name
 * that ProcessorViewProperties registers.
 */
package edu.ucla.loni.flow.view;

import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.view.properties.ViewProperties;

import java.awt.Color;

/**
 * The view of an output node.
 */
public class OutputNodeView extends NodeView
{
  public OutputNodeView(OutputNode node, ModuleView moduleView,
                        ViewProperties properties)
  {
    super(node, moduleView, properties);
  }

  public OutputNode getOutputNode()
  {
    return (OutputNode)getNode();
  }

  protected Color _getColor()
  {
    return getViewProperties().getColorProperty("Color of an output node.");
  }
}

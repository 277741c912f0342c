/*
 * Draws a node as a filled square in a color the subclass picks, with a black border or the
 * selection color, and builds its tooltip from the node's name, type, value and description. Its
 * bounds start empty and are set by the owning module view when it places its node views.
 */
package edu.ucla.loni.flow.view;

import edu.ucla.loni.flow.Node;
import edu.ucla.loni.flow.view.properties.ViewProperties;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

/**
 * The view of a node of a module: a small square on the border of its
 * module view.
 */
public abstract class NodeView extends FlowElementView
{
  private Node _node;
  private ModuleView _moduleView;

  protected NodeView(Node node, ModuleView moduleView,
                     ViewProperties properties)
  {
    super(new Rectangle(), properties);
    _node = node;
    _moduleView = moduleView;
    // The display name starts as the node name, and the tooltip shows it.
    setDisplayName(node.getName());
  }

  public Node getNode()
  {
    return _node;
  }

  /** Returns the module view the node is drawn on. */
  public ModuleView getModuleView()
  {
    return _moduleView;
  }

  protected abstract Color _getColor();

  public void paint(Graphics g)
  {
    Rectangle b = getBounds();
    g.setColor(_getColor());
    g.fillRect(b.x, b.y, b.width, b.height);
    String name = "Color of a selected view element.";
    g.setColor(isSelected() ? getViewProperties().getColorProperty(name)
                            : Color.black);
    g.drawRect(b.x, b.y, b.width, b.height);
  }

  public String getToolTipText(Point2D mousePoint)
  {
    if (!contains(mousePoint)) {
      return null;
    }
    Object value = _node.getValue();
    String text = getDisplayName() + " (" +
      ViewData.getFormattedName(_node.getType()) + ")";
    // The value is left out when it is null or is the EMPTY_VALUE object itself, compared by
    // identity.
    if (value != null && value != Node.EMPTY_VALUE) {
      text += " = " + value;
    }
    String desc = _node.getDescription();
    if (desc != null && desc.length() > 0) {
      text += ":  " + desc;
    }
    return text;
  }
}

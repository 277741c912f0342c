/*
 * Draws a connection as a straight line between the centers of an output node view and an input
 * node view, and builds the matching model connection from their nodes and modules. The line is
 * not stored: the line, bounds, hit test and tooltip are computed each time from the two node
 * views' current bounds, so the line follows the node views whenever their module views place them
 * again.
 */
package edu.ucla.loni.flow.view;

import edu.ucla.loni.flow.ModuleConnection;
import edu.ucla.loni.flow.view.properties.ConnectionViewProperties;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;

/**
 * The view of a connection: a line from an output node view to an input
 * node view.
 */
public class ModuleConnectionView extends FlowElementView
{
  private OutputNodeView _outputNodeView;
  private InputNodeView _inputNodeView;
  private ModuleConnection _connection;

  /**
   * @exception edu.ucla.loni.flow.exceptions.IllegalConnectionException if
   *            the nodes cannot be connected
   */
  public ModuleConnectionView(OutputNodeView outputNodeView,
                              InputNodeView inputNodeView,
                              ConnectionViewProperties properties)
  {
    // The empty rectangle given to the superclass does not set the position, because getBounds is
    // overridden to follow the line.
    super(new Rectangle(), properties);
    _outputNodeView = outputNodeView;
    _inputNodeView = inputNodeView;
    _connection = new ModuleConnection("Connection", "",
      outputNodeView.getOutputNode(),
      outputNodeView.getModuleView().getModule(),
      inputNodeView.getInputNode(),
      inputNodeView.getModuleView().getModule());
  }

  public ModuleConnection getModuleConnection()
  {
    return _connection;
  }

  /**
   * Package-private, so only code in this package can swap the model connection.
   */
  void setModuleConnection(ModuleConnection connection)
  {
    _connection = connection;
  }

  public OutputNodeView getOutputNodeView()
  {
    return _outputNodeView;
  }

  public InputNodeView getInputNodeView()
  {
    return _inputNodeView;
  }

  public Line2D getLine()
  {
    Rectangle o = _outputNodeView.getBounds();
    Rectangle i = _inputNodeView.getBounds();
    return new Line2D.Double(o.getCenterX(), o.getCenterY(),
                             i.getCenterX(), i.getCenterY());
  }

  public Rectangle getBounds()
  {
    Rectangle r = getLine().getBounds();
    // Widened by 2 on each side so a horizontal or vertical line still has a non-empty area.
    r.grow(2, 2);
    return r;
  }

  public boolean contains(Point2D point)
  {
    // A point counts as on the connection within 3 view units of the segment, not only on the thin
    // line itself.
    return getLine().ptSegDist(point) <= 3.0;
  }

  public void paint(Graphics g)
  {
    String name = isSelected() ? "Color of a selected view element."
                               : "Color of a connection.";
    g.setColor(getViewProperties().getColorProperty(name));
    ((Graphics2D)g).draw(getLine());
  }

  public String getToolTipText(Point2D mousePoint)
  {
    if (!contains(mousePoint)) {
      return null;
    }
    return _outputNodeView.getDisplayName() + " -> " +
      _inputNodeView.getDisplayName();
  }
}

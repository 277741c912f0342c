/*
 * Lays out and paints a module as an interior box with small square node views beside it, and
 * answers hit tests and tooltips for the box and its nodes. updateNodeViews rebuilds the node
 * views from the module, reusing views of nodes still present, and clears _isPlaced; the next
 * enumeration, hit test or paint then places them from the current bounds, while setBounds places
 * them at once. Subclasses supply the module and may change the interior shape or placement
 * through the protected hooks.
 */
package edu.ucla.loni.flow.view;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.Module;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.view.properties.ViewProperties;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The view of a module: a box (the interior) with its input node views on
 * one side and its output node views on the other.
 */
public abstract class ModuleView extends FlowElementView
{
  /**
   * Property names used as keys into the view properties; they must match, character for
   * character, the strings the properties classes register.
   */
  protected static final String ORIENTATION =
    "Orientation of the module (up = 0, down = 1, left = 2, right = 3).";
  protected static final String MAX_NODE_SIZE =
    "Maximum length of a node of a module.";

  protected Vector _inputNodeViews = new Vector();
  protected Vector _outputNodeViews = new Vector();

  /** False until the node views are placed for the current bounds. */
  private boolean _isPlaced;

  protected ModuleView(Rectangle bounds, ViewProperties properties)
  {
    super(bounds, properties);
  }

  public abstract Module getModule();

  public Enumeration getInputNodeViews()
  {
    // Placing before enumerating gives callers node views whose bounds match the current module
    // bounds.
    _placeNodeViews();
    return _inputNodeViews.elements();
  }

  public Enumeration getOutputNodeViews()
  {
    _placeNodeViews();
    return _outputNodeViews.elements();
  }

  public InputNodeView getInputNodeView(InputNode node)
  {
    return (InputNodeView)_find(_inputNodeViews, node);
  }

  public InputNodeView getInputNodeView(String nodeName)
  {
    return (InputNodeView)_find(_inputNodeViews, nodeName);
  }

  public OutputNodeView getOutputNodeView(OutputNode node)
  {
    return (OutputNodeView)_find(_outputNodeViews, node);
  }

  public OutputNodeView getOutputNodeView(String nodeName)
  {
    return (OutputNodeView)_find(_outputNodeViews, nodeName);
  }

  /** Returns the node view at the point, or null. */
  public NodeView getNodeViewAt(Point2D point)
  {
    _placeNodeViews();
    // Input node views are tried before output node views, and the first containing the point is
    // returned.
    Vector all = new Vector(_inputNodeViews);
    all.addAll(_outputNodeViews);
    for (int i = 0; i < all.size(); i++) {
      NodeView view = (NodeView)all.elementAt(i);
      if (view.contains(point)) {
        return view;
      }
    }
    return null;
  }

  public void setBounds(Rectangle bounds)
  {
    super.setBounds(bounds);
    // Places the node views now for the new bounds and marks them placed, so the lazy placement
    // does not run again for these bounds.
    _resetModuleViewComponents();
    _isPlaced = true;
  }

  /**
   * Places the node views if the bounds or nodes changed.  Subclasses may
   * need their own members to place them, so constructors do not place them.
   */
  protected void _placeNodeViews()
  {
    // The work runs once per change of the node list or bounds, not on every call.
    if (!_isPlaced) {
      _isPlaced = true;
      _resetModuleViewComponents();
    }
  }

  /** Builds the node views again from the nodes of the module. */
  public void updateNodeViews()
  {
    Module module = getModule();
    Vector views = new Vector();
    Enumeration enu = module.getInputNodes();
    while (enu.hasMoreElements()) {
      InputNode node = (InputNode)enu.nextElement();
      // An existing view of the same node is kept, with its selected state and display name; only
      // new nodes get new views.
      NodeView view = _find(_inputNodeViews, node);
      views.add(view != null ? view
                : new InputNodeView(node, this, _getProperties()));
    }
    _inputNodeViews = views;
    views = new Vector();
    enu = module.getOutputNodes();
    while (enu.hasMoreElements()) {
      OutputNode node = (OutputNode)enu.nextElement();
      NodeView view = _find(_outputNodeViews, node);
      views.add(view != null ? view
                : new OutputNodeView(node, this, _getProperties()));
    }
    _outputNodeViews = views;
    // The node list changed, so the next access places the views again.
    _isPlaced = false;
  }

  private NodeView _find(Vector views, Object nodeOrName)
  {
    for (int i = 0; i < views.size(); i++) {
      NodeView view = (NodeView)views.elementAt(i);
      // Matches either the same node object or, when a name is passed, a node with that name; the
      // first match in list order wins.
      if (view.getNode() == nodeOrName ||
          view.getNode().getName().equals(nodeOrName)) {
        return view;
      }
    }
    return null;
  }

  /** Returns the length of the side of the node views. */
  protected int _getNodeViewSize()
  {
    int max = _getProperties().getIntegerProperty(MAX_NODE_SIZE);
    int n = Math.max(_inputNodeViews.size(), _outputNodeViews.size());
    // With no nodes the size is the property maximum.
    if (n == 0) {
      return max;
    }
    // Leaves room for n squares with a gap of one square between and around them, then clamps to 2
    // through the maximum; height 100 with 3 nodes gives 100 / 7 = 14, clamped to 10, and height
    // 30 gives 4.
    int size = getBounds().height / (2 * n + 1);
    return Math.max(2, Math.min(max, size));
  }

  /** Returns the box inside the node views. */
  protected Rectangle _getInteriorBounds()
  {
    Rectangle b = getBounds();
    int size = _getProperties().getIntegerProperty(MAX_NODE_SIZE);
    // Reserves the maximum node size on each side, not the computed size, so the box keeps its
    // place as nodes are added; bounds (0, 0, 100, 60) with a maximum of 10 give (10, 0, 80, 60),
    // and the width never drops below zero.
    int width = Math.max(0, b.width - 2 * size);
    return new Rectangle(b.x + size, b.y, width, b.height);
  }

  /** Returns the outline of the interior, or null to draw none. */
  protected Polygon _computeInteriorShape()
  {
    Rectangle r = _getInteriorBounds();
    Polygon p = new Polygon();
    p.addPoint(r.x, r.y);
    p.addPoint(r.x + r.width, r.y);
    p.addPoint(r.x + r.width, r.y + r.height);
    p.addPoint(r.x, r.y + r.height);
    return p;
  }

  /** Places the node views on the sides of the interior. */
  protected void _resetModuleViewComponents()
  {
    Rectangle r = _getInteriorBounds();
    int size = _getNodeViewSize();
    int inX = r.x - size;
    int outX = r.x + r.width;
    // Inputs sit just left of the interior and outputs just right; orientation 3 swaps the sides,
    // and every other value keeps this layout.
    if (_getProperties().getIntegerProperty(ORIENTATION) == 3) {
      inX = r.x + r.width;
      outX = r.x - size;
    }
    _distributeVertically(_inputNodeViews, r.y, r.y + r.height, inX);
    _distributeVertically(_outputNodeViews, r.y, r.y + r.height, outX);
  }

  /** Spreads the node views evenly between startY and endY at x. */
  protected void _distributeVertically(Vector nodeViews, int startY,
                                       int endY, int x)
  {
    int size = _getNodeViewSize();
    int n = nodeViews.size();
    for (int i = 0; i < n; i++) {
      // Each view is centered in its own slice of height step; from 0 to 60 with 3 views of size
      // 10, step is 20 and the tops are 5, 25 and 45.
      double step = (endY - startY) / (double)n;
      int y = startY + (int)Math.rint(step * (i + 0.5) - size / 2.0);
      NodeView view = (NodeView)nodeViews.elementAt(i);
      view.setBounds(new Rectangle(x, y, size, size));
    }
  }

  public boolean contains(Point2D point)
  {
    return getBounds().contains(point);
  }

  public void paint(Graphics g)
  {
    _placeNodeViews();
    ViewProperties p = _getProperties();
    // A subclass returning null draws no box and no name, only the node views.
    Polygon shape = _computeInteriorShape();
    if (shape != null) {
      g.setColor(p.getColorProperty("Background color of the view element."));
      g.fillPolygon(shape);
      g.setColor(isSelected()
                 ? p.getColorProperty("Color of a selected view element.")
                 : p.getColorProperty("Foreground color of the view element."));
      g.drawPolygon(shape);
      if (isSelected()) {
        Rectangle r = shape.getBounds();
        // A second rectangle one pixel inside the outline makes a selected outline two pixels
        // thick.
        g.drawRect(r.x + 1, r.y + 1, r.width - 2, r.height - 2);
      }
      _paintName(g, shape.getBounds());
    }
    for (int i = 0; i < _inputNodeViews.size(); i++) {
      ((NodeView)_inputNodeViews.elementAt(i)).paint(g);
    }
    for (int i = 0; i < _outputNodeViews.size(); i++) {
      ((NodeView)_outputNodeViews.elementAt(i)).paint(g);
    }
  }

  private void _paintName(Graphics g, Rectangle r)
  {
    Font font = _getProperties().getFontProperty(
      "Font used to display the name of a module.");
    g.setFont(font);
    FontMetrics fm = g.getFontMetrics();
    String name = getDisplayName();
    g.setColor(_getProperties().getColorProperty(
      "Foreground color of the view element."));
    // Drawing on a child graphics clipped to the box inset by 2 pixels keeps a long name inside; x
    // and y below are relative to that child.
    Graphics clip = g.create(r.x + 2, r.y, Math.max(0, r.width - 4),
                             r.height);
    // Centers the name across the inset width; a name wider than that starts at 0 and is cut off
    // on the right.
    int x = Math.max(0, (r.width - 4 - fm.stringWidth(name)) / 2);
    // Baseline that puts the band from ascent to descent in the vertical middle of the box.
    int y = (r.height + fm.getAscent() - fm.getDescent()) / 2;
    clip.drawString(name, x, y);
    // The child graphics is created in this method, so it is disposed here.
    clip.dispose();
  }

  public String getToolTipText(Point2D mousePoint)
  {
    NodeView nodeView = getNodeViewAt(mousePoint);
    if (nodeView != null) {
      return nodeView.getToolTipText(mousePoint);
    }
    if (!contains(mousePoint)) {
      return null;
    }
    String desc = getModule().getDescription();
    // The description is added after a colon only when it is non-empty.
    return getDisplayName() + ((desc == null || desc.length() == 0)
                               ? "" : ":  " + desc);
  }
}

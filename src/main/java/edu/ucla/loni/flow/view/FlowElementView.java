package edu.ucla.loni.flow.view;

import edu.ucla.loni.flow.view.properties.ViewProperties;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

/**
 * A flow element drawn on the canvas: its bounds, display name, selection
 * state and display properties.
 */
public abstract class FlowElementView
{
  private Rectangle _bounds;
  private String _displayName = "";
  private boolean _isSelected;
  private ViewProperties _viewProperties;

  protected FlowElementView(Rectangle bounds, ViewProperties properties)
  {
    // The bounds are copied so the caller's Rectangle cannot move the view. Null gives an empty
    // Rectangle at the origin.
    _bounds = (bounds == null) ? new Rectangle() : new Rectangle(bounds);
    _viewProperties = properties;
  }

  public Rectangle getBounds()
  {
    // This is a copy, so changing it does not move the view. Use setBounds instead.
    return new Rectangle(_bounds);
  }

  public void setBounds(Rectangle bounds)
  {
    // Null bounds throw NullPointerException.
    _bounds = new Rectangle(bounds);
  }

  public String getDisplayName()
  {
    return _displayName;
  }

  public void setDisplayName(String displayName)
  {
    // Null becomes "", so getDisplayName never returns null.
    _displayName = (displayName == null) ? "" : displayName;
  }

  public boolean isSelected()
  {
    return _isSelected;
  }

  public void setSelected(boolean isSelected)
  {
    _isSelected = isSelected;
  }

  public ViewProperties getViewProperties()
  {
    return _viewProperties;
  }

  protected ViewProperties _getProperties()
  {
    return _viewProperties;
  }

  /** Returns true if the point lies on this view. */
  public boolean contains(Point2D point)
  {
    // A point on the left or top edge is inside. A point on the right or bottom edge is outside.
    return _bounds.contains(point);
  }

  public abstract void paint(Graphics g);

  /** Returns the tool tip for the point, or null if it is not on the view. */
  public String getToolTipText(Point2D mousePoint)
  {
    // This goes through contains, so a subclass that overrides contains changes where the tool tip
    // shows.
    if (contains(mousePoint)) {
      return getDisplayName();
    }
    return null;
  }
}

/*
 * Base of the drawn tree parts: it holds a bounds rectangle and display properties, and subclasses
 * paint themselves and answer tool tips.
 */
package edu.ucla.loni.dataflow.view;

import edu.ucla.loni.dataflow.view.properties.TreeElementViewProperties;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

/**
 * A part of a drawn tree (a branch or a whole tree) with its bounds.
 */
public abstract class TreeElementView
{
  private Rectangle _bounds;
  /**
   * Stored and returned as the same object, so every holder sees changes made to it.
   */
  protected TreeElementViewProperties _properties;

  protected TreeElementView(Rectangle bounds,
                            TreeElementViewProperties properties)
  {
    // Bounds are copied in and out, so rectangles passed or returned can be changed without moving
    // the element.
    _bounds = new Rectangle(bounds);
    _properties = properties;
  }

  public Rectangle getBounds()
  {
    return new Rectangle(_bounds);
  }

  public void setBounds(Rectangle bounds)
  {
    _bounds = new Rectangle(bounds);
  }

  public TreeElementViewProperties getProperties()
  {
    return _properties;
  }

  public abstract void paint(Graphics g);

  public abstract String getToolTipText(Point2D mousePoint);
}

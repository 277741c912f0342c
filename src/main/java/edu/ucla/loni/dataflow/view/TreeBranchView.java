/*
 * Draws one labelled row of a tree inside its bounds and answers tool tips over it; subclasses
 * supply the label text and the tip text through the two abstract hooks.
 */
package edu.ucla.loni.dataflow.view;

import edu.ucla.loni.dataflow.view.properties.TreeElementViewProperties;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

/**
 * One row of a drawn tree: a label.
 */
public abstract class TreeBranchView extends TreeElementView
{
  protected TreeBranchView(Rectangle bounds,
                           TreeElementViewProperties properties)
  {
    super(bounds, properties);
  }

  /** Returns the text shown on the branch. */
  protected abstract String _getText();

  /** Returns the tool tip of the branch. */
  protected abstract String _getDescription();

  public void paint(Graphics g)
  {
    Rectangle b = getBounds();
    // A row with no width or height draws nothing.
    if (b.width <= 0 || b.height <= 0) {
      return;
    }
    g.setFont(_properties.getFontProperty(
      "Font used to display a tree branch."));
    g.setColor(_properties.getColorProperty(
      "Color of the text of a tree branch."));
    FontMetrics fm = g.getFontMetrics();
    // Drawing through a copy clipped to the bounds keeps a long label inside its row; coordinates
    // in the copy start at the row's corner, so x = 1 is one pixel in.
    Graphics clip = g.create(b.x, b.y, b.width, b.height);
    // Centres the text: height 16, ascent 11 and descent 3 give a baseline at (16 + 11 - 3) / 2 =
    // 12.
    int y = (b.height + fm.getAscent() - fm.getDescent()) / 2;
    clip.drawString(_getText(), 1, y);
    clip.dispose();
  }

  public String getToolTipText(Point2D mousePoint)
  {
    // Null means the point lies outside this row.
    if (getBounds().contains(mousePoint)) {
      return _getDescription();
    }
    return null;
  }
}

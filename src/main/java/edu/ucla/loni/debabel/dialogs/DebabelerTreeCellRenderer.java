package edu.ucla.loni.debabel.dialogs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The renderer of the Debabeler's trees (e.g. the processor palette).
 */
public class DebabelerTreeCellRenderer extends DefaultTreeCellRenderer
{
  /**
   * One icon is shared by all uses. It is an 8-pixel dot inset 2 pixels in a 12-by-12 box, which
   * leaves 2 pixels free on each side.
   */
  private static final Icon PURPLE_DOT = new Icon() {
      public void paintIcon(Component c, Graphics g, int x, int y)
      {
        g.setColor(new Color(128, 0, 160));
        g.fillOval(x + 2, y + 2, 8, 8);
      }

      public int getIconWidth()
      {
        return 12;
      }

      public int getIconHeight()
      {
        return 12;
      }
    };

  /** Returns the icon of a leaf (a small purple dot). */
  public static Icon getPurpleDotIcon()
  {
    return PURPLE_DOT;
  }
}

/*
 * Paints a Swing tool tip's text as separate lines split at newlines and sizes the tip to fit
 * them; paint and getPreferredSize both split through _lines, so they agree on the line count.
 */
package edu.ucla.loni.debabel.util;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.plaf.basic.BasicToolTipUI;

/**
 * Draws a tool tip whose text has several lines (split at '\n').
 */
public class MultiLineToolTipUI extends BasicToolTipUI
{
  private static String[] _lines(JComponent c)
  {
    String text = ((JToolTip)c).getTipText();
    // Null text yields no lines, so nothing is drawn and the preferred size is 6 by 4.
    return (text == null) ? new String[0] : text.split("\n");
  }

  public void paint(Graphics g, JComponent c)
  {
    FontMetrics fm = c.getFontMetrics(c.getFont());
    g.setColor(c.getForeground());
    String[] lines = _lines(c);
    for (int i = 0; i < lines.length; i++) {
      // Each baseline sits one font height below the previous one, after a 2-pixel top margin; the
      // x of 3 matches half the 6-pixel width padding.
      g.drawString(lines[i], 3, fm.getAscent() + 2 + i * fm.getHeight());
    }
  }

  public Dimension getPreferredSize(JComponent c)
  {
    FontMetrics fm = c.getFontMetrics(c.getFont());
    String[] lines = _lines(c);
    int width = 0;
    for (int i = 0; i < lines.length; i++) {
      width = Math.max(width, fm.stringWidth(lines[i]));
    }
    return new Dimension(width + 6, fm.getHeight() * lines.length + 4);
  }
}

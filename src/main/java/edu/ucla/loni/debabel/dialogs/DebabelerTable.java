/*
 * A JTable styled from the shared PropertyManager, whose font, header font, row height and
 * foreground color are read once when the table is built.
 */
package edu.ucla.loni.debabel.dialogs;

import edu.ucla.loni.debabel.events.PropertyManager;

import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.TableModel;

/**
 * A table in the fonts and colors of the Debabeler.
 */
public class DebabelerTable extends JTable
{
  public DebabelerTable(TableModel model)
  {
    super(model);
    PropertyManager pm = PropertyManager.getInstance();
    Font font = pm.getFontProperty("Font used to display text.");
    setFont(font);
    getTableHeader().setFont(font);
    // Row height is the font's line height plus 4 pixels of padding.
    setRowHeight(getFontMetrics(font).getHeight() + 4);
    setForeground(pm.getColorProperty("Foreground color."));
    putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
  }
}

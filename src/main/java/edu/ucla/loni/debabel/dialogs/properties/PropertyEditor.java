/*
 * A modal dialog that shows every property of the PropertyManager as a Group / Property / Value
 * row, with only the value column editable. The list of group and property names is built once,
 * when the dialog opens. Values are read live from the manager each time a cell is drawn and are
 * written straight back on each edit, with no apply or undo step. Closing only disposes the
 * dialog.
 */
package edu.ucla.loni.debabel.dialogs.properties;

import edu.ucla.loni.debabel.dialogs.DebabelerTable;
import edu.ucla.loni.debabel.events.PropertyManager;
import edu.ucla.loni.flow.view.properties.ViewProperties;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.AbstractTableModel;

/**
 * Edits the properties of the PropertyManager, one row each; values are
 * typed as text (colors and sizes as comma separated numbers, fonts as
 * "name,style,size").  A value that cannot be read is left unchanged.
 */
public class PropertyEditor extends JDialog implements ActionListener
{
  public PropertyEditor(String title, Frame parent)
  {
    super(parent, title, true);
    // Each row is a two-element array {group, property name}; properties added to the manager
    // later appear only when the dialog is reopened.
    final Vector rows = new Vector();
    final PropertyManager manager = PropertyManager.getInstance();
    Iterator groups = manager.getGroupNames();
    while (groups.hasNext()) {
      String group = (String)groups.next();
      Iterator names = manager.getViewProperties(group).getPropertyNames();
      while (names.hasNext()) {
        rows.add(new String[] {group, (String)names.next()});
      }
    }
    AbstractTableModel model = new AbstractTableModel() {
        public int getRowCount()
        {
          return rows.size();
        }

        public int getColumnCount()
        {
          return 3;
        }

        public String getColumnName(int c)
        {
          return new String[] {"Group", "Property", "Value"}[c];
        }

        public boolean isCellEditable(int r, int c)
        {
          return c == 2;
        }

        public Object getValueAt(int r, int c)
        {
          String[] row = (String[])rows.elementAt(r);
          // Columns 0 and 1 come straight from the row array.
          if (c < 2) {
            return row[c];
          }
          return ViewProperties.toText(
            manager.getViewProperties(row[0]).getProperty(row[1]));
        }

        public void setValueAt(Object value, int r, int c)
        {
          String[] row = (String[])rows.elementAt(r);
          ViewProperties p = manager.getViewProperties(row[0]);
          try {
            p.setProperty(row[1], ViewProperties.valueOf(
              String.valueOf(value), p.getProperty(row[1])));
          }
          catch (Exception e) {
            // A value that cannot be read leaves the property unchanged.
          }
          // Fired even when parsing failed, so the cell redraws the unchanged value instead of the
          // rejected text.
          fireTableCellUpdated(r, c);
        }
      };
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(new JScrollPane(new DebabelerTable(model)),
                         BorderLayout.CENTER);
    JPanel buttons = new JPanel();
    JButton close = new JButton("Close");
    close.addActionListener(this);
    buttons.add(close);
    getContentPane().add(buttons, BorderLayout.SOUTH);
    setSize(700, 500);
    setLocationRelativeTo(parent);
    // Being modal, the constructor blocks here until Close disposes the dialog.
    setVisible(true);
  }

  public void actionPerformed(ActionEvent e)
  {
    dispose();
  }
}

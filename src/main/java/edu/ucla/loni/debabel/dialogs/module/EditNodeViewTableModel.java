/*
 * A three-column table model over a list of node views: column 0 is an editable display name, and
 * columns 1 and 2 show the node's name and formatted type. setNodeViews snapshots the views and
 * their current display names into two parallel vectors. Edits through setValueAt change only the
 * copied names, never the node views, until a caller reads them back with getDisplayName.
 */
package edu.ucla.loni.debabel.dialogs.module;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.Node;
import edu.ucla.loni.flow.Restriction;
import edu.ucla.loni.flow.view.NodeView;
import edu.ucla.loni.flow.view.ViewData;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * A table of node views: the display name (editable), the node name and its
 * type.  Edited display names are kept here until the caller applies them.
 */
public class EditNodeViewTableModel extends AbstractTableModel
{
  private static final String[] COLUMNS = {"Display Name", "Node", "Type"};

  private Vector _nodeViews = new Vector();
  private Vector _displayNames = new Vector();

  public void setNodeViews(Vector nodeViews)
  {
    // Copying the vector keeps later changes to the caller's vector from shifting the rows.
    _nodeViews = new Vector(nodeViews);
    _displayNames = new Vector();
    for (int i = 0; i < _nodeViews.size(); i++) {
      // Row i of _displayNames always pairs with row i of _nodeViews.
      _displayNames.add(((NodeView)_nodeViews.elementAt(i)).getDisplayName());
    }
    fireTableDataChanged();
  }

  public Node getNode(int rowIndex)
  {
    return ((NodeView)_nodeViews.elementAt(rowIndex)).getNode();
  }

  public String getDisplayName(int rowIndex)
  {
    return (String)_displayNames.elementAt(rowIndex);
  }

  /** Returns the restriction of an input node, or null. */
  public Restriction getRestriction(int rowIndex)
  {
    Node node = getNode(rowIndex);
    if (node instanceof InputNode) {
      return ((InputNode)node).getRestriction();
    }
    return null;
  }

  /**
   * indexOf compares with equals and gives -1 for a view that is not in the table.
   */
  protected int _getRowIndex(NodeView nodeView)
  {
    return _nodeViews.indexOf(nodeView);
  }

  public int getRowCount()
  {
    return _nodeViews.size();
  }

  public int getColumnCount()
  {
    return COLUMNS.length;
  }

  public String getColumnName(int columnIndex)
  {
    return COLUMNS[columnIndex];
  }

  public Class getColumnClass(int columnIndex)
  {
    return String.class;
  }

  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    return columnIndex == 0;
  }

  public Object getValueAt(int rowIndex, int columnIndex)
  {
    if (columnIndex == 0) {
      return getDisplayName(rowIndex);
    }
    if (columnIndex == 1) {
      return getNode(rowIndex).getName();
    }
    // Any column other than 0 and 1 is treated as the type column.
    return ViewData.getFormattedName(getNode(rowIndex).getType());
  }

  public void setValueAt(Object newValue, int rowIndex, int columnIndex)
  {
    // A null value is ignored, so the cell keeps its old name.
    if (columnIndex == 0 && newValue != null) {
      _displayNames.setElementAt(newValue.toString(), rowIndex);
      fireTableCellUpdated(rowIndex, columnIndex);
    }
  }
}

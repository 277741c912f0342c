package edu.ucla.loni.debabel.dialogs.module;

import edu.ucla.loni.flow.view.NodeView;

import java.util.Vector;

/**
 *  EditNodeViewTableModel with isVisible fields.
 */
public class VisibleEditNodeViewTableModel extends EditNodeViewTableModel {

  ////////////////////////////////////////////////////////////////////
  ////                          public methods
  /**
   * Set the NodeViews to edit.
   * The NodeView's names and descriptions will be changeable, and the NodeViews
   * will not be removable.
   */
  public void setNodeViews(Vector nodeViews) {
    //Initialize the _isVisible array.
    _isVisible = new boolean[nodeViews.size()];
    // The flags are sized to the new rows before the superclass takes them, and every row starts
    // as not visible.
    super.setNodeViews(nodeViews);
  }

  /**
   * Set the visibility of the NodeView.
   */
  public void setVisibility(NodeView nodeView,boolean isVisible) {
    int rowIndex = _getRowIndex(nodeView);
    _isVisible[rowIndex] = isVisible;
  }

  //////////////////////////////////////////////////////////////////////////
  ////                    public methods from TableModel                ////

  /**
   * Return whether the NodeView is visible.
   */
  public boolean isVisible(int rowIndex) {
    return _isVisible[rowIndex];
  }

  /**
   * Return the column count.
   */
  public int getColumnCount() {
    // Column 0 is the visibility column, so every superclass column shifts right by one. Column 2
    // here is superclass column 1, which is why each delegating call subtracts 1.
    return super.getColumnCount() + 1;
  }

  /**
   * Return the column name for the given index.
   */
  public String getColumnName(int columnIndex) {
    if(columnIndex == 0) {
      return "Is Visible";
    }
    return super.getColumnName(columnIndex - 1);
  }

  /**
   * Return the column class for the given index.
   */
  public Class getColumnClass(int columnIndex) {
    if(columnIndex == 0) {
      return Boolean.class;
    } else {
      return super.getColumnClass(columnIndex - 1);
    }
  }

  /**
   * Return whether the given cell is editable.
   */
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    if(columnIndex == 0) {
      return true;
    } else {
      return super.isCellEditable(rowIndex,columnIndex - 1);
    }
  }

  /**
   * Return the value at the given indices.
   */
  public Object getValueAt(int rowIndex, int columnIndex) {
    if(columnIndex == 0) {
      return new Boolean(_isVisible[rowIndex]);
    } else {
      return super.getValueAt(rowIndex,columnIndex - 1);
    }
  }

  /**
   * Set the value at the given indices.
   */
  public void setValueAt(Object newValue, int rowIndex, int columnIndex) {
    if(columnIndex == 0) {
      //Set the isVisible value.
      if(newValue instanceof Boolean) {
        // Values that are not Boolean are ignored without any event. The event uses this model's
        // column index, 0.
        _isVisible[rowIndex] = ((Boolean)newValue);
        fireTableCellUpdated(rowIndex,columnIndex);
      }
    } else{
      super.setValueAt(newValue,rowIndex,columnIndex - 1);
    }
  }

  //////////////////////////////////////////////////////////////////////////
  ////                       private variables                          ////

  private boolean[] _isVisible = new boolean[0];
}

package edu.ucla.loni.ice.viewer.util;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/**
 * A <code>SpinnerCellEditor</code> is-a <code>javax.swing.table.TableCellEditor
 * </code> using a <code>javax.swing.JSpinner</code>.
 *
 * Every change of the spinner value is written directly to the table model.
 */

public class SpinnerCellEditor extends AbstractCellEditor implements ChangeListener,
        TableCellEditor {

  /**
   * The spinner that we return as our editor.
   */
  private JSpinner _spinner;

  /**
   * The TableModel of the last table we were used to edit.
   */
  private TableModel _lastTableModel;

  /**
   * The row index of the last table cell that we were used to edit.
   */
  private int _lastRowIndex;

  /**
   * The column index of the last table cell that we were used to edit.
   */
  private int _lastColumnIndex;

  /**
   * Constructs a <code>SpinnerCellEditor</code> having the specified range of values.
   *
   * @param min the minimum value below which we won't decrement.
   * @param max the maximum value above which we won't increment.
   * @param incr the value by which we increment or decrement.
   */
  public SpinnerCellEditor(int min, int max, int incr) {
    // The spinner starts at min; the model keeps values within min and max.
    SpinnerNumberModel model = new SpinnerNumberModel(min, min, max, incr);
    _spinner = new JSpinner(model);
    // Each spinner change is written to the model at once instead of waiting for stopCellEditing.
    _spinner.addChangeListener(this);
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.swing.CellEditor#getCellEditorValue()
   */
  public Object getCellEditorValue() {
    return _spinner.getValue();
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.swing.table.TableCellEditor# getTableCellEditorComponent (javax.swing.JTable,
   * java.lang.Object, boolean, int, int)
   */
  public Component getTableCellEditorComponent(final JTable table, Object value,
          boolean isSelected, int row, int column) {
    // The target cell is saved before setValue, because setValue fires stateChanged and writes the
    // value to this cell.
    _lastTableModel = table.getModel();
    _lastRowIndex = row;
    _lastColumnIndex = column;
    // The value must be a number the model accepts, or JSpinner throws IllegalArgumentException.
    _spinner.setValue(value);
    return _spinner;
  }

  /*
   * (non-Javadoc)
   *
   * @see javax.swing.event.ChangeListener# stateChanged (javax.swing.event.ChangeEvent)
   */
  public void stateChanged(ChangeEvent e) {
    // Changes before the first edit have no target and are dropped; after that, writes go to the
    // last cell edited even once editing has ended.
    if (_lastTableModel != null)
      _lastTableModel.setValueAt(_spinner.getValue(), _lastRowIndex, _lastColumnIndex);
  }
}

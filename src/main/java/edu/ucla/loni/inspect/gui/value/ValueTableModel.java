/*
 * Single-column, read-only table model that flattens metadata elements into rows. The cache
 * supplies cumulative row counts, one per element index. getRowCount returns the final total, and
 * getValueAt finds the segment holding a row and reads that element's value at the row's offset
 * inside the segment.
 */
package edu.ucla.loni.inspect.gui.value;

import edu.ucla.loni.inspect.metadata.CacheCount;
import edu.ucla.loni.inspect.metadata.MetaData;
import edu.ucla.loni.inspect.metadata.MetaDataCache;
import edu.ucla.loni.inspect.metadata.MetaDataElement;
import edu.ucla.loni.inspect.metadata.MetaDataIndex;

import javax.swing.table.AbstractTableModel;

import org.apache.commons.lang.StringUtils;

public class ValueTableModel extends AbstractTableModel {

  public static final String[] COLUMN_NAMES = {"Value"};
  public static final int VALUE_COLUMN_INDEX = 0;

  private static final String _BLANK = "";
  /**
   * Shown when the element is missing, or when it has fewer values than its segment has rows.
   */
  private static final String _EMPTY = "<NO DATA>";

  private MetaData _data;
  private MetaDataCache _cache;

  public ValueTableModel(MetaData data, MetaDataCache cache) {
    _data = data;
    _cache = cache;
  }

  /*
   * (non-Javadoc)
   * @see javax.swing.table.TableModel#getColumnCount()
   */
  @Override
  public int getColumnCount() {
    return COLUMN_NAMES.length;
  }

  /*
   * (non-Javadoc)
   * @see javax.swing.table.TableModel#getRowCount()
   */
  @Override
  public int getRowCount() {
    if (_cache == null) {
      return 0;
    }

    // The counts are cumulative, so the last one is the total number of rows.
    CacheCount[] cacheCounts = _cache.getValueOffsets();

    if (cacheCounts == null || cacheCounts.length == 0) {
      return 0;
    } else {
      return cacheCounts[cacheCounts.length - 1].getCount();
    }
  }

  /*
   * (non-Javadoc)
   * @see javax.swing.table.TableModel#getValueAt(int, int)
   */
  @Override
  public Object getValueAt(int rowIndex, int columnIndex) {
    Object retVal = _BLANK;
    if (columnIndex == VALUE_COLUMN_INDEX) {
      CacheCount[] cacheCounts = _cache.getValueOffsets();
      int tagOffset = 0;
      int rowCount = 0;
      // Each entry spans rows from the previous count up to, but not including, its own count.
      // Example: counts [3, 5] map rows 0-2 to the first index and rows 3-4 to the second, with
      // value indices 0-1.
      for (int i = 0; i < cacheCounts.length; i++) {
        tagOffset = rowCount;
        rowCount = cacheCounts[i].getCount();
        if ((rowIndex >= tagOffset) && (rowIndex < rowCount)) {
          MetaDataIndex index = cacheCounts[i].getIndex();
          MetaDataElement element = _data.getElement(index);
          if (element == null) {
            return _EMPTY;
          }
          int valueIndex = rowIndex - tagOffset;
          if (valueIndex >= element.getNumberOfValues()) {
            return _EMPTY;
          }
          String value = element.getValueAt(valueIndex);
          // Values that are null or only whitespace are shown as an empty cell.
          if (StringUtils.isBlank(value)) {
            value = _BLANK;
          }
          return value;
        }
      }
    }

    // Other columns, and rows outside every segment, show an empty string.
    return retVal;
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return false;
  }

  /**
   * Replaces the data and refires, so the view reloads every row against the current offsets.
   */
  public void setData(MetaData data) {
    _data = data;
    fireTableDataChanged();
  }
}

package edu.ucla.loni.inspect.gui.index;

import edu.ucla.loni.inspect.metadata.CacheCount;
import edu.ucla.loni.inspect.metadata.MetaDataCache;

import javax.swing.table.AbstractTableModel;

/**
 * @desc Table model for the source set index display.
 */
public class IndexTableModel extends AbstractTableModel {
    /**
     * stores the column names.
     */
    public static final String[] COLUMN_NAMES = {"Name", "Description"};
    
    /**
     * the column index for name.
     */
    public static final int NAME_COLUMN_INDEX = 0;
    
    /**
     * the column index for description.
     */
    public static final int DESCRIPTION_COLUMN_INDEX = 1;
    
    /**
     * stores all the meta data information and GUI status. 
     */
    private MetaDataCache _cache;
    
    /**
     * constructor.
     * 
     * @param cache stores all the meta data information and GUI status.
     */
    public IndexTableModel(MetaDataCache cache) {
        _cache = cache;
    }

    /**
     * @return the column name at the given column index.
     * 
     * @see javax.swing.table.AbstractTableModel#getColumnName(int)
     */
    public String getColumnName(int column) {
        // Any index at or beyond the column count gives a null name.
        if (column < getColumnCount()) {
            return COLUMN_NAMES[column];
        }
        else {
            return null;
        }
    }
    
    /**
     * this table is never editable.
     * @return false
     * 
     * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }
    
    /**
     * @return the number of columns, i.e., 2.
     * @see javax.swing.table.AbstractTableModel#getColumnCount()
     */
    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    /**
     * @return the last count, i.e., the total number of rows.
     * @see javax.swing.table.AbstractTableModel#getRowCount()
     */
    public int getRowCount() {
        CacheCount[] cacheCounts = _cache.getValueOffsets();
        if (cacheCounts == null || cacheCounts.length == 0) {
            return 0;
        }
        // The offsets are running totals, so the last entry's count is the total number of rows. A
        // null or empty array gives 0 rows.
        return cacheCounts[cacheCounts.length - 1].getCount();
    }

    /**
     * @return the name or description value at the given row and column.
     * @see javax.swing.table.AbstractTableModel#getValueAt(int, int)
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        // caches to store the meta data indexes.
        CacheCount[] cacheCounts = _cache.getValueOffsets();
        
        //initialize the begin position and end position.
        int lastOffset = 0;
        // Entry i covers rows from the previous count up to, but not including, its own count.
        // With counts 3 and 7, rows 0 and 3 show a name and description, and rows 1, 2, 4, 5 and 6
        // are blank.
        int valueOffset = 0;
        // Search the counts for the one whose index range holds this row.
        for (int i = 0; i < cacheCounts.length; i++) {
            lastOffset = valueOffset;
            valueOffset = cacheCounts[i].getCount();
            if (rowIndex == lastOffset) { //Check whether begin position is equal to the row index.
                // Column 0 gives the name. Every other column gives the description.
                if (columnIndex == NAME_COLUMN_INDEX){ // begin position is equal to the row index, return name.
                    return cacheCounts[i].getIndex().getName();
                }
                
                //begin position is equal to the row index, return description.
                return cacheCounts[i].getIndex().getDescription();
            } else if (lastOffset < rowIndex && rowIndex < valueOffset) {
                //row index is bigger than begin position but less than end position,
                //return an empty string.
                return "";
            }
        }
        // Rows at or past the last count are blank.
        return "";
    }
}

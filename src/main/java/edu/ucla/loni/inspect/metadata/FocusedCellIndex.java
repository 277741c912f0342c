package edu.ucla.loni.inspect.metadata;

/**
 ** The class which contains the index of the focused table cell.
 **/
public class FocusedCellIndex {

    /**
     ** Row index in the table
     **/
    private int _rowIndex;
    /**
     ** Colunn index in the table
     **/
    private int _columnIndex;

    /**
     * Holds the hash code of the table that owns the focus. A reader compares it with its own
     * table's hashCode before using the row and column.
     */
    private int _tableHashCode;
    /**
     ** Constructor for creating a FocusedCellIndex.
     **/
    public FocusedCellIndex() {
	// A value of -1 means no cell or table has been recorded yet.
	_rowIndex = -1;
	_columnIndex = -1;
	_tableHashCode = -1;
    }
    /**
     ** Returns column index in the table
     ** @return int column index in the table.
     **/
    public int getColumnIndex() {
	return _columnIndex;
    }
    /**
     ** Method which sets the column index in the table.
     ** @param index int column index in the table to set
     **/
    public void setColumnIndex(int index) {
	_columnIndex = index;
    }
    /**
     ** Returns row index in the table
     ** @return int row index in the table.
     **/
    public int getRowIndex() {
	return _rowIndex;
    }
    /**
     ** Method which sets the row index in the table.
     ** @param index int row index in the table to set
     **/
    public void setRowIndex(int index) {
	_rowIndex = index;
    }
    public int getTableHashCode() {
	return _tableHashCode;
    }
    public void setTableHashCode(int hashCode) {
	_tableHashCode = hashCode;
    }
}

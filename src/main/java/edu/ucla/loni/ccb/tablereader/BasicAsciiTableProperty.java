package edu.ucla.loni.ccb.tablereader;

import edu.ucla.loni.ccb.tablereader.exception.TableReaderException;
import edu.ucla.loni.ccb.tablereader.formatter.AsciiTable;
import edu.ucla.loni.ccb.tablereader.formatter.AsciiTableFormatter;

import java.io.IOException;
import java.util.Vector;

/**
 * Base for tables whose size, header and first column are filled once by _init() when the object
 * is built. Subclasses read cells through the inherited reader 'in'.
 */
public abstract class BasicAsciiTableProperty extends AsciiTable {
	
	/**
	 * Count of lines read by _init(), including the header line when there is one.
	 */
	protected int _rowSize;
	/**
	 * Taken from the header when present, otherwise from the first data line. It includes the
	 * index column if the table has one.
	 */
	protected int _columnSize;
	protected Vector<String> _header = null;
	protected Vector<String> _firstColumn = null;

	public BasicAsciiTableProperty(String inputFile, AsciiTableFormatter formatter) 
	throws IllegalArgumentException,
	       TableReaderException {
		
		super(inputFile, formatter);
		// Runs after super() so the reader and formatter are already set up, but before any
		// subclass constructor body has run. _init() reads to the end and closes the reader, so
		// it is opened again for the read methods.
		_init();
		setup(inputFile, formatter, null);
	}
	
	public BasicAsciiTableProperty(String inputFile, AsciiTableFormatter formatter, String tableName)
	throws IllegalArgumentException, TableReaderException, IOException {
		
		super(inputFile, formatter, tableName);
		_init();
		setup(inputFile, formatter, tableName);
	}
	
	/**
	 * This function returns the number of rows in the table. 
	 */
	public int getRowSize() {
		
		return _rowSize;
	}

	/**
	 * This function returns the number of columns in the table.
	 */
	public int getColumnSize() {
		
		return _columnSize;
	}

	/**
	 * This function returns the list of header of table. If the table does not include
	 * the header, it returns null;
	 */
	public Vector<String> getHeader() {
		
		return _header;
	}

	/**
	 * This function returns the list of first column of table. If the table does not include
	 * the index column, it returns null;
	 */
	public Vector<String> getFirstColumn() {
		
		return _firstColumn;
	}
	
	/**
	 * This function reads one data set at (row, col).
	 * @param rowIndex row index, stating 1
	 * @param colIndex col index, stating 1
	 */
	public abstract String[] readDataAt(int rowIndex, int colIndex) 
	throws TableReaderException;
	
	/**
	 * This function reads a column base on index. The first column has index value 1, and
	 * n column has index n. The outside vector array has the size of row.
	 */
	public abstract String[][] readColumn(int index) 
	throws TableReaderException;
	
	
	/**
	 * This function reads a row base on row index. The first row has index value 1, and the
	 * n row has index n. The first dimension of outside array has the size of column. The 
	 * second dimension of array has the size of data set on a given (n, m)
	 */
	public abstract String[][] readRow(int index) 
	throws TableReaderException;
	
	/**
	 * This function reads all data in the table. The return value is a three-dimension array.
	 * The outside array has the size of row. The second demension has the size of column. The
	 * third dimension has the size of space. 
	 */
	public abstract String[][][] readAll() 
	throws TableReaderException;
	
	/**
	 * Must fill _rowSize, _columnSize and, where present, _header and _firstColumn. It is called
	 * from every constructor.
	 */
	protected abstract void _init()
    throws TableReaderException;
	
}

/*
 * Holds the layout settings that StandardAsciiTable reads: whether the first line is a header,
 * whether the first column is an index column, the separator between columns, and the separator
 * between values inside one cell. Both flags default to false, and the separators default to a tab
 * and a single space.
 */
package edu.ucla.loni.ccb.tablereader;

import edu.ucla.loni.ccb.tablereader.formatter.AsciiTableFormatter;

public class StandardTableFormatter extends AsciiTableFormatter {
	
	/**
	 * StandardAsciiTable passes both separators to StringTokenizer, so each character in them is a
	 * delimiter and adjacent delimiters count as one.
	 */
	public static final String COLUMN_ELEMENT_SEPARATOR = " ";
	public static final String COLUMN_SEPARATOR = "\t";
	
	private boolean _hasHeader = false;
	private boolean _hasFirstColumn = false;
	public String _columnElementSeparator = COLUMN_ELEMENT_SEPARATOR; 
	public String _columnSeparator = COLUMN_SEPARATOR;

	
	public StandardTableFormatter(TableFormats tableFormat) 
	throws IllegalArgumentException {
		
		super(tableFormat);
	}
	
	/**
	 * Sets all four settings at once, and the separators are stored exactly as given.
	 */
	public StandardTableFormatter(TableFormats tableFormat, 
			                      boolean hasHeader, 
			                      boolean hasFirstColumn,
			                      String colElmSeparator,
			                      String colSeparator)
	throws IllegalArgumentException {
		
		super(tableFormat);
		_hasHeader = hasHeader;
		_hasFirstColumn = hasFirstColumn;
		_columnElementSeparator = colElmSeparator;
		_columnSeparator = colSeparator;
	}
	
	
	public boolean getHasHeader() {
		
		return _hasHeader;
	}
	
	public void setHasHeader(boolean hasHeader) {
		
		_hasHeader = hasHeader;
	}
	
	public boolean getHasFirstColumn() {
		
		return _hasFirstColumn;
	}
	
	public void setHasFirstColumn(boolean hasFirstColumn) {
		
		_hasFirstColumn = hasFirstColumn;
	}
	
	public String getColumnElmentSeparator() {
		
		return _columnElementSeparator;
	}
	
	public void setColumnElmentSeparator(String space) {
		
		_columnElementSeparator = space;
	}
	
	public String getColumnSeparator() {
		
		return _columnSeparator;
	}
	
	public void setColumnSeparator(String space) {
		
		_columnSeparator = space;
	}
}

/*
 * Reads a delimited text table whose layout comes from a StandardTableFormatter, and returns one
 * cell, a row, a column or the whole table as string arrays, with each cell split into its values.
 * The base constructor calls _init, which makes one pass over the file to count rows and columns
 * and collect the header and the index column, then closes the reader; the base constructor then
 * reopens it through setup. The row and column totals from _init include the header line and the
 * index column, so each read method subtracts these itself.
 */
package edu.ucla.loni.ccb.tablereader;

import edu.ucla.loni.ccb.tablereader.exception.TableReaderException;
import edu.ucla.loni.ccb.tablereader.formatter.AsciiTableFormatter;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Reads a tab-separated table in which one cell may hold several values split by a second
 * separator. Each read method runs through the shared reader 'in' from the start of the file and
 * then opens it again, so the next read starts from the top as well.
 */
public class StandardAsciiTable extends BasicAsciiTableProperty {
	
	/**
	 * Typed view of the base class's _formatter. Both constructors set it only after super() has
	 * returned.
	 */
	private StandardTableFormatter _standardFormatter = null;
	
	/**
	 * Passed to setup by each read method to reopen the file. It is assigned only after super()
	 * returns.
	 */
	private String _inputFile = null;
	
	public StandardAsciiTable(String inputFile, AsciiTableFormatter formatter)
	throws IllegalArgumentException,
	       TableReaderException{
		
		super(inputFile, formatter);
		// The base constructor passes its own inputFile argument to setup, so this field is needed
		// only by the later read methods.
		_inputFile = inputFile;
		if(_formatter instanceof StandardTableFormatter) {
			_standardFormatter = (StandardTableFormatter) _formatter;
		}
		else {
			throw new IllegalArgumentException("TableFormatter should be instance of "
					                        + "StandardTableFormatter.");
		}
	}
	
	public StandardAsciiTable(String inputFile, AsciiTableFormatter formatter, String tableName)
	throws IllegalArgumentException, TableReaderException, IOException {
		
		super(inputFile, formatter, tableName);
		_inputFile = inputFile;
		// super() has run _init(), which already checked the formatter type.
		_standardFormatter = (StandardTableFormatter) _formatter;
	}

	/**
	 * Builds a [data rows][data columns][values] array whose first two sizes are the _init totals
	 * less the header line and the index column. Each line is split on the column separator, its
	 * leading index token is dropped, and each remaining cell is split on the element separator.
	 * For example, with an index column, a tab and a space, the line r1, a b, c becomes
	 * {{"a","b"},{"c"}}.
	 */
	public String[][][] readAll() 
	throws TableReaderException {
		
		int rowSize = getRowSize();
		if(_standardFormatter.getHasHeader()) {
			rowSize--;
			try {
			    // Consumes the header line, so the loop below starts at the first data row.
			    in.readLine();
			}
			catch(IOException ie) {
				throw new  TableReaderException("Fail to read header from the table.");
			}
		}
		int colSize = getColumnSize();
		if(_standardFormatter.getHasFirstColumn()) {
			colSize--;
		}
		String[][][] data = new String[rowSize][colSize][];
		
		String line = null;
		int row = 0;
		try {
			while((line = in.readLine()) != null) {
				StringTokenizer token = new StringTokenizer(line, _standardFormatter.getColumnSeparator());
				// The cell loop runs over this line's own token count, not over colSize.
				int size = token.countTokens();
				if(_standardFormatter.getHasFirstColumn()) {
					if(token.hasMoreTokens()) {
						token.nextToken();
						size--;
					}
					else {
						// An empty line has no tokens, so when an index column is expected it ends
						// the read here.
						throw new TableReaderException("Header does not exist.");
					}
				}
				//each data set
				int col = 0;
				for(int index = 0; index < size; index++) {
					//each data in each set
					String cell = null;
					if(token.hasMoreTokens()) {
						cell = token.nextToken();
					}
					else {
						throw new TableReaderException("Fail to read line " + (row+1));
					}
					StringTokenizer dataSet 
					    = new StringTokenizer(cell, _standardFormatter.getColumnElmentSeparator());
					int elmIndex = 0;
					// The array is sized from the token count before it is filled, so elmIndex
					// ends exactly at its length.
					String[] cellData = new String[dataSet.countTokens()];
					while(dataSet.hasMoreTokens()) {
						cellData[elmIndex++] = dataSet.nextToken();
					}
					data[row][col] = cellData;
					col++;
				}
				row++;
			}
			// Closing the reader and calling setup leaves it at the top of the file for the next
			// call.
			in.close();
			setup(_inputFile, _formatter, _tableName);
			return data;
		}
		catch(IOException ie) {
			throw new TableReaderException("Fail to read row " + (row+1));
		}
	}

	
	/**
	 * index counts from 1 over every token of a line, so when the table has an index column, index
	 * 1 returns that column and the data columns start at 2. The result has one entry per data
	 * line, each being the chosen cell split on the element separator.
	 */
	public String[][] readColumn(int index)
	throws TableReaderException {
		
		if(index > getColumnSize()) {
			throw new TableReaderException("Column index " + index 
				                        + " is bigger than row size.");
		}
		int rowSize = getRowSize();
		if(_standardFormatter.getHasHeader()) {
			try {
			    in.readLine();
			    // Reduced only after the header line has been consumed, so the result has one slot
			    // per data line.
			    rowSize--;
			}
			catch(IOException ie) {
				throw new  TableReaderException("Fail to read header from the table.");
			}
		}
		
		String line = null;
		int rowNumber = 0;
		String[][] data = new String[rowSize][];
		try {
			while((line = in.readLine()) != null) {
				StringTokenizer token = new StringTokenizer(line, _standardFormatter.getColumnSeparator());
				String cellData = null;
				int colNumber = 1;
				while(token.hasMoreTokens()) {
					cellData = token.nextToken();
					// colNumber is compared before it is increased, so the loop stops on the token
					// whose 1-based position equals index.
					if(colNumber++ == index) {
						break;
					}
				}
				StringTokenizer cell = new StringTokenizer(cellData, _standardFormatter.getColumnElmentSeparator());
				String[] temp = new String[cell.countTokens()];
				int elm = 0;
				while(cell.hasMoreTokens()) {
					temp[elm++] = cell.nextToken();
				}
				data[rowNumber++] = temp;
			}
		}
		catch(IOException e) {
			throw new TableReaderException("Fail to read line " + (rowNumber+1));
		}
		
		try {
			in.close();
			setup(_inputFile, _formatter, _tableName);
		}
		catch(IOException e) {
			throw new TableReaderException("Fail to close input stream.");
		}
		return data;
	}

	
	/**
	 * row and col count from 1 over data rows and data columns, not counting the header or the
	 * index column. For example, with a header and an index column, row 2 and col 1 reads the
	 * header and two data lines, drops the index token of the second line and splits its next
	 * token.
	 */
	public String[] readDataAt(int row, int col)
	throws TableReaderException {
		
		// These checks compare against totals without the header line and the index column.
		if(row > getRowSize() - (_standardFormatter.getHasHeader() ? 1 : 0)) {
			throw new TableReaderException("Row index " + row 
					                     + " is bigger than row size.");
		}
		if(col > getColumnSize() - (_standardFormatter.getHasFirstColumn() ? 1 : 0)) {
			throw new TableReaderException("Column index " + col 
                                        + " is bigger than column size.");
		}
		
		if(_standardFormatter.getHasHeader()) {
			try {
			   in.readLine();
			}
			catch(IOException ie) {
				throw new  TableReaderException("Fail to read header from the table.");
			}
		}
		
		String line = null;
		int count = 1;
		// The post-increment runs the loop row times, so line ends as the row-th data line.
		while(count++ <= row) {
			try {
				line = in.readLine();
			}
			catch(IOException e) {
				throw new TableReaderException("Fail to read row " + count);
			}
		}
		
		count = 1;
		StringTokenizer token = new StringTokenizer(line, _standardFormatter.getColumnSeparator());
		if(_standardFormatter.getHasFirstColumn()) {
			if(token.hasMoreTokens()) {
			    token.nextToken();
			}
			else {
				throw new TableReaderException("Fail to read the first column.");
			}
		}
		String dataSet = null;
		// Runs col times, leaving dataSet on the col-th data cell.
		while(count++ <= col){
			dataSet = token.nextToken();
		}
		
		//for each data set
		token = new StringTokenizer(dataSet, _standardFormatter.getColumnElmentSeparator());
		String[] data = new String[token.countTokens()];
		count = 0;
		while(token.hasMoreElements()) {
			data[count++] = token.nextToken();
		}
		
		try {
			// Opens the shared reader again at the start of the file for the next read.
			in.close();
			setup(_inputFile, _formatter, _tableName);
		}
		catch(IOException e) {
			throw new TableReaderException("Fail to close input stream.");
		}
		
		return data;
	}

	
	/**
	 * Returns the cells of the index-th data line (counting from 1), without the index column,
	 * each cell split into its values. The array length is the _init column count less the index
	 * column.
	 */
	public String[][] readRow(int index)
	throws TableReaderException {
		
		if(index > getRowSize() - (_standardFormatter.getHasHeader() ? 1 : 0)) {
			throw new TableReaderException("Row index " + index 
					                     + " is bigger than row size.");
		}
		if(_standardFormatter.getHasHeader()) {
			try {
			   in.readLine();
			}
			catch(IOException ie) {
				throw new  TableReaderException("Fail to read header from the table.");
			}
		}
		
		String line = null;
		int count = 1;
		while(count++ <= index) {
			try {
				line = in.readLine();
			}
			catch(IOException e) {
				throw new TableReaderException("Fail to read row " + count);
			}
		}
		
		count = 1;
		StringTokenizer token = new StringTokenizer(line, _standardFormatter.getColumnSeparator());
		int colSize = getColumnSize();
		if(_standardFormatter.getHasFirstColumn()) {
			if(token.hasMoreTokens()) {
			    token.nextToken();
			    colSize--;
			}
			else {
				throw new TableReaderException("Fail to read the first column.");
			}
		}
		String[][] data = new String[colSize][];
		String[] cell = null;
		int colIndex = 0;
		//for each data set
		while(token.hasMoreTokens()) {
			StringTokenizer cellData 
			             = new StringTokenizer(token.nextToken(), _standardFormatter.getColumnElmentSeparator());
			cell = new String[cellData.countTokens()];
			count = 0;
			while(cellData.hasMoreElements()) {
				cell[count++] = cellData.nextToken();
			}
			data[colIndex++] = cell;
		}
		try {
			in.close();
			setup(_inputFile, _formatter, _tableName);
		}
		catch(IOException e) {
			throw new TableReaderException("Fail to close input stream.");
		}
		
		return data;
	}
	
	/**
	 * Returns a short HTML list that describes the table layout this reader expects.
	 */
	public String description() {
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("This class reads tables that has n rows that might includes a header, and m ");
		buffer.append("columns that might includes a indexing column. Following describes general ");
		buffer.append("Properties of this table. ");
		buffer.append("<UL>");
		buffer.append("<LI>Type data stored in the table can be string, integer, float, or boolean.");
	    buffer.append("<lI>In a cell can includes multiple data.");
	    buffer.append("<LI>Assumes a simple table format, for example, a single line of header and ");
	    buffer.append("no inner structure.");
	    buffer.append("<LI>Assumes a single table is stored in the file.");
	    buffer.append(" </UL>");
	    
		return buffer.toString();
	}
	
	/**
	 * One pass over the whole file. The header line, if there is one, fills _header and sets
	 * _columnSize; without a header, the width comes from the data lines. _rowSize counts every
	 * line read, including the header. With an index column, the first token of each data line is
	 * added to _firstColumn.
	 */
	protected void _init()
	throws TableReaderException {
		
		StandardTableFormatter standardFormatter = null;
		if(_formatter instanceof StandardTableFormatter) {
		    standardFormatter = (StandardTableFormatter) _formatter;
		    _columnSize = 0;
			_rowSize = 0;
			if(standardFormatter.getHasHeader()) {
				String header = null;
				// The header line is counted in _rowSize, which is why the read methods subtract 1
				// when hasHeader is set.
				_rowSize++;
				try {
				    header = in.readLine();
				}
				catch(IOException ie) {
				    throw new  TableReaderException("Fail to read header from the table.");
			    }
				StringTokenizer token = new StringTokenizer(header, standardFormatter.getColumnSeparator());
				_header = new Vector<String>();
				while(token.hasMoreElements()) {
					_header.add(token.nextToken());
                    _columnSize++;					
				}
				
			}
			boolean hasIndexColumn = standardFormatter.getHasFirstColumn();
			if(hasIndexColumn) {
				_firstColumn = new Vector<String>();
			}
			
			try {
				String line = null;
				while((line = in.readLine()) != null) {
					_rowSize++;
					StringTokenizer token = new StringTokenizer(line, standardFormatter.getColumnSeparator());
					// Without a header, the width comes from the first line that has any tokens
					// and is not changed after that.
					if(!standardFormatter.getHasHeader() && _columnSize == 0) {
						_columnSize = token.countTokens();
					}
					if(hasIndexColumn) {
						// An empty line has no token, so nextToken throws NoSuchElementException
						// here.
						_firstColumn.add(token.nextToken());
					}
				}
			}
			catch(IOException ie) {
				throw new TableReaderException("Fail to read data from the table.");
			}
			
			try {
				in.close();
			}
			catch(IOException e) {
				throw new TableReaderException("Fail to close input stream.");
			}
		}
		else {
		    // Rejecting other formatters here lets both constructors rely on the cast once super()
		    // returns.
		    throw new IllegalArgumentException("TableFormatter should be instance of StandardTableFormatter.");
		}
	}
}

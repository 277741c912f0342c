/*
 * Opens a readable text file as a buffered reader for subclasses, and pairs it with a formatter
 * and an optional table name. Both constructors hand their arguments to setup. setup checks the
 * path string and the formatter, stores them, confirms the file exists and is readable, then opens
 * the shared protected reader. Bad arguments raise IllegalArgumentException, and file problems
 * raise TableReaderException.
 */
package edu.ucla.loni.ccb.tablereader.formatter;

import edu.ucla.loni.ccb.tablereader.exception.TableReaderException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public abstract class AsciiTable {
	/**
	 * Stays null until setup succeeds; subclasses read the table's lines from here.
	 */
	protected BufferedReader in = null;
	protected AsciiTableFormatter _formatter = null;
	protected String _tableName = null;
	
	public AsciiTable(String inputFile, AsciiTableFormatter formatter) throws IllegalArgumentException, TableReaderException {
		// No name is given, so the table name stays null until SetTableName is called.
		setup(inputFile, formatter, null);
	}

	
	public AsciiTable(String inputFile, AsciiTableFormatter formatter, String tableName
			) throws IllegalArgumentException, TableReaderException, IOException {
		setup(inputFile, formatter, tableName); 
	}


	public String getTableName() {
		return _tableName;
	}


	public void SetTableName(String tableName) {
		_tableName = tableName;
	}
	
	
	public AsciiTableFormatter getTableFormatter() {
		return _formatter;
	}


	public void SetTableFormatter(AsciiTableFormatter formatter) {
		_formatter = formatter;		
	}


	public abstract String description();


	public void setup(String inputFile, AsciiTableFormatter formatter, String tableName
			) throws IllegalArgumentException, TableReaderException {
		if((inputFile == null) || inputFile.equals("")) // validate the input file name
			throw new IllegalArgumentException("Input file is null or empty string.");
		if(formatter == null)
			throw new IllegalArgumentException("TableFormatter is null.");
		// Formatter and name are stored before the file checks, so a later TableReaderException
		// leaves them already replaced.
		this._formatter = formatter;
		this._tableName = tableName;
		this._validateInputFile(inputFile); // validate input file and its path;
		try {
			// FileReader reports a missing file as FileNotFoundException, an IOException, which is
			// rewrapped with the path and reason.
			this.in = new BufferedReader(new FileReader(inputFile));
		} catch(IOException ie) {
			throw new TableReaderException("Fail to create Reader from " + inputFile + " Reason: " + ie.getMessage()); 
		}
	}


	private void _validateInputFile(String inputFile) throws TableReaderException {
		// setup already rejects a null or empty path with IllegalArgumentException, so through
		// setup this branch is not reached.
		if((inputFile == null) || inputFile.equals(""))
			throw new TableReaderException("Input file must not be null or empty string.");
		File inFile = new File(inputFile);
		if(!inFile.exists()) throw new TableReaderException("Nonexistent file " + inputFile);
		if(!inFile.canRead()) throw new TableReaderException("Cannot read file " + inputFile);		
	}
	
}

package edu.ucla.loni.ccb.tablereader.exception;

/**
 * Thrown when a table file cannot be opened or one of its lines cannot be read.
 */
public class TableReaderException extends Exception {

	/**
	 * The message becomes the exception's detail message, returned by getMessage.
	 */
	public TableReaderException(String message) {
		super(message);
	}
}

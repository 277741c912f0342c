package edu.ucla.loni.inspect.gui;

/**
 *  This interface contains the messages of errors.
 *  All messages are defined here.
 */
public interface ErrorMessage {
	
	/**
	 * Error message.
	 */
	public static final String ERROR_0000 = "An unexpected error has occurred "
		+ "within the Inspector.";

	/**
	 * Error message.
	 */
	public static final String ERROR_0001 = "The Inspector is unable to recognize "
		+ "this file format.";

	/**
	 * Error message.
	 */
	public static final String ERROR_0002 = "The file does not exist.";

	/**
	 * Error message.
	 */
	public static final String ERROR_0003 = "The file is unreadable.";
 
	/**
	 * Error message.
	 */
	public static final String ERROR_0004 = "The Inspector is unable to manage "
		+ "this file format.";
}

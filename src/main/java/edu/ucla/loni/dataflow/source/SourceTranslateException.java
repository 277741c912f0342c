package edu.ucla.loni.dataflow.source;

import edu.ucla.loni.flow.exceptions.FlowException;

/**
 * An exception that is thrown when there are problems
 * with translating a source to a registry tree.
 */
public class SourceTranslateException extends FlowException
{
	/**
	 * A constructor that takes in a message.
	 */
	public SourceTranslateException(String message)
	{
		// Message only, with no cause.
		super(message);
	}

	/**
	 * A constructor that takes in a message and a cause.
	 */
	public SourceTranslateException(String message, Throwable cause)
	{
		// Keeps the cause for callers.
		super(message, cause);
	}
}

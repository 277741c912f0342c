package edu.ucla.loni.dataflow.source;

import edu.ucla.loni.flow.exceptions.FlowException;

/**
 * An exception that is thrown when there are problems
 * with identifying a source (e.g., a source is not found
 * or a source is not uniquely identified).
 */
public class SourceIdentityException extends FlowException
{
	/**
	 * A constructor that takes in a message.
	 */
	public SourceIdentityException(String message)
	{
		// Message only, with no cause.
		super(message);
	}

	/**
	 * A constructor that takes in a message and a cause.
	 */
	public SourceIdentityException(String message, Throwable cause)
	{
		// Keeps the cause so callers can inspect the underlying failure.
		super(message, cause);
	}
}

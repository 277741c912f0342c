package edu.ucla.loni.dataflow.source;

import edu.ucla.loni.flow.exceptions.FlowException;

/**
 * An exception that is thrown when there are problems
 * with source file groups.
 */
public class SourceGroupException extends FlowException
{
	/**
	 * A constructor that takes in a message.
	 */
	public SourceGroupException(String message)
	{
		// Passes the message unchanged to FlowException.
		super(message);
	}

	/**
	 * A constructor that takes in a message and a cause.
	 */
	public SourceGroupException(String message, Throwable cause)
	{
		// Keeps the cause so the underlying failure stays reachable.
		super(message, cause);
	}
}

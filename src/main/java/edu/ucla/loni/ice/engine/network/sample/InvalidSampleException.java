/*
 * Unchecked exception raised when a sample does not fit the networker it is meant for.
 */
package edu.ucla.loni.ice.engine.network.sample;

public class InvalidSampleException extends RuntimeException
{
	public InvalidSampleException( String msg )
	{
		super( msg );
	}
	
	public InvalidSampleException( String msg, Throwable cause )
	{
		super( msg, cause );
	}
}

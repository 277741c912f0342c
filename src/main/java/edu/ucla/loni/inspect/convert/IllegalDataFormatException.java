/*
 * Checked exception that holds only a source name, which getMessage returns unchanged.
 */
package edu.ucla.loni.inspect.convert;

public class IllegalDataFormatException extends Exception
{
	private String _sourceName;

	public IllegalDataFormatException(String sourceName)
	{
		_sourceName = sourceName;
	}

	public String getMessage()
	{
		return _sourceName;
	}

} // end public class IllegalDataFormatException

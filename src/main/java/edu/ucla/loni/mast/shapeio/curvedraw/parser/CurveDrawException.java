/*
 * Checked exception that the parser's shape-building step declares. read turns it into an
 * IOException with its localized message.
 */
package edu.ucla.loni.mast.shapeio.curvedraw.parser;

public class CurveDrawException extends Exception
{

	private static final long serialVersionUID = 1L;
	
	public CurveDrawException(String message)
	{
		super(message);
	}
	
	public CurveDrawException(String message, Throwable cause)
	{
		super(message, cause);
	}
	
	public CurveDrawException(Throwable cause)
	{
		super(cause);
	}
}

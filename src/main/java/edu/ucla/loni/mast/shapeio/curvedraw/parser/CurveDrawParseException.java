/*
 * Checked exception for malformed CurveDraw lines, and every thrown message names the file line.
 * read rethrows it as an IOException with that message.
 */
package edu.ucla.loni.mast.shapeio.curvedraw.parser;

public class CurveDrawParseException extends Exception
{
	private static final long serialVersionUID = 1L;

	public CurveDrawParseException(String message)
	{
		super(message);
	}
	
	public CurveDrawParseException(String message, Throwable cause)
	{
		super(message, cause);
	}
	
	public CurveDrawParseException(Throwable cause)
	{
		super(cause);
	}
}

/*
 * Checked exception for CurveDraw write failures, built from a message, a cause, or both.
 */
package edu.ucla.loni.mast.shapeio.curvedraw.parser;

public class CurveDrawWriteException extends Exception
{

	private static final long serialVersionUID = 1L;

	public CurveDrawWriteException(String message)
	{
		super(message);
	}
	
	public CurveDrawWriteException(String message, Throwable cause)
	{
		super(message, cause);
	}
	
	public CurveDrawWriteException(Throwable cause)
	{
		super(cause);
	}
}

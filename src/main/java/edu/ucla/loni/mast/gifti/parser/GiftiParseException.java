package edu.ucla.loni.mast.gifti.parser;

/** A GiftiParseException is thrown for parsing errors
 * 
 * @see Exception
 */

public class GiftiParseException extends Exception
 {

	private static final long serialVersionUID = 1L;

/**
 * GiftiParseException constructor
 * @param msg Serves as the message for this exception, can be accessed by calling GiftiParseException.getMessage();
 */

	public GiftiParseException(String msg)
	{
		super(msg);
	}
	
/**
 * GiftiParseException constructor
 * @param msg Serves as the message for this exception, can be accessed by calling GiftiParseException.getMessage();
 * @param  throwable parent throwable for this exception
 */

	public GiftiParseException(String msg,Throwable throwable)
	{
		super(msg, throwable);
	}
	
	/**
	 * Wraps a cause only; per Throwable, the detail message becomes the cause's toString(), or
	 * null when the cause is null.
	 */
	public GiftiParseException(Throwable throwable)
	{
		super(throwable);
	}

}

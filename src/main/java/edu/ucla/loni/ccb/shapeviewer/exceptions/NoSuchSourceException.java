package edu.ucla.loni.ccb.shapeviewer.exceptions;

/**
 * Thrown when no loaded shape was read from a given source.
 */
public class NoSuchSourceException extends Exception
{
	/**
	 * A fixed serial version id; change it only when the serialised form changes.
	 */
	private static final long serialVersionUID = 1L;

	public NoSuchSourceException(String message)
	{
		super(message);
	}
}

package edu.ucla.loni.ccb.shapeviewer.scene;

/**
 * Thrown when a scene file cannot be read or is not a scene.
 */
public class InvalidSceneException extends Exception
{
	private static final long serialVersionUID = 1L;

	public InvalidSceneException(String message)
	{
		super(message);
	}

	/**
	 * Keeps the underlying exception as the cause, as readScene does for an IOException.
	 */
	public InvalidSceneException(String message, Throwable cause)
	{
		super(message, cause);
	}
}

package edu.ucla.loni.ccb.shapeviewer.plugin;

/**
 * Thrown when a plug-in, or its scene, is added under an id that is already in use.
 */
public class DuplicatePluginException extends Exception
{
	/**
	 * The class declares no fields of its own beyond the message.
	 */
	private static final long serialVersionUID = 1L;

	public DuplicatePluginException(String message)
	{
		super(message);
	}
}

package edu.ucla.loni.ccb.shapeviewer.plugin;

/**
 * Thrown when no plug-in answers to a given id or title.
 */
public class NoSuchPluginException extends Exception
{
	private static final long serialVersionUID = 1L;

	/**
	 * Only a message is kept; the id or title is not stored.
	 */
	public NoSuchPluginException(String message)
	{
		super(message);
	}
}

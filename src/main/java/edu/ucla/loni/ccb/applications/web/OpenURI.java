package edu.ucla.loni.ccb.applications.web;

import java.awt.Desktop;
import java.net.URI;

/**
 * Opens the given URIs in the desktop's browser; errors are collected for getErrors().
 */
public class OpenURI
{
	private String _errors;

	public OpenURI(String[] uris)
	{
		StringBuffer errors = new StringBuffer();
		for (int i = 0; i < uris.length; i++)
		{
			try
			{
				// Support is checked for each URI, so a desktop with no browser gives one error
				// line per URI instead of ending the loop.
				if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
				{
					throw new UnsupportedOperationException("no browser available");
				}
				Desktop.getDesktop().browse(new URI(uris[i]));
			}
			catch (Exception e)
			{
				errors.append("Cannot open ").append(uris[i]).append(": ").append(e.getLocalizedMessage()).append(
						'\n');
			}
		}
		// An empty array also yields null.
		_errors = (errors.length() == 0) ? null : errors.toString();
	}

	/**
	 * @return the errors met, or null when every URI was opened
	 */
	public String getErrors()
	{
		return _errors;
	}
}

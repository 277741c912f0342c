/*
 * Runs as a task that takes the help URL from the application information and opens it with
 * OpenURI. It shows a message dialog when no URL is known or when OpenURI reports errors.
 */
package edu.ucla.loni.ccb.shapeviewer.gui;

import java.net.URL;

import javax.swing.JOptionPane;

import edu.ucla.loni.ccb.applications.applicationinfo.IApplicationInfo;
import edu.ucla.loni.ccb.applications.web.OpenURI;

/**
 * Opens the online help page named by the application information in the browser.
 */
public class OnlineHelp implements Runnable
{
	private final IApplicationInfo _appInfo;

	public OnlineHelp(IApplicationInfo appInfo)
	{
		_appInfo = appInfo;
	}

	public void run()
	{
		// A missing application information object is handled the same way as one without a help
		// URL.
		URL help = (_appInfo == null) ? null : _appInfo.getApplicationHelp();
		if (help == null)
		{
			JOptionPane.showMessageDialog(null, "No online help location is known.", "Online Help",
					JOptionPane.PLAIN_MESSAGE);
			return;
		}
		String errors = new OpenURI(new String[] { help.toExternalForm() }).getErrors();
		if (errors != null)
		{
			JOptionPane.showMessageDialog(null, errors, "Online Help", JOptionPane.ERROR_MESSAGE);
		}
	}
}

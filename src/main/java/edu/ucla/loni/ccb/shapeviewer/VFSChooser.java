package edu.ucla.loni.ccb.shapeviewer;

import edu.ucla.loni.ccb.vfsbrowser.VFSBrowser;

/**
 * Hands out the viewer's file browser (local and remote files), starting in the working
 * directory.
 */
public final class VFSChooser
{
	private static VFSBrowser sBrowser;

	private VFSChooser()
	{
	}

	/**
	 * Synchronized so that only one browser is ever made; it starts in the working directory of
	 * the first call.
	 */
	public static synchronized VFSBrowser getVFSBrowser()
	{
		if (sBrowser == null)
		{
			sBrowser = new VFSBrowser(System.getProperty("user.dir"));
		}
		return sBrowser;
	}
}

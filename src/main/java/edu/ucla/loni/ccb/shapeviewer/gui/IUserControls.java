package edu.ucla.loni.ccb.shapeviewer.gui;

import edu.ucla.loni.ccb.shapeviewer.plugin.PluginID;

/**
 * The user controls beside the 3-D view: the control panel and the plug-in panel.
 */
public interface IUserControls
{
	/**
	 * The plug-in whose panel is currently shown.
	 */
	public PluginID getSelectedPlugin();

	public void setControlsVisible(boolean visible);

	public void setPluginsVisible(boolean visible);
}

package edu.ucla.loni.ccb.shapeviewer.gui;

import javax.swing.JPanel;

import edu.ucla.loni.ccb.shapeviewer.plugin.PluginID;

/**
 * Where the plug-ins' panels are shown, one at a time.
 */
public interface IPluginPanel
{
	/**
	 * Registers a plug-in's panel under its id; select then shows it.
	 */
	public void addPanel(PluginID id, JPanel panel);

	public boolean hasPanel(PluginID id);

	public void select(PluginID id);
}

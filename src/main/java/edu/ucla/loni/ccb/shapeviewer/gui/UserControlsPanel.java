package edu.ucla.loni.ccb.shapeviewer.gui;

import javax.swing.JPanel;

import edu.ucla.loni.ccb.shapeviewer.plugin.PluginID;

/**
 * A panel holding the control panel and the plug-in panel; subclasses lay them out.
 */
public abstract class UserControlsPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Subclasses assign these fields; this class never does.
	 */
	protected ControlPane _controlPanel;
	protected PluginPanel _pluginPanel;

	public abstract PluginID getSelectedPlugin();

	public abstract void setControlsVisible(boolean visible);

	public abstract void setPluginsVisible(boolean visible);
}

package edu.ucla.loni.ccb.shapeviewer.gui;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import edu.ucla.loni.ccb.shapeviewer.plugin.PluginID;

/**
 * Shows the plug-ins' panels as tabs; the selected tab is the active plug-in.
 */
public class PluginPanel extends JPanel implements IPluginPanel
{
	private static final long serialVersionUID = 1L;

	private final JTabbedPane _tabs = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
	/**
	 * Parallel to the tabs: entry i is the plug-in of tab i. This holds only because addPanel
	 * appends to both.
	 */
	private final List<PluginID> _ids = new ArrayList<PluginID>();

	public PluginPanel()
	{
		super(new BorderLayout());
		add(_tabs, BorderLayout.CENTER);
	}

	public synchronized void addPanel(PluginID id, JPanel panel)
	{
		// A duplicate id adds a second tab, but indexOf and hasPanel find only the first.
		_ids.add(id);
		_tabs.addTab(id.toString(), panel);
	}

	public synchronized boolean hasPanel(PluginID id)
	{
		return _ids.contains(id);
	}

	public synchronized void select(PluginID id)
	{
		// An unknown id leaves the current tab selected.
		int index = _ids.indexOf(id);
		if (index >= 0)
		{
			_tabs.setSelectedIndex(index);
		}
	}

	/**
	 * @return the id of the plug-in whose panel is shown, or null
	 */
	public synchronized PluginID getSelectedPlugin()
	{
		int index = _tabs.getSelectedIndex();
		return (index < 0) ? null : _ids.get(index);
	}
}

/*
 * Places the control panel and, when it is a child, the plug-in panel in a GridBagLayout, with the
 * control panel in the top cell and the plug-in panel in the cell below. Visibility is applied
 * after the panels are added, and plug-in selection is forwarded to the plug-in panel.
 */
package edu.ucla.loni.ccb.shapeviewer.gui;

import edu.ucla.loni.ccb.shapeviewer.plugin.PluginID;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BoxLayout;

@SuppressWarnings("serial")
public class ControlAndPluginPanel_3 extends UserControlsPanel {

	

	public ControlAndPluginPanel_3(ControlPane controlPanel, boolean showControlPanel, PluginPanel pluginPanel, boolean showPluginPanel, boolean pluginPanelIsChild) {

		_controlPanel = controlPanel;
		_pluginPanel = pluginPanel;

		// The plug-in panel is fixed at 240x400 by giving it equal preferred, maximum and minimum
		// sizes.
		Dimension maxPluginDimensions = new Dimension(240, 400);
		pluginPanel.setPreferredSize(maxPluginDimensions);
		pluginPanel.setMaximumSize(maxPluginDimensions);
		pluginPanel.setMinimumSize(maxPluginDimensions);

		boolean useGridBag = true;
		if (useGridBag) {
			GridBagLayout gbl_panel = new GridBagLayout();
			setLayout(gbl_panel);

			GridBagConstraints constraints = _createGridBagConstraint(0, 0);
			constraints.anchor = GridBagConstraints.NORTH;
			add(controlPanel, constraints);
			// Without this flag, the plug-in panel is sized and has its visibility set, but it is
			// never added here.
			if (pluginPanelIsChild) {
				GridBagConstraints pluginConstraints = _createGridBagConstraint(1, 0);
				pluginConstraints.anchor = GridBagConstraints.SOUTH;
				add(pluginPanel, pluginConstraints);
			}
		} else {
			BoxLayout layout = new BoxLayout(this, BoxLayout.PAGE_AXIS);
			setLayout(layout);
			add(controlPanel);
			if (pluginPanelIsChild) {
				add(pluginPanel);
			}
		}
		setControlsVisible(showControlPanel);
		setPluginsVisible(showPluginPanel);
	}

	@Override
	public PluginID getSelectedPlugin() {
		return _pluginPanel.getSelectedPlugin();
	}

	@Override
	public void setControlsVisible(boolean visible) {
		_controlPanel.setVisible(visible);

	}

	@Override
	public void setPluginsVisible(boolean visible) {
		_pluginPanel.setVisible(visible);
	}

	/**
	 * Takes the row first and the column second and maps them to gridy and gridx, so (1, 0) is the
	 * second row of the first column. With weighty 0, no row gets extra height, and fill BOTH
	 * stretches each panel to fill its cell. Callers may replace the NORTH anchor afterwards, as
	 * the plug-in cell does with SOUTH.
	 */
	private GridBagConstraints _createGridBagConstraint(int row, int col) {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.weighty = 0.0d;
		constraints.fill = GridBagConstraints.BOTH;
		return constraints;
	}

}

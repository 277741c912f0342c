/*
 * Stacks the control panel above the plug-in panel on a light gray background using a one-column
 * MatrixLayout. Visibility changes and plug-in selection are forwarded to those two panels.
 */
package edu.ucla.loni.ccb.shapeviewer.gui;

import edu.ucla.loni.ccb.applications.gui.MatrixLayout;
import edu.ucla.loni.ccb.shapeviewer.plugin.PluginID;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;

@SuppressWarnings("serial")
public class ControlAndPluginPanel_1 extends UserControlsPanel implements IUserControls {

	
	public final int MAX_CONTROL_PANEL_WIDTH  = 240;
	public final int MAX_CONTROL_PANEL_HEIGHT = 400;
	/**
	 * When this is false, the plug-in panel is still sized and has its visibility set, but it is
	 * not added to this panel, so it is only seen if it is placed somewhere else.
	 */
	private boolean _pluginPanelIsChild = true;
	
	public ControlAndPluginPanel_1(ControlPane controlPanel,
			boolean showControlPanel, PluginPanel pluginPanel,
			boolean showPluginPanel, boolean pluginPanelIsChild) {
		
		
		 setBackground(Color.LIGHT_GRAY);
		_controlPanel = controlPanel;
		_pluginPanel = pluginPanel;
		_pluginPanelIsChild = pluginPanelIsChild;
		
		setControlsVisible(showControlPanel);
		setPluginsVisible(showPluginPanel);
		

		// The plug-in panel is capped at 240x400 pixels; this class sets no size limit on the
		// control panel.
		Dimension maxPluginDimensions = new Dimension(MAX_CONTROL_PANEL_WIDTH, MAX_CONTROL_PANEL_HEIGHT );
		pluginPanel.setPreferredSize(maxPluginDimensions);
		pluginPanel.setMaximumSize(maxPluginDimensions);
		
		// Both objects to be aligned to the top.
		controlPanel.setAlignmentY(Component.TOP_ALIGNMENT);
		pluginPanel.setAlignmentY(Component.TOP_ALIGNMENT);
		
		// Set up the main layout as a Matrix
		String[] rows = MatrixLayout.arrayOf( 3, "Size=Pref CellAlign=Top");
		String[] cols = MatrixLayout.arrayOf( 1, "Size=Pref CellAlign=Fill");
		MatrixLayout layout = new MatrixLayout(rows, cols );
		setLayout( layout);
		
		// Row 1
		add( controlPanel, "row=1 col=1" );
        Component verticalGlue = Box.createVerticalGlue();
        add( verticalGlue, "row=Next col=1" );
		if (_pluginPanelIsChild )
			add(pluginPanel, "row=Next col=1");
		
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
	

}

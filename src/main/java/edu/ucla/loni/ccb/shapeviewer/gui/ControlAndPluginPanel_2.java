/*
 * Stacks the control panel, a zero-size spacer, the plug-in panel and trailing glue in a vertical
 * BoxLayout with a red line border. Visibility changes and plug-in selection are forwarded to the
 * two panels.
 */
package edu.ucla.loni.ccb.shapeviewer.gui;

import edu.ucla.loni.ccb.shapeviewer.plugin.PluginID;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;

@SuppressWarnings("serial")
public class ControlAndPluginPanel_2 extends UserControlsPanel implements IUserControls {

	
	public final int MAX_CONTROL_PANEL_WIDTH  = 240;
	public final int MAX_CONTROL_PANEL_HEIGHT = 450;
	
	
	public ControlAndPluginPanel_2(ControlPane controlPanel,
			boolean showControlPanel, PluginPanel pluginPanel,
			boolean showPluginPanel ){
		
		 setBackground(Color.LIGHT_GRAY);
		 // This second call replaces the light gray set just above, so the panel's background ends
		 // up green.
		 setBackground(Color.GREEN);
		
		_controlPanel = controlPanel;
		_pluginPanel = pluginPanel;
		
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createLineBorder(Color.red));
        
   
		// The control panel prefers 240x450 and cannot shrink below that size, but no maximum is
		// set here.
		Dimension maxControlsDimensions = new Dimension(MAX_CONTROL_PANEL_WIDTH, MAX_CONTROL_PANEL_HEIGHT );
		_controlPanel.setPreferredSize(maxControlsDimensions);
		_controlPanel.setMinimumSize(maxControlsDimensions);
		

		// Preferred, maximum and minimum sizes are all 240x400, so the plug-in panel keeps exactly
		// that size in the box.
		Dimension maxPluginDimensions = new Dimension(MAX_CONTROL_PANEL_WIDTH, 400 );
		pluginPanel.setPreferredSize(maxPluginDimensions);
		pluginPanel.setMaximumSize(maxPluginDimensions);
		pluginPanel.setMinimumSize(maxPluginDimensions);
		

		add(controlPanel);
		
	
        Component verticalSpacer = Box.createRigidArea(new Dimension(0, 0));
        verticalSpacer.setBackground(Color.magenta);
        add(verticalSpacer);
                
		
        add(pluginPanel);
        
        // The glue takes up spare height at the bottom, which keeps both panels at the top.
        add(Box.createVerticalGlue());
        
		// BoxLayout gives invisible children zero size, so hiding a panel also removes the space
		// it took.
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
	

}

/*
 * Handles the viewer's menu commands in one action by dispatching on the event's action command
 * string. Most commands become script strings passed to CommandCenter.runCommand; the rest open
 * dialogs, load plug-in JARs or call the viewer directly. Menu buttons whose selected state a
 * command needs are registered with putGUIItem under property keys and looked up with getGUIItem,
 * so they must be registered before those commands fire.
 */
package edu.ucla.loni.ccb.shapeviewer.action;

import edu.ucla.loni.ccb.shapeviewer.LoggerManager;
import edu.ucla.loni.ccb.shapeviewer.ViewerBSH;
import edu.ucla.loni.ccb.shapeviewer.gui.AboutShapeViewer;
import edu.ucla.loni.ccb.shapeviewer.gui.CheckForUpdates;
import edu.ucla.loni.ccb.shapeviewer.gui.OnlineHelp;
import edu.ucla.loni.ccb.shapeviewer.gui.ViewerMenuBar;
import edu.ucla.loni.ccb.shapeviewer.j3d.GeneralManager;
import edu.ucla.loni.ccb.shapeviewer.j3d.J3DViewer;
import edu.ucla.loni.ccb.shapeviewer.plugin.ShapeToolsIOPluginJarFileChooser;
import edu.ucla.loni.ccb.shapeviewer.plugin.ShapeViewerPluginJarFileChooser;
import edu.ucla.loni.ccb.shapeviewer.server.CommandCenter;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

public class ViewMenuAction extends NewThreadAction {

	private GeneralManager _generalManager;
	private J3DViewer _viewer;

	public final static String NAME = "ViewMenuAction";

	public final static Logger LOGGER = LoggerManager.getLogger(ViewMenuAction.class);
	
	/**
	 * Sets the action's NAME to the command string, so buttons built from this action show that
	 * text, and registers the instance with ActionManager under the fixed key NAME.
	 */
	public ViewMenuAction(String commandString, J3DViewer viewer, GeneralManager generalManager) {
		super(commandString);
		this._generalManager = generalManager;
		this._viewer = viewer;
		putValue(Action.NAME, commandString);
		ActionManager.putAction(NAME, this);
	}

	/**
	 * Maps property keys such as "show_msg_pane" to their menu buttons. A key with no entry makes
	 * get return null, so the is...Visible methods throw NullPointerException until that button is
	 * registered.
	 */
	private Map<String, AbstractButton> m_guis = new HashMap<String, AbstractButton>();
	
	public boolean isControlPanelVisible() {
		return getGUIItem("show_control_pane").isSelected();
	}

	public boolean isPluginPanelVisible() {
		return getGUIItem("show_plugin_pane").isSelected();
	}
	
	public boolean isMessagePanelVisible() {
		return getGUIItem("show_msg_pane").isSelected();
	}

	/**
	 * Each branch compares the command with a literal menu label, so renaming a menu item means
	 * changing the matching string here.
	 */
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		ExitAction exit;
		boolean isOn;
		if ("Exit".equals(cmd)) {
			exit = new ExitAction(this._viewer);
			exit.run();
		}

		if ("Clear Viewer".equals(cmd)) {
			CommandCenter.runCommand("clearViewer()");
		} else if ("Set Background Color...".equals(cmd)) {
			Color color = JColorChooser.showDialog(this._viewer,
					"Choose a Color for the Background", this._viewer
							.getBackGroundColor());
			// A null color means the chooser was cancelled, so no command is sent. Otherwise the
			// color goes out as the decimal text of its packed ARGB int; opaque white, for
			// example, is sent as "-1".
			if (color != null)
				CommandCenter.runCommand("setViewerProperty(\"background_color\", \"" + color.getRGB() + "\")");

		} else if (("BeanShell".equals(cmd))) {
			ViewerBSH.RunInteractively();
		} else if (("Fit to View".equals(cmd))) {
			CommandCenter.runCommand("fitViewer()");
		} else if (("Show MessagePane".equals(cmd))) {
			// The button's selected state is sent as the text "true" or "false", for example
			// setViewerProperty("show_msg_pane", "true").
			CommandCenter.runCommand("setViewerProperty(\"show_msg_pane\", \"" + isMessagePanelVisible() + "\")");
		} else if (("Show Control Panel".equals(cmd))) {
			CommandCenter.runCommand("setViewerProperty(\"show_control_pane\", \"" + isControlPanelVisible() + "\")");
		} else if (("Show Plugin Panel".equals(cmd))) {
			CommandCenter.runCommand("setViewerProperty(\"show_plugin_pane\", \"" + isPluginPanelVisible() + "\")");
		} else if (("Perspective".equals(cmd))) {
			CommandCenter.runCommand("setViewerProperty(\"perspective_projection\", \"" + getGUIItem("perspective_projection").isSelected() + "\")");

		} else if ("About".equals(cmd)) {
			AboutShapeViewer about = new AboutShapeViewer();
			about.run();
		}

		else if ("Help Contents".equals(cmd)) {
			_showFile(null, "/resources/ViewerHelp.html", this._viewer);
		} 
		

		else if ("Pick Points (Surface or Surface Fill only)".equals(cmd)) {
			// Unlike most branches, this one skips CommandCenter and sets point picking on the
			// viewer directly.
			isOn = getGUIItem("Pick Points (Surface or Surface Fill only)").isSelected();
			this._viewer.setPickPoints(isOn);
		} 

		else if ("Load ShapeViewer Plug-In JAR...".equals(cmd)) {
			ShapeViewerPluginJarFileChooser pluginChooser = new ShapeViewerPluginJarFileChooser(this._generalManager);
			pluginChooser.loadPlugin();
		}
		else if ( "Load ShapeIO Plug-In JAR...".equals(cmd)) {
			ShapeToolsIOPluginJarFileChooser pluginChooser = new ShapeToolsIOPluginJarFileChooser(this._generalManager);
			pluginChooser.loadPlugin();
		}
		else if ( "Check for Updates".equals(cmd)) {
			CheckForUpdates updates = new CheckForUpdates(_generalManager.getApplicationInfo(), true);
			updates.run();
		}
		else if("Online Help".equals(cmd)){
			OnlineHelp help = new OnlineHelp(_generalManager.getApplicationInfo());
			help.run();
		}
	}
	
	
	public AbstractButton getGUIItem(String name) {
		return m_guis.get(name);
	}
	
	public void putGUIItem(String name,AbstractButton gui ) {
		 m_guis.put(name, gui);
	}
	
	/**
	 * It is only ever called with a null dialog, so each call builds a new 600x550 dialog that
	 * shows the classpath resource in a scrollable editor pane. If setPage throws IOException, for
	 * example for a missing resource, the error is logged and the dialog is never shown.
	 */
	private void _showFile(JDialog dialog, String filePath, J3DViewer viewer)  {
	
		try {
			if (dialog == null) {
				dialog = new JDialog();
				dialog.setSize(600, 550);
				JEditorPane pane = new JEditorPane();
				JScrollPane spane = new JScrollPane(pane);
				dialog.setContentPane(spane);
				pane.setPage(ViewerMenuBar.class.getResource(filePath));
			}
			dialog.setLocationRelativeTo(viewer);
			dialog.setVisible(true);
		} catch (IOException e1) {
			LOGGER.error(e1);
		}
	}


}

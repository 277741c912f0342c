/*
 * Builds six menus in its constructor. Each item is wired either to its own action object, to a
 * private scene handler, or, by action command, to one shared ViewMenuAction. That ViewMenuAction
 * receives the command text of every such item and has each check item registered with it under a
 * GUI name. The constructor creates the SaveAsManager and hands it to the GeneralManager before
 * building any menu. Scene loading and saving each ask for a file starting in the working
 * directory and report failures in a message box.
 */
package edu.ucla.loni.ccb.shapeviewer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import org.apache.log4j.Logger;

import edu.ucla.loni.ccb.shapeviewer.ShapeViewerApplet;
import edu.ucla.loni.ccb.shapeviewer.ShapeViewerOptions;
import edu.ucla.loni.ccb.shapeviewer.action.ConnectServerAction;
import edu.ucla.loni.ccb.shapeviewer.action.ExitAction;
import edu.ucla.loni.ccb.shapeviewer.action.LoadDirectoryAction;
import edu.ucla.loni.ccb.shapeviewer.action.LoadShapeAction;
import edu.ucla.loni.ccb.shapeviewer.action.STDOrientationAction;
import edu.ucla.loni.ccb.shapeviewer.action.SetDrawModeAction;
import edu.ucla.loni.ccb.shapeviewer.action.SetLightDirectionAction;
import edu.ucla.loni.ccb.shapeviewer.action.SetViewDirectionAction;
import edu.ucla.loni.ccb.shapeviewer.action.ShowPreferencesAction;
import edu.ucla.loni.ccb.shapeviewer.action.StartServerAction;
import edu.ucla.loni.ccb.shapeviewer.action.ViewLogAction;
import edu.ucla.loni.ccb.shapeviewer.action.ViewMenuAction;
import edu.ucla.loni.ccb.shapeviewer.j3d.GeneralManager;
import edu.ucla.loni.ccb.shapeviewer.j3d.J3DViewer;
import edu.ucla.loni.ccb.shapeviewer.scene.InvalidSceneException;
import edu.ucla.loni.ccb.shapeviewer.server.DisConnectServerAction;
import edu.ucla.loni.ccb.shapeviewer.server.StopServerAction;
import edu.ucla.loni.ccb.shapeviewer.translate.SaveAsManager;

/**
 * The viewer's menus: File (load shapes, directories and scenes, save the scene, Save As another
 * format, exit), View (panels, background, projection, fit, clear, BeanShell), Draw (draw mode,
 * light and view directions, standard orientations), Tools (log, preferences, plug-in jars,
 * extras), Server (remote control) and Help.
 */
public class ViewerMenuBar extends JMenuBar
{
	private static final long serialVersionUID = 1L;

	public static final Logger LOGGER = Logger.getLogger(ViewerMenuBar.class);

	private final J3DViewer _viewer;
	private final GeneralManager _manager;
	private final SaveAsManager _saveAsManager;

	public ViewerMenuBar(J3DViewer viewer, GeneralManager manager, ShapeViewerOptions options)
	{
		_viewer = viewer;
		_manager = manager;
		// The same SaveAsManager is kept here and registered with the manager. The manager's
		// selectionChanged sets its state from the selected shape's file type.
		_saveAsManager = new SaveAsManager(manager);
		manager.setSaveAsManager(_saveAsManager);

		JMenu file = new JMenu("File");
		file.add(new LoadShapeAction("Load Shapes...", false, manager));
		file.add(new LoadDirectoryAction("Load Directory...", manager, false, true, options));
		file.add(_item("Load Scene...", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				_loadScene();
			}
		}));
		file.add(_item("Save Scene...", new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				_saveScene();
			}
		}));
		JMenu saveAs = new JMenu("Save Shape As");
		// The submenu's popup is handed to the SaveAsManager to fill, and this class adds no items
		// to it directly.
		_saveAsManager.registerSaveAsMenu(saveAs.getPopupMenu());
		file.add(saveAs);
		file.addSeparator();
		file.add(new ExitAction(viewer));
		add(file);

		// One ViewMenuAction serves every command item of View, Tools and Help and tells them
		// apart by action command. The menu text and the command must therefore match, which
		// _command and _check ensure by using a single string for both.
		ViewMenuAction viewAction = new ViewMenuAction(ViewMenuAction.NAME, viewer, manager);
		JMenu view = new JMenu("View");
		// The label differs from the GUI name. "Show Control Panel" is the command the action
		// receives, and "show_control_pane" is the key the item is registered under. The initial
		// tick comes from the options.
		_check(view, viewAction, "Show Control Panel", "show_control_pane", options.getShowControlPanel());
		_check(view, viewAction, "Show Plugin Panel", "show_plugin_pane", options.getShowPluginPanel());
		_check(view, viewAction, "Show MessagePane", "show_msg_pane", options.getShowMessagePanel());
		// Perspective always starts ticked, whatever the options say.
		_check(view, viewAction, "Perspective", "perspective_projection", true);
		// For picking, the GUI name is the same as the label and command.
		_check(view, viewAction, "Pick Points (Surface or Surface Fill only)",
				"Pick Points (Surface or Surface Fill only)", options.getPicking());
		view.addSeparator();
		view.add(_command(viewAction, "Set Background Color..."));
		view.add(_command(viewAction, "Fit to View"));
		view.add(_command(viewAction, "Clear Viewer"));
		// BeanShell is added only when the options ask for the advanced menu.
		if (options.getInstallAdvancedMenu())
		{
			view.add(_command(viewAction, "BeanShell"));
		}
		add(view);

		JMenu draw = new JMenu("Draw");
		// Each of these constructors adds its own submenu to draw, as STDOrientationAction does,
		// so the objects are not kept here.
		new SetDrawModeAction(draw);
		new SetLightDirectionAction(draw);
		new SetViewDirectionAction(draw);
		new STDOrientationAction(draw);
		add(draw);

		JMenu tools = new JMenu("Tools");
		tools.add(new ViewLogAction(ShapeViewerApplet.sViewerLogFilename));
		tools.add(new ShowPreferencesAction("Preferences...", manager));
		tools.add(_command(viewAction, "Load ShapeViewer Plug-In JAR..."));
		tools.add(_command(viewAction, "Load ShapeIO Plug-In JAR..."));
		JMenu extras = new JMenu("Extras");
		// The Extras items come from the viewer, in the order its collection returns them.
		for (Iterator<ExtrasMenuItem> it = viewer.getExtrasMenuItems().iterator(); it.hasNext();)
		{
			extras.add(it.next());
		}
		tools.add(extras);
		add(tools);

		JMenu server = new JMenu("Server");
		server.add(StartServerAction.getInstance());
		server.add(StopServerAction.getInstance());
		server.add(ConnectServerAction.getInstance());
		server.add(DisConnectServerAction.getInstance());
		add(server);

		JMenu help = new JMenu("Help");
		help.add(_command(viewAction, "About"));
		help.add(_command(viewAction, "Help Contents"));
		help.add(_command(viewAction, "Online Help"));
		help.add(_command(viewAction, "Check for Updates"));
		add(help);
	}

	public SaveAsManager getSaveAsManager()
	{
		return _saveAsManager;
	}

	private static JMenuItem _item(String text, ActionListener listener)
	{
		JMenuItem item = new JMenuItem(text);
		item.addActionListener(listener);
		return item;
	}

	private static JMenuItem _command(ViewMenuAction action, String command)
	{
		JMenuItem item = new JMenuItem(command);
		item.setActionCommand(command);
		item.addActionListener(action);
		return item;
	}

	private static void _check(JMenu menu, ViewMenuAction action, String command, String guiName, boolean selected)
	{
		// A check item toggles its own state before notifying listeners, so the action sees the
		// new state.
		AbstractButton item = new JCheckBoxMenuItem(command, selected);
		item.setActionCommand(command);
		item.addActionListener(action);
		action.putGUIItem(guiName, item);
		menu.add(item);
	}

	private void _loadScene()
	{
		// Both scene dialogs start in the user.dir working directory, not in the last directory
		// used.
		JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
		chooser.setDialogTitle("Load Scene");
		// Cancelling or closing the dialog leaves without loading anything.
		if (chooser.showOpenDialog(_viewer.getViewerFrame()) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		try
		{
			// Only InvalidSceneException is caught here, and its message is shown to the user.
			_viewer.addScene(chooser.getSelectedFile().getAbsolutePath(), false);
		}
		catch (InvalidSceneException e)
		{
			GUIUTIL.showMsg(e.getLocalizedMessage());
		}
	}

	private void _saveScene()
	{
		JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
		chooser.setDialogTitle("Save Scene");
		if (chooser.showSaveDialog(_viewer.getViewerFrame()) != JFileChooser.APPROVE_OPTION)
		{
			return;
		}
		File sceneFile = chooser.getSelectedFile();
		try
		{
			_manager.saveScene(sceneFile);
		}
		catch (IOException e)
		{
			// A write failure is reported together with the chosen file name.
			GUIUTIL.showMsg("Cannot save scene " + sceneFile + ": " + e.getLocalizedMessage());
		}
	}
}

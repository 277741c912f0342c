/*
 * Builds a submenu with one radio item per named orientation and keeps two maps keyed by the item
 * text: one holds the angles and one holds the menu item. A click looks up the angles by action
 * command, executes a standard_orientations viewer attribute command locally and then sends that
 * command to the connected clients. setItemSelected works the other way: it marks each item whose
 * angles equal a given triple.
 */
package edu.ucla.loni.ccb.shapeviewer.action;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;

import edu.ucla.loni.ccb.shapeviewer.gui.GUIUTIL;
import edu.ucla.loni.ccb.shapeviewer.server.CommandCenter;
import edu.ucla.loni.ccb.shapeviewer.server.ViewerAttributeCommand;

/**
 * The Standard Orientations menu: turns the shapes to a standard view (rotation angles in degrees
 * about x, y and z), as the standard_orientations viewer property.
 */
public class STDOrientationAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;

	public static final String NAME = "Standard Orientations";

	/**
	 * LinkedHashMap keeps insertion order, so the loop below adds the menu items in the order the
	 * orientations are put.
	 */
	private final Map<String, float[]> _orientations = new LinkedHashMap<String, float[]>();
	private final Map<String, AbstractButton> _items = new LinkedHashMap<String, AbstractButton>();

	public STDOrientationAction(JMenu parentMenu)
	{
		JMenu menu = new JMenu(NAME);
		putValue(Action.NAME, NAME);
		ActionManager.putAction(NAME, this);
		parentMenu.add(menu);
		// A heavyweight popup is used so the menu is not drawn beneath heavyweight components that
		// share the window.
		menu.getPopupMenu().setLightWeightPopupEnabled(false);
		_orientations.put("Axial (Top)", new float[] { 0f, 0f, 0f });
		_orientations.put("Axial (Bottom)", new float[] { 180f, 0f, 0f });
		_orientations.put("Coronal (Front)", new float[] { -90f, 0f, 0f });
		_orientations.put("Coronal (Back)", new float[] { -90f, 0f, 180f });
		_orientations.put("Sagittal (Left)", new float[] { -90f, 0f, 90f });
		_orientations.put("Sagittal (Right)", new float[] { -90f, 0f, -90f });
		ButtonGroup group = new ButtonGroup();
		for (String name : _orientations.keySet())
		{
			_items.put(name, GUIUTIL.addRadioButtonMenuItem(menu, name, group, this));
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		float[] xyz = _orientations.get(e.getActionCommand());
		// An action command that names no orientation is ignored: nothing is executed and nothing
		// is sent to clients.
		if (xyz == null)
		{
			return;
		}
		// fs2a joins the angles with single spaces, so "Coronal (Back)" sends the value "-90.0 0.0
		// 180.0".
		ViewerAttributeCommand command = new ViewerAttributeCommand("standard_orientations", GUIUTIL.fs2a(xyz));
		command.execute();
		CommandCenter.notifyClients(command);
	}

	public AbstractButton getGUIItem(String name)
	{
		return _items.get(name);
	}

	/**
	 * Marks the menu item of the orientation xyz, if it is a standard one.
	 */
	public void setItemSelected(float[] xyz)
	{
		for (Map.Entry<String, float[]> e : _orientations.entrySet())
		{
			// Arrays.equals needs an exact float match, so a triple such as -90.0001, 0, 0 marks
			// no item. A triple that matches no entry leaves the current selection as it is.
			if (Arrays.equals(e.getValue(), xyz))
			{
				_items.get(e.getKey()).setSelected(true);
			}
		}
	}
}

/*
 * Builds a "Light Direction" submenu of six radio items and sends a light_direction attribute
 * command holding the xyz vector that DirectionMap stores for the clicked label. The command is
 * executed locally and then sent to clients. At construction the item named by the Light_Direction
 * property, or From Front when that name matches no item, is clicked. That click sends the first
 * direction at once. setItemSelected maps a received vector back to its label and only moves the
 * selection.
 */
package edu.ucla.loni.ccb.shapeviewer.action;

import edu.ucla.loni.ccb.shapeviewer.DirectionMap;
import edu.ucla.loni.ccb.shapeviewer.ShapeViewerApplet;
import edu.ucla.loni.ccb.shapeviewer.gui.GUIUTIL;
import edu.ucla.loni.ccb.shapeviewer.server.CommandCenter;
import edu.ucla.loni.ccb.shapeviewer.server.ViewerAttributeCommand;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

public class SetLightDirectionAction extends AbstractAction {
	/**
	 * Property key read once in the constructor to pick the startup direction.
	 */
	String mLight_Direction = "Light_Direction";

	private JRadioButtonMenuItem mLeft;
	private JRadioButtonMenuItem mFront;
	private JRadioButtonMenuItem mBehind;
	private JRadioButtonMenuItem mAbove;
	private JRadioButtonMenuItem mBelow;
	private JRadioButtonMenuItem mRight;

	public SetLightDirectionAction(JMenu parentMenu) {
		final JMenu lights = new JMenu("Light Direction");
		putValue(Action.NAME, lights.getText());
		ActionManager.putAction(lights.getText(), this);
		parentMenu.add(lights);
		lights.getPopupMenu().setLightWeightPopupEnabled(false);

		final ButtonGroup lightgroup = new ButtonGroup();

		mRight = GUIUTIL.addRadioButtonMenuItem(lights, "From Right",
				lightgroup, this);
		mLeft = GUIUTIL.addRadioButtonMenuItem(lights, "From Left", lightgroup,
				this);

		mFront = GUIUTIL.addRadioButtonMenuItem(lights, "From Front",
				lightgroup, this);
		mBehind = GUIUTIL.addRadioButtonMenuItem(lights, "From Behind",
				lightgroup, this);

		mAbove = GUIUTIL.addRadioButtonMenuItem(lights, "From Above",
				lightgroup, this);
		mBelow = GUIUTIL.addRadioButtonMenuItem(lights, "From Below",
				lightgroup, this);

		String name = ShapeViewerApplet.getProperty(mLight_Direction);
		JRadioButtonMenuItem selectedDirection = name2Item(name);
		if (selectedDirection == null)
			selectedDirection = mFront;

		// doClick fires actionPerformed, so building this menu already executes and broadcasts a
		// light_direction command.
		selectedDirection.doClick();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		float[] xyz = DirectionMap.getInstance().get(cmd);

		// A label missing from DirectionMap falls back to the vector (-1, -1, -1).
		if (xyz == null)
			xyz = new float[] { -1f, -1f, -1f };

		ViewerAttributeCommand command = new ViewerAttributeCommand(
				"light_direction", xyz);
		command.execute();
		CommandCenter.notifyClients(command);
	}

	/**
	 * Returns null for any name that is not one of the six labels, null included; callers fall
	 * back to From Front or skip the update.
	 */
	private JRadioButtonMenuItem name2Item(String name) {
		JRadioButtonMenuItem selectedDirection = null;
		if ("From Right".equals(name))
			selectedDirection = mRight;
		else if ("From Left".equals(name))
			selectedDirection = mLeft;
		else if ("From Front".equals(name))
			selectedDirection = mFront;
		else if ("From Behind".equals(name))
			selectedDirection = mBehind;
		else if ("From Above".equals(name))
			selectedDirection = mAbove;
		else if ("From Below".equals(name))
			selectedDirection = mBelow;

		return selectedDirection;
	}

	public void setItemSelected(float[] xyz) {
		// value2Key reverses the DirectionMap lookup; a vector with no matching label gives no
		// item, and the selection stays as it was.
		String name = DirectionMap.getInstance().value2Key(xyz);
		JRadioButtonMenuItem item = name2Item(name);

		if (item != null)
			item.setSelected(true);
	}
}

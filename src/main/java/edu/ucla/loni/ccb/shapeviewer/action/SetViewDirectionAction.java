/*
 * Builds a "View Direction" submenu of six radio items and sends a view_direction attribute
 * command with the xyz vector that DirectionMap holds for the clicked label. The command runs
 * locally first and is then passed to clients through CommandCenter. The constructor reads the
 * View_Direction property and clicks the matching item, so the starting direction is sent at once.
 * setItemSelected maps a received vector back to a label and only moves the selection. Here
 * name2Item answers From Front for any name it does not know.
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

public class SetViewDirectionAction extends AbstractAction {
	private String mProperty_Name = "View_Direction";

	private JRadioButtonMenuItem mLeft;
	private JRadioButtonMenuItem mFront;
	private JRadioButtonMenuItem mBehind;
	private JRadioButtonMenuItem mAbove;
	private JRadioButtonMenuItem mBelow;
	private JRadioButtonMenuItem mRight;

	@Override
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		float[] xyz = DirectionMap.getInstance().get(cmd);

		// A label missing from DirectionMap falls back to (0, 0, -1).
		if (xyz == null)
			xyz = new float[] { 0, 0, -1 };

		ViewerAttributeCommand command = new ViewerAttributeCommand(
				"view_direction", xyz);
		command.execute();
		CommandCenter.notifyClients(command);
	}

	public SetViewDirectionAction(JMenu parentMenu) {
		final JMenu viewDirection = new JMenu("View Direction");
		putValue(Action.NAME, viewDirection.getText());
		ActionManager.putAction(viewDirection.getText(), this);
		parentMenu.add(viewDirection);
		viewDirection.getPopupMenu().setLightWeightPopupEnabled(false);

		final ButtonGroup viewgroup = new ButtonGroup();

		mRight = GUIUTIL.addRadioButtonMenuItem(viewDirection, "From Right",
				viewgroup, this);
		mLeft = GUIUTIL.addRadioButtonMenuItem(viewDirection, "From Left",
				viewgroup, this);

		mFront = GUIUTIL.addRadioButtonMenuItem(viewDirection, "From Front",
				viewgroup, this);
		mBehind = GUIUTIL.addRadioButtonMenuItem(viewDirection, "From Behind",
				viewgroup, this);

		mAbove = GUIUTIL.addRadioButtonMenuItem(viewDirection, "From Above",
				viewgroup, this);
		mBelow = GUIUTIL.addRadioButtonMenuItem(viewDirection, "From Below",
				viewgroup, this);

		String name = ShapeViewerApplet.getProperty(mProperty_Name);
		JRadioButtonMenuItem selectedDirection = name2Item(name);
		if (selectedDirection == null)
			selectedDirection = mFront;

		// doClick fires actionPerformed, so construction executes and broadcasts the first
		// view_direction command.
		selectedDirection.doClick();
	}

	/**
	 * Because name2Item defaults to From Front, a vector with no label in DirectionMap selects
	 * From Front in the menu without sending anything.
	 */
	public void setItemSelected(float[] xyz) {
		String name = DirectionMap.getInstance().value2Key(xyz);
		JRadioButtonMenuItem item = name2Item(name);

		if (item != null)
			item.setSelected(true);
	}

	private JRadioButtonMenuItem name2Item(String name) {
		// Starting from mFront makes From Front the answer for null or unknown names.
		JRadioButtonMenuItem selectedDirection = mFront;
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
}

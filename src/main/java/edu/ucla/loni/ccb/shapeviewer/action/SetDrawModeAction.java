/*
 * Builds a "Draw Mode" submenu of four radio items, plus two check items added straight to the
 * parent menu, and turns each user pick into a viewer attribute command. The command is executed
 * locally and then sent to clients through CommandCenter. Changes coming the other way pass
 * through setItemSelected, which only moves the menu selection. The four radio items share one
 * ButtonGroup, so picking one clears the others. The constructor reads the viewer's start and end
 * point flags, so the viewer must already exist when it runs.
 */
package edu.ucla.loni.ccb.shapeviewer.action;

import edu.ucla.loni.ccb.shapeviewer.DrawMode;
import edu.ucla.loni.ccb.shapeviewer.ShapeViewerApplet;
import edu.ucla.loni.ccb.shapeviewer.gui.GUIUTIL;
import edu.ucla.loni.ccb.shapeviewer.server.CommandCenter;
import edu.ucla.loni.ccb.shapeviewer.server.ViewerAttributeCommand;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

public class SetDrawModeAction extends AbstractAction {
	public static final String DRAW_S_P_TEXT = "Draw Start Point";
	public static final String DRAW_E_P_TEXT = "Draw End Point";

	JCheckBoxMenuItem _drawStartPoint;
	JCheckBoxMenuItem _drawEndPoint;

	private JRadioButtonMenuItem mPointItem;
	private JRadioButtonMenuItem mLineItem;
	private JRadioButtonMenuItem mSurfaceItem;
	private JRadioButtonMenuItem mSurfaceFillItem;

	/**
	 * Looks up an item by the exact label it was created with; any other id, including null,
	 * returns null.
	 */
	public AbstractButton getGUIComponent(String id) {
		if ("Points".equals(id))
			return mPointItem;

		if ("Lines".equals(id))
			return mLineItem;

		if ("Surface".equals(id))
			return mSurfaceItem;

		if ("Surface Fill".equals(id))
			return mSurfaceFillItem;

		if (DRAW_S_P_TEXT.equals(id))
			return _drawStartPoint;

		if (DRAW_E_P_TEXT.equals(id))
			return _drawEndPoint;

		return null;
	}

	/**
	 * Only moves the radio selection, because setSelected fires no action event; nothing is sent
	 * to the viewer or to clients, and a mode outside the four leaves the selection as it was.
	 */
	public void setDrawMode(DrawMode mode) {
		if (mode == DrawMode.POINTS)
			mPointItem.setSelected(true);
		else if (mode == DrawMode.LINES)
			mLineItem.setSelected(true);
		else if (mode == DrawMode.SURFACE)
			mSurfaceItem.setSelected(true);
		else if (mode == DrawMode.SURFACE_FILL)
			mSurfaceFillItem.setSelected(true);
	}

	public SetDrawModeAction(JMenu parentMenu) {
		final JMenu drawMode = new JMenu("Draw Mode");
		putValue(Action.NAME, drawMode.getText());
		ActionManager.putAction(drawMode.getText(), this);
		parentMenu.add(drawMode);
		// A heavyweight popup stays drawn above heavyweight components in the window instead of
		// being hidden behind them.
		drawMode.getPopupMenu().setLightWeightPopupEnabled(false);

		final ButtonGroup group = new ButtonGroup();

		mPointItem = GUIUTIL.addRadioButtonMenuItem(drawMode, "Points", group,
				this);
		mLineItem = GUIUTIL.addRadioButtonMenuItem(drawMode, "Lines", group,
				this);

		mSurfaceItem = GUIUTIL.addRadioButtonMenuItem(drawMode, "Surface",
				group, this);
		mSurfaceFillItem = GUIUTIL.addRadioButtonMenuItem(drawMode,
				"Surface Fill", group, this);

		// Selected without a click, so no command is sent and the start and end point items keep
		// their default enabled state.
		mLineItem.setSelected(true);

		_drawStartPoint = GUIUTIL.addJCheckBoxMenuItem(parentMenu,
				DRAW_S_P_TEXT, this);
		_drawEndPoint = GUIUTIL.addJCheckBoxMenuItem(parentMenu, DRAW_E_P_TEXT,
				this);

		// The check items start from the viewer's current flags, not from any property.
		_drawStartPoint.setSelected(ShapeViewerApplet.getViewer()
				.isDrawStartPoint());
		_drawEndPoint.setSelected(ShapeViewerApplet.getViewer()
				.isDrawEndPoint());
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String cmd = e.getActionCommand();
		setViewerDrawMode(cmd);
	}

	/**
	 * The command string is the clicked item's label. Draw mode labels become DrawMode.toString();
	 * the two check items send "true" or "false" under their own attribute name. Any other string
	 * is sent unchanged as the draw_mode value. The command runs locally before clients are
	 * notified.
	 */
	public void setViewerDrawMode(String cmd) {
		String attname = "draw_mode";
		Object attvalue = cmd;

		if ("Points".equals(cmd))
			attvalue = DrawMode.POINTS.toString();
		else if ("Lines".equals(cmd))
			attvalue = DrawMode.LINES.toString();
		else if ("Surface".equals(cmd))
			attvalue = DrawMode.SURFACE.toString();
		else if ("Surface Fill".equals(cmd))
			attvalue = DrawMode.SURFACE_FILL.toString();
		else if (DRAW_S_P_TEXT.equals(cmd)) {
			attname = "draw_start_point";
			// Swing toggles the check item before it fires the action, so ticking it gives
			// isSelected() true and the value "true".
			attvalue = "" + (_drawStartPoint.isSelected());
		} else if (DRAW_E_P_TEXT.equals(cmd)) {
			attname = "draw_end_point";
			attvalue = "" + (_drawEndPoint.isSelected());
		}

		ViewerAttributeCommand command = new ViewerAttributeCommand(attname,
				attvalue);
		command.execute();

		CommandCenter.notifyClients(command);
	}

	public void setItemSelected(String name, String value) {
		AbstractButton button = null;

		if ("draw_mode".equals(name)) {
			// Incoming values are integer codes compared with toInt(), unlike the toString() form
			// this class sends; a non-numeric value throws NumberFormatException.
			int i = Integer.parseInt(value);
			if (i == DrawMode.POINTS.toInt())
				button = mPointItem;
			else if (i == DrawMode.LINES.toInt())
				button = mLineItem;
			else if (i == DrawMode.SURFACE.toInt())
				button = mSurfaceItem;
			else if (i == DrawMode.SURFACE_FILL.toInt())
				button = mSurfaceFillItem;

			if (button != null) {
				button.setSelected(true);
				// Uses the viewer's current mode rather than the chosen button, so the viewer must
				// already hold the new mode; for example, LINES enables both check items and
				// POINTS disables them.
				setDrawS_E_PointEnabled(DrawMode.LINES == ShapeViewerApplet
						.getViewer().getDrawMode());
			}
		} else if ("draw_start_point".equals(name))
			_drawStartPoint.setSelected(ShapeViewerApplet.getViewer()
					.isDrawStartPoint());
		else if ("draw_end_point".equals(name))
			_drawEndPoint.setSelected(ShapeViewerApplet.getViewer()
					.isDrawEndPoint());
	}

	private void setDrawS_E_PointEnabled(boolean b) {
		_drawEndPoint.setEnabled(b);
		_drawStartPoint.setEnabled(b);
	}

}

/*
 * Three radio buttons sit in one row under a "Normals" border and are grouped, so at most one is
 * selected. Each button uses the same string as its action command and its component name, and all
 * three report to the one listener the caller supplies. The enable and select methods each act on
 * a single button, while setNormalMode sets all three from a NormalMode value.
 */
package edu.ucla.loni.ccb.shapeviewer.gui;

import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import edu.ucla.loni.ccb.shapeviewer.NormalMode;

/**
 * The normals buttons of the control panel (On, Off, Reverse). Their action commands
 * "NormalOn", "NormalOff" and "NormalReverse" go to the given listener.
 */
public class NormalsPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final JRadioButton _on = new JRadioButton("On");
	private final JRadioButton _off = new JRadioButton("Off");
	private final JRadioButton _reverse = new JRadioButton("Reverse");

	public NormalsPanel(ActionListener listener)
	{
		super(new GridLayout(1, 3));
		setBorder(new TitledBorder("Normals"));
		ButtonGroup group = new ButtonGroup();
		_add(_on, "NormalOn", group, listener);
		_add(_off, "NormalOff", group, listener);
		_add(_reverse, "NormalReverse", group, listener);
	}

	private void _add(JRadioButton button, String command, ButtonGroup group, ActionListener listener)
	{
		button.setActionCommand(command);
		// Because the name matches the command, getName() identifies a button by the same string
		// its events carry.
		button.setName(command);
		button.addActionListener(listener);
		group.add(button);
		add(button);
	}

	public void enableOn(boolean enabled)
	{
		_on.setEnabled(enabled);
	}

	public void enableOff(boolean enabled)
	{
		_off.setEnabled(enabled);
	}

	/**
	 * "Flip" here means the Reverse button, whose command is NormalReverse.
	 */
	public void enableFlip(boolean enabled)
	{
		_reverse.setEnabled(enabled);
	}

	public void selectOn(boolean selected)
	{
		_on.setSelected(selected);
	}

	public void selectOff(boolean selected)
	{
		_off.setSelected(selected);
	}

	public void selectReverse(boolean selected)
	{
		_reverse.setSelected(selected);
	}

	/**
	 * Selects the button of the mode, without firing it.
	 */
	public void setNormalMode(NormalMode mode)
	{
		// Each button is set to true only for its own mode. NORMAL_FLIPPED is the value that
		// selects the Reverse button.
		_on.setSelected(mode == NormalMode.NORMAL_ON);
		_off.setSelected(mode == NormalMode.NORMAL_OFF);
		_reverse.setSelected(mode == NormalMode.NORMAL_FLIPPED);
	}
}

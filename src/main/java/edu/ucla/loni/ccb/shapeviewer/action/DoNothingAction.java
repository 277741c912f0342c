package edu.ucla.loni.ccb.shapeviewer.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An Extras menu entry that does nothing.
 */
public class DoNothingAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;

	public DoNothingAction(String name)
	{
		super(name);
	}

	/**
	 * Choosing the entry has no effect.
	 */
	public void actionPerformed(ActionEvent e)
	{
	}
}

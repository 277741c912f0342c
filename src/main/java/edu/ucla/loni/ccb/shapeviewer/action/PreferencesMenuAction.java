/*
 * A Swing menu action that shows the viewer preferences through the GeneralManager. It is also a
 * Runnable, and clicking the menu entry and calling run() both end in the same showPreferences
 * call.
 */
package edu.ucla.loni.ccb.shapeviewer.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import edu.ucla.loni.ccb.shapeviewer.j3d.GeneralManager;

/**
 * Shows the viewer preferences (application menu entry).
 */
public class PreferencesMenuAction extends AbstractAction implements Runnable
{
	private static final long serialVersionUID = 1L;

	private final GeneralManager _manager;

	public PreferencesMenuAction(GeneralManager manager)
	{
		super("Preferences...");
		_manager = manager;
	}

	public void actionPerformed(ActionEvent e)
	{
		run();
	}

	public void run()
	{
		_manager.showPreferences();
	}
}

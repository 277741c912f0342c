/*
 * Menu action whose doAction hook, run through NewThreadAction, asks the given GeneralManager to
 * show its preferences.
 */
package edu.ucla.loni.ccb.shapeviewer.action;

import edu.ucla.loni.ccb.shapeviewer.j3d.GeneralManager;

public class ShowPreferencesAction extends NewThreadAction {
	GeneralManager _manager;

	public ShowPreferencesAction(String name, GeneralManager manager) {
		super(name);
		_manager = manager;
	}

	public void doAction() {
		_manager.showPreferences();
	}
}

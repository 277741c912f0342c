package edu.ucla.loni.ccb.shapeviewer.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import edu.ucla.loni.ccb.shapeviewer.server.CommandCenter;

/**
 * Takes all shapes out of the viewer (the clearViewer() command, passed on to clients).
 */
public class ClearViewerAction extends AbstractAction
{
	private static final long serialVersionUID = 1L;

	public ClearViewerAction(String name)
	{
		super(name);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Run here first, then the same command text goes to the clients so that their viewers are
		// cleared too.
		CommandCenter.runCommand("clearViewer()");
		CommandCenter.notifyClients("clearViewer()");
	}
}

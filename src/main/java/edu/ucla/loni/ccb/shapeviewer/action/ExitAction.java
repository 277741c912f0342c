/*
 * Ends the viewer from the menu or from a direct run(). The user properties are saved first, then
 * the viewer's frame, if there is one, is disposed, and the JVM exits with status 0.
 */
package edu.ucla.loni.ccb.shapeviewer.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import edu.ucla.loni.ccb.shapeviewer.ShapeViewerApplet;
import edu.ucla.loni.ccb.shapeviewer.j3d.J3DViewer;

/**
 * Ends the viewer: saves the user properties and exits.
 */
public class ExitAction extends AbstractAction implements Runnable
{
	private static final long serialVersionUID = 1L;

	private final J3DViewer _viewer;

	public ExitAction(J3DViewer viewer)
	{
		super("Exit");
		_viewer = viewer;
	}

	public void actionPerformed(ActionEvent e)
	{
		run();
	}

	public void run()
	{
		// Saving must come before System.exit, which ends the JVM so that no later code runs.
		ShapeViewerApplet.saveUserProperties();
		if (_viewer != null && _viewer.getViewerFrame() != null)
		{
			_viewer.getViewerFrame().dispose();
		}
		System.exit(0);
	}
}

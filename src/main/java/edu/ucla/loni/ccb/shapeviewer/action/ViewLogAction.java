/*
 * "View Log" action whose doAction hook shows the log file path it was given in DisplayFile under
 * a fixed title.
 */
package edu.ucla.loni.ccb.shapeviewer.action;

import edu.ucla.loni.ccb.shapeviewer.gui.DisplayFile;

public class ViewLogAction extends NewThreadAction {
	String _logfile;

	public ViewLogAction(String logfile) {
		super("View Log");
		_logfile = logfile;
	}

	public void doAction() {
		DisplayFile.display(_logfile, "ShapeViewerApplet's log information");
	}
}

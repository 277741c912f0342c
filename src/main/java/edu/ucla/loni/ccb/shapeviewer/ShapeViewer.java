package edu.ucla.loni.ccb.shapeviewer;

/**
 * Starts the shape viewer application: ShapeViewer [-files f ...] [-scene s] [-help] ...
 */
public class ShapeViewer
{
	public static void main(String[] args)
	{
		// All startup work, including exits with status 0 or 1, happens in startApplication.
		ShapeViewerApplet.startApplication(args);
	}
}

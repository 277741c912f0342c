package edu.ucla.loni.ccb.shapeviewer.gui;

import edu.ucla.loni.ccb.shape.About;
import edu.ucla.loni.ccb.shapeviewer.ShapeViewerApplet;
import edu.ucla.loni.ccb.shapeviewer.j3d.J3DViewer;

import javax.swing.JOptionPane;

public class AboutShapeViewer implements Runnable {

	@Override
	public void run() {
		J3DViewer viewer = ShapeViewerApplet.getViewer();
		String version = About.version();
		String mainClassBuildDate = "2.0.6b4";

		String[] args = new String[3];
		args[0] = "ShapeViewer Version: " + version;
		args[1] = About.copyrights();
		args[2] = mainClassBuildDate;

		String about = ShapeViewerApplet.getText("about", args);
		JOptionPane.showMessageDialog(viewer, about, "About ShapeViewer",
				JOptionPane.PLAIN_MESSAGE, ShapeViewerApplet.LONI_ICON);

	}
}

/*
 * When run as a program, prints the plugin interface and callback version strings to standard
 * output.
 */
package edu.ucla.loni.ccb.shapeviewer.plugin;

public class ShapeViewerPluginJarMain {

	public ShapeViewerPluginJarMain() {
	}

	public static void main(String[] args) {
		System.out.println("ShapeViewerPlugin Interface Version: 1.0");
		System.out.println("ShapeViewerPlugin Callback Version: 1.4");
	}

}

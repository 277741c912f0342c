package edu.ucla.loni.ccb.shapeviewer.plugin.impl;

/**
 * Prints the name, version and ID of the selection plugins.
 */
public class SelectionPluginsMain
{
	public static void main(String[] args) 
	{
		// These strings duplicate the plugins' ID and version constants and are not read from
		// them.
		System.out.println("Plugin: CurveDraw Version: 1.1b ID: CurveDraw_v_1.1b");
		System.out.println("Plugin: RoiDraw Version: 1.0 ID: RoiDraw_v_1.0");
		System.out.println();		
		// Exits the JVM explicitly after printing.
		System.exit(0);
	}
}

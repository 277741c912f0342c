package edu.ucla.loni.ccb.shapeviewer.plugin.impl;

/**
 * Main routine.
 */
public class RenderedPixelSizePluginMain 
{
	/**
	 * Main routine.
	 * @param args Not used.
	 */
	public static void main(String[] args) 
	{
		// Prints the plugin's title, ID and version, and does nothing else.
		System.out.println(RenderedPixelSizePluginConstants.Title + ": " 
			+ RenderedPixelSizePluginConstants.ID
			+ " Version: " 
			+ RenderedPixelSizePluginConstants.VERSION);
	}
}

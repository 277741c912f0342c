package edu.ucla.loni.ccb.shapeviewer.plugin.impl;

/**
 * Constants for the plugin.
 */
public interface RenderedPixelSizePluginConstants 
{
	/**
	 * Plugin identification.
	 */
	public static final String ID = "Rendered_Pixel_Size_Plugin_v1.0";
	
	/**
	 * Plugin version.
	 */
	public static final String VERSION = "1.0";
	
	/**
	 * Display name for the plugin.
	 */
	public static final String Title = "Rendered Pixel Size Plugin";
}

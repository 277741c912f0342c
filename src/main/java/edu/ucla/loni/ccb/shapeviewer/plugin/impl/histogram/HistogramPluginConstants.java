/*
 * Holds the identifier, title and version strings used to build the plugin's PluginInfo and ID.
 */
package edu.ucla.loni.ccb.shapeviewer.plugin.impl.histogram;

public class HistogramPluginConstants
{
	final static public String ID      =  "Histogram_Plugin_v1.0";
	final static public String TITLE   =  "Histogram";
	final static public String VERSION =  "1.0";
}

/*
 * Supplies fixed user-facing strings for the color map GUI through static getters, with no state.
 */
package edu.ucla.loni.ccb.shapetools.colormap.gui;

public class ColormapConstants
{

	public static String getSaveAsText()
	{
		return "Save As...";
	}

	public static String getRenameText()
	{
		return "Rename...";
	}

	public static String getTooltip()
	{
		return "Type \"Enter\" to apply the new value";
	}

	public static String getHelp()
	{
		// Joins five usage instructions into one string, separating them with HTML br tags so each
		// instruction shows on its own line where the text is rendered as HTML.
		StringBuffer help = new StringBuffer();
		help.append("Double-click right-bottom panes to add control points.<br>\"");
		help.append("Double-click at a control point to remove it.<br>\"");
		help.append("Drag or right-click a control point to change the color map.<br>\"");
		help.append("Click on Red, Green, Blue, or Alpha button to add a control point.<br>\"");
		help.append("Hit \"Return\" to apply the new Min/Max value.");
		return help.toString();
	}

	public static String getColorMaps()
	{
		return "Color Maps";
	}
}

package edu.ucla.loni.ccb.shapeviewer.gui;

import javax.swing.Action;
import javax.swing.JMenuItem;

/**
 * An entry of the viewer's Extras menu: a title and the action it runs.
 */
public class ExtrasMenuItem extends JMenuItem
{
	private static final long serialVersionUID = 1L;

	public ExtrasMenuItem(String title, Action action)
	{
		super(action);
		// The given title replaces any name the action would give the item.
		setText(title);
	}
}

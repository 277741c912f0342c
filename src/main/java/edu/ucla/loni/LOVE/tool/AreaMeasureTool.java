/*
 * Adds an area-measurement button to the toolbar through the LOVE_Tool constructor, with its name,
 * icon and tooltip; its activation hooks are empty and a click only reads the pointer position.
 */
package edu.ucla.loni.LOVE.tool;

import edu.ucla.loni.LOVE.LONIToolBar;
import edu.ucla.loni.LOVE.LOVE;
import edu.ucla.loni.LOVE.LOVE_Tool;
import edu.ucla.loni.LOVE.utility.Utilities;

import java.awt.event.MouseEvent;
import java.util.Vector;

public class AreaMeasureTool extends LOVE_Tool {
	private LOVE _love = LOVE.getInstance();	
	Vector points;
	public AreaMeasureTool(LONIToolBar toolBar) {
		super("AreaMeasure", Utilities.getResourceAsIcon("images/area.gif"), "Measure Area", toolBar);
	}
	public void activated() {
	}
	public void deActivated() {
	}
	public void mouseClicked(MouseEvent e) {
		int x = e.getX();
		int y = e.getY();
		}
}

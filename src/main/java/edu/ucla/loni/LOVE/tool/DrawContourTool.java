/*
 * Adds a contour-drawing button to the toolbar. Activating it starts two empty point lists, one
 * for x and one for y, while the drawing and click methods change nothing.
 */
package edu.ucla.loni.LOVE.tool;

import edu.ucla.loni.LOVE.LONIToolBar;
import edu.ucla.loni.LOVE.LOVE;
import edu.ucla.loni.LOVE.LOVE_Tool;
import edu.ucla.loni.LOVE.utility.Utilities;

import java.awt.event.MouseEvent;
import java.util.Vector;

public class DrawContourTool extends LOVE_Tool
{
    private LOVE _love;
    Vector xPoints;
    Vector yPoints;

    public DrawContourTool(LONIToolBar toolBar)
    {
	super("DrawContour", Utilities.getResourceAsIcon("images/DrawContour24.gif"), "Draw Contour", toolBar);
	_love = LOVE.getInstance();
    }
    
    public void activated()
    {
	super.activated();
	// Each activation replaces the lists, so points from an earlier activation are dropped.
	xPoints = new Vector();
	yPoints = new Vector();
    }

    public void deActivated()
    {
    }

    private void _drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
    }

    public void mouseClicked(MouseEvent e) {
    }
}

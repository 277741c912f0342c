/*
 * Adds a free-drawing button. Each activation flips the shared LOVE instance between drawing state
 * 3 and state 0, then asks it to draw the free drawing.
 */
package edu.ucla.loni.LOVE.tool;

import edu.ucla.loni.LOVE.LONIToolBar;
import edu.ucla.loni.LOVE.LOVE;
import edu.ucla.loni.LOVE.LOVE_Tool;
import edu.ucla.loni.LOVE.utility.Utilities;

public class FreeDrawingTool extends LOVE_Tool
{
	/**
	 * Static, so the toggle is shared by all instances: 0 means the next activation sets state 3,
	 * and 1 means it sets state 0.
	 */
	private static int drawingSituation = 0;
	private LOVE _love;

	public FreeDrawingTool(LONIToolBar toolBar)
	{
		super("FreeDrawing", 
		  Utilities.getResourceAsIcon("images/DrawContour24.gif"), 
		  "Free Drawing", toolBar);
		_love = LOVE.getInstance();
	}
	
	public void activated()
	{
	    //draw or stop drawing;
	    //according to the situation, the state will be 0 or 3.
		super.activated();
		
		if	(drawingSituation == 0)
		{
			_love.setDrawingState(3);
			drawingSituation = 1;
		}	
		else
		{
			_love.setDrawingState(0);
			drawingSituation = 0;
		}
		
		_love.drawFreeDrawing();
	}

	public void deActivated()
	{
	}


	public void deActivated(String order)
	{
		
	}
}

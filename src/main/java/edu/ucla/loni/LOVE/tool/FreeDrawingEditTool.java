package edu.ucla.loni.LOVE.tool;

import edu.ucla.loni.LOVE.LONIToolBar;
import edu.ucla.loni.LOVE.LOVE;
import edu.ucla.loni.LOVE.LOVE_Tool;
import edu.ucla.loni.LOVE.utility.Utilities;

public class FreeDrawingEditTool extends LOVE_Tool
{
	private LOVE _love;

	public FreeDrawingEditTool(LONIToolBar toolBar)
	{
		super("FreeDrawingEdit", Utilities.getResourceAsIcon("images/DrawContour24.gif"), "Edit Free Drawing", toolBar);
		_love = LOVE.getInstance();
	}
	
	/**
	 * editFreeDrawing runs before the state is changed to edit mode.
	 */
	public void activated()
	{
	    //After free drawing, user can edit the drawing by clicking
	    //this button.
	    //This step will set the drawing state of _love to 2 (edit state).
		super.activated();
		_love.editFreeDrawing();
		_love.setDrawingState(2);
	}

	public void deActivated()
	{
	}
}

package edu.ucla.loni.ccb.warp.app.chooser;

import java.awt.Color;

import javax.swing.SwingUtilities;

/**
 * Starts the landmark chooser: a window that shows an image and lets the user place, move,
 * remove, import and export 2-D landmarks (.lm files).
 */
public class ChooserMain
{
	/** The colour landmarks are drawn in. */
	static final Color DEFAULT_COLOR = Color.RED;
	
	/** The radius landmarks are drawn with at the start. */
	static final int DEFAULT_RADIUS = 3;
	
	/** The title of the window. */
	static final String TITLE = "Landmark Chooser";
	
	public static void main(String[] args)
	{
		// The controller and viewer are built on the event dispatch thread, where Swing components
		// must be created.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				ChooserController controller = new ChooserController();
				// The viewer needs the controller to attach it as listener, so the controller gets
				// its viewer only afterwards.
				controller.setViewer(new ChooserViewer(controller, TITLE));
			}
		});
	}
}

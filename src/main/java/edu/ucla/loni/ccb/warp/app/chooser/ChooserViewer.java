package edu.ucla.loni.ccb.warp.app.chooser;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The view class that generates the GUI.
 *
 */
class ChooserViewer 
{
	/** The image being manipulation. */
	private BufferedImage _image;
	
	/** The frame for the GUI. */
	private JFrame _frame;
	
	/** The panel for the GUI. */
	private ImagePanel _panel;
	
	/** A reference to the controller. */
	private ChooserController _controller;
	
	
	/**
	 * Private subclass of panel that is used to paint the image and the
	 * landmarks.
	 */
	private class ImagePanel extends JPanel
	{
	    @Override
	    public void paint(Graphics aGraphics)
	    {
	    	// Clears the background first, so areas not covered by a smaller image do not keep
	    	// stale pixels.
	    	super.paint(aGraphics);
			Graphics2D g = (Graphics2D)aGraphics;
			// draw the image
	    	g.drawImage(_image, 0, 0, _frame);
	    	
	    	// draw the landmarks
	    	if (_controller != null)
	    	{
		    	g.setColor(ChooserMain.DEFAULT_COLOR);
	    		for (int i = 0; i < _controller.getNumLandmarks(); i++)
	    		{
	    			// set x, y to appropriate values
	    			int x = _controller.getX(i) - _controller.getRadius();
	    			int y = _controller.getY(i) - _controller.getRadius();
	    			
	    			// set width and height to 1 if a circle of radius 0 is drawn
	    			int width = 2 * _controller.getRadius();
			    	int height = 2 * _controller.getRadius();
			    	// fillOval with width and height 0 paints nothing, so a radius of 0 falls back
			    	// to a 1x1 dot to keep the landmark visible.
			    	if (_controller.getRadius() == 0)
			    	{
			    		width = 1;
			    		height = 1;
			    	}
			    	
			    	// draw the landmark
			    	g.fillOval(x, y, width, height);
			    	
			    	// draw index mode if on
			    	if (_controller.getIndexRenderMode() == true)
			    	{
			    		// The index label sits up and right of the centre by twice the radius,
			    		// clear of the filled circle; for radius 0 it lands on the centre itself.
			    		x = _controller.getX(i) + 2 * _controller.getRadius();
			    		y = _controller.getY(i) - 2 * _controller.getRadius();
			    		
			    		g.drawString((new Integer(i).toString()), x, y);
			    	}
	    		}
	    	}
	    }
	}
	
	
	/**
	 * Constructor taking the controller and frame name as its arguments
	 * and generating the default image.
	 */
	ChooserViewer(ChooserController aController, String aFrameName)
	{
		// set the controller
		_controller = aController;
		
		// set the image (dimensions of 240 x 320)
		_image = new BufferedImage(240, 320, BufferedImage.TYPE_INT_RGB);
		
		// create the frame
		_frame = new JFrame(aFrameName);
		
		// setup the frame
		this._setupPanel();
		this._setupMenu();
		// Runs after the panel and menu exist, since pack sizes the frame from the panel's
		// preferred size plus the menu bar.
		this._finalizeFrame();
	}
	
	/**
	 * Refresh the display.
	 */
	void refreshView()
	{
		_panel.repaint();
	}
	
	/**
	 * Resets the image.
	 */
	void setImage(BufferedImage aImage)
	{
		_image = aImage;
		// The window cannot be resized by the user, so the panel's preferred size plus pack is the
		// only way the frame follows a new image size.
		_panel.setPreferredSize(
				new Dimension(_image.getWidth(), _image.getHeight()));
		_frame.pack();
		this.refreshView();
	}

	/**
	 * Generates a dialog to choose a file for opening.
	 */
	File getOpenFile()
	{
		JFileChooser chooser = new JFileChooser();
		int result = chooser.showOpenDialog(_frame);
		
		// Returns the chooser's selection only when the dialog was approved; callers get null when
		// the dialog was cancelled or closed, or when nothing was selected.
		return result == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}
	
	/**
	 * Generates a dialog to choose a file for saving.
	 */
	File getSaveFile()
	{
		JFileChooser chooser = new JFileChooser();
		int result = chooser.showSaveDialog(_frame);
		
		// Same as the open dialog: a cancelled or closed dialog yields null.
		return result == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}
	
	/**
	 * Gets a user input from a drop down.
	 */
	String getUserInput(String aTitle, String[] aOptions)
	{
		// showInputDialog needs a non-empty list, since aOptions[0] is the initial selection.
		if (aOptions == null || aOptions.length < 1)
		{
			throw new IllegalArgumentException("There must be non-null and " +
					"at least one options.");
		}
		
		Object result;
		result = JOptionPane.showInputDialog(_frame, 
				"Please choose one of the following:", aTitle, 
				JOptionPane.PLAIN_MESSAGE, null, aOptions, aOptions[0]);
		
		// Null when the dialog is cancelled or closed; otherwise one of aOptions, so the cast
		// holds.
		return (String)result;
	}
	
	
	/**
	 * Adds the controller as a listener for the panel.
	 */
	private void _setupPanel()
	{
		_panel = new ImagePanel();
		
		_panel.setPreferredSize(new 
				Dimension(_image.getWidth(), _image.getHeight()));
		// The controller gets clicks and drags only inside the panel, so event coordinates match
		// image pixels drawn at (0, 0).
		_panel.addMouseListener(_controller);
		_panel.addMouseMotionListener(_controller);
		
		_frame.add(_panel);
	}
	
	/**
	 * Finishes off the frame.
	 */
	private void _finalizeFrame()
	{
		_frame.add(_panel);
		
		// set that the window can't be resized
		_frame.setResizable(false);
		
		_frame.pack();
		_frame.validate();
		// Made visible only after pack and validate, so the window first appears at its final
		// size.
		_frame.setVisible(true);

		// quit the program when the JFrame is closed
		_frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
	
	/**
	 * Adds the menu list to the frame.
	 */
	private void _setupMenu()
	{
		JMenuBar bar = new JMenuBar();
		
		// create the file menu
		JMenu fileMenu = new JMenu("File");
		bar.add(fileMenu);
		
		// add the properties
		JMenuItem menuItem = new JMenuItem("Open Image");
		menuItem.setActionCommand("Open Image");
		menuItem.addActionListener(_controller);
		fileMenu.add(menuItem);
		
		menuItem = new JMenuItem("Export Landmarks");
		menuItem.setActionCommand("Export Landmarks");
		menuItem.addActionListener(_controller);
		fileMenu.add(menuItem);
		
		menuItem = new JMenuItem("Import Landmarks");
		menuItem.setActionCommand("Import Landmarks");
		menuItem.addActionListener(_controller);
		fileMenu.add(menuItem);
		
		menuItem = new JMenuItem("Quit");
		menuItem.setActionCommand("Quit");
		menuItem.addActionListener(_controller);
		fileMenu.add(menuItem);
		
		// create the landmark menu
		JMenu landmarkMenu = new JMenu("Landmark");
		bar.add(landmarkMenu);
		
		// add the properties
		menuItem = new JMenuItem("Flip Index Mode");
		menuItem.setActionCommand("Flip Index Mode");
		menuItem.addActionListener(_controller);
		landmarkMenu.add(menuItem);
		
		menuItem = new JMenuItem("Change Radius");
		menuItem.setActionCommand("Change Radius");
		menuItem.addActionListener(_controller);
		landmarkMenu.add(menuItem);
		
		menuItem = new JMenuItem("Remove Landmark");
		menuItem.setActionCommand("Remove Landmark");
		menuItem.addActionListener(_controller);
		landmarkMenu.add(menuItem);
		
		menuItem = new JMenuItem("Clear Landmarks");
		menuItem.setActionCommand("Clear Landmarks");
		menuItem.addActionListener(_controller);
		landmarkMenu.add(menuItem);
		
		// set the menu bar
		_frame.setJMenuBar(bar);
	}
}

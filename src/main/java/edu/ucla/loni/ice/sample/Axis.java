package edu.ucla.loni.ice.sample;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Base class for Horizontal and Vertical axes.
 */
@SuppressWarnings("serial")
public class Axis extends JComponent
	{
	/** The length of the axis tick marks. */
	protected int TICK_LENGTH = 6;
	
	/** The size of each axis unit. */
	protected int _unitSize;
	
	/**
	 * Constructs an Axis.
	 */
	protected Axis(int unitSize)
		{
		_unitSize = unitSize;
		}
	
	/**
	 * Returns the bounding Rectangle for the specified text.
	 */
	protected static Rectangle _getTextBounds(Graphics g, String text)
		{
		// The bounds depend on the current font of g, so text has to be measured with the same
		// Graphics it is drawn with.
		FontMetrics fm = g.getFontMetrics(g.getFont());
		return fm.getStringBounds(text, g).getBounds();
		}
	}

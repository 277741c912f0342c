/*
 * Paints a white strip with tick marks numbered from 0, one for each whole unit of width.
 */
package edu.ucla.loni.ice.sample;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * This component draws the horizontal axis.
 */
@SuppressWarnings("serial")
public class HorizontalAxis extends Axis
	{
	/**
	 * Constructs a HorizontalAxis.
	 */
	public HorizontalAxis(int unitSize)
		{
		super(unitSize);
		}

	/**
	 * Sets the preferred width of this component. 
	 */
	public void setPreferredWidth(Graphics g, int width)
		{
		// Tall enough for a tick, a one-pixel gap and the height of a digit.
		int height = TICK_LENGTH + 1 + _getTextBounds(g, "0").height;
		setPreferredSize(new Dimension(width, height));
		}

	/**
	 * Paints the Axis.
	 */
	protected void paintComponent(Graphics g)
		{
		// background
		g.setColor(Color.white);
		Dimension size = getSize();
		g.fillRect(0, 0, size.width, size.height);

		// draw axis
		g.setColor(Color.black);
		// Partial units get no tick; for example, width 65 and unit 20 give ticks 0, 1 and 2 at x
		// 10, 30 and 50, the middle of each unit.
		int tickNumber = size.width / _unitSize;
		for (int i = 0; i < tickNumber; i++)
			{
			int x = (_unitSize / 2) + (_unitSize * i);
			g.drawLine(x, size.height, x, size.height - TICK_LENGTH);
			
			String value = i + "";
			Rectangle bnds = _getTextBounds(g, value);
			// The y places the text's bottom one pixel above the tick's top, since bnds.y is the
			// offset of the text's top from the baseline.
			g.drawString(value, x - (bnds.width / 2), 
					size.height - TICK_LENGTH - 1 - bnds.y - bnds.height); 
			}
		}
	}

package edu.ucla.loni.LOVE.viewport;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Fills a corner of the big slice view's scroll pane in the ruler colour.
 */
public class Corner extends JComponent
{
	protected void paintComponent(Graphics g)
	{
		// Same colour as the Rule background, so the corner blends in with the rulers.
		g.setColor(new Color(230, 163, 4));
		g.fillRect(0, 0, getWidth(), getHeight());
	}
}

package edu.ucla.loni.LOVE.viewport;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Ruler for the column (0, horizontal) or row (1, vertical) header of a big slice view. One
 * unit is one voxel of the zoomed image; labels are spaced at least 30 pixels apart.
 */
public class Rule extends JComponent
{
	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;
	public static final int SIZE = 25;

	private int _orientation;
	private double _increment = 1.0;

	public Rule(int orientation)
	{
		_orientation = orientation;
		setUnits(1.0);
	}

	/**
	 * @param zoom pixels per voxel
	 */
	public void setUnits(double zoom)
	{
		// A zero or negative zoom falls back to 1.0; with an increment of zero the label loop in
		// paintComponent would never end.
		_increment = zoom > 0 ? zoom : 1.0;
		repaint();
	}

	public void setPreferredLength(int length)
	{
		if (_orientation == HORIZONTAL)
			setPreferredSize(new Dimension(length, SIZE));
		else
			setPreferredSize(new Dimension(SIZE, length));
		revalidate();
	}

	protected void paintComponent(Graphics g)
	{
		Rectangle clip = g.getClipBounds();
		if (clip == null)
			clip = new Rectangle(0, 0, getWidth(), getHeight());
		g.setColor(new Color(230, 163, 4));
		g.fillRect(clip.x, clip.y, clip.width, clip.height);
		g.setFont(new Font("SansSerif", Font.PLAIN, 9));
		g.setColor(Color.black);

		// A label every 1, 2, 5, 10, 20, 50... units, whichever first leaves 30 pixels between
		// labels, and five ticks per label.
		int label = 1;
		for (int k = 0; label * _increment < 30; k++)
			label = (k % 3 == 1) ? label * 5 / 2 : label * 2;
		// With zoom 4, the label spacing is 10 units (40 pixels) and there is a tick every 2
		// units. Labels under 5 units put a tick on every unit.
		int step = Math.max(1, label / 5);
		// The visible unit range is taken from the clip. It is widened by one at the top so that a
		// partly visible tick is still drawn.
		int low = (int) ((_orientation == HORIZONTAL ? clip.x : clip.y) / _increment);
		int high = (int) ((_orientation == HORIZONTAL ? clip.x + clip.width
						   : clip.y + clip.height) / _increment) + 1;
		// Rounding down to a tick multiple keeps ticks on the same units as the clip moves.
		low = low - low % step;
		for (int unit = low; unit <= high; unit += step) {
			int pos = (int) Math.round(unit * _increment);
			boolean labelled = unit % label == 0;
			int len = labelled ? 10 : 4;
			if (_orientation == HORIZONTAL) {
				g.drawLine(pos, SIZE - 1, pos, SIZE - 1 - len);
				if (labelled)
					g.drawString(Integer.toString(unit), pos + 2, 11);
			}
			else {
				g.drawLine(SIZE - 1, pos, SIZE - 1 - len, pos);
				if (labelled)
					g.drawString(Integer.toString(unit), 2, pos + 10);
			}
		}
	}
}

/*
 * Stand-in for the jViewBox image viewer library (not served by any package registry): a small
 * working replacement written from its callers in edu.ucla.loni.ice (image viewports with pan,
 * zoom and annotations).
 */
package org.pelnebex.jviewbox.viewport;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;

import org.pelnebex.jviewbox.imagesource.BufferedImageWrapper;

/**
 * A component showing one viewport per image source, laid out in a grid of equal cells.
 */
public class ViewportGrid extends JComponent
{
	private Vector _viewports = new Vector();

	/**
	 * @param imageSources BufferedImageWrapper objects, one per viewport
	 */
	public ViewportGrid(Vector imageSources)
	{
		for (int i = 0; i < imageSources.size(); i++)
		{
			BufferedImageWrapper source = (BufferedImageWrapper) imageSources.get(i);

			_viewports.add(new Viewport(source.getImage()));
		}

		setPreferredSize(new Dimension(256, 256));
		setOpaque(true);
	}

	public List getViewports()
	{
		return _viewports;
	}

	public void repaint(Viewport viewport)
	{
		repaint(viewport.getX(), viewport.getY(), viewport.getWidth(), viewport.getHeight());
	}

	public void doLayout()
	{
		int count = _viewports.size();

		if (count == 0)
		{
			return;
		}

		int columns = (int) Math.ceil(Math.sqrt(count));
		int rows = (count + columns - 1) / columns;
		int cellWidth = getWidth() / columns;
		int cellHeight = getHeight() / rows;

		for (int i = 0; i < count; i++)
		{
			Viewport viewport = (Viewport) _viewports.get(i);

			viewport.setBounds((i % columns) * cellWidth, (i / columns) * cellHeight, cellWidth, cellHeight);
		}
	}

	public void setBounds(int x, int y, int width, int height)
	{
		super.setBounds(x, y, width, height);
		doLayout();
	}

	protected void paintComponent(Graphics g)
	{
		g.setColor(Color.black);
		g.fillRect(0, 0, getWidth(), getHeight());

		for (int i = 0; i < _viewports.size(); i++)
		{
			((Viewport) _viewports.get(i)).paint((Graphics2D) g);
		}
	}
}

/*
 * Stand-in for the jViewBox image viewer library (not served by any package registry): a small
 * working replacement written from its callers in edu.ucla.loni.ice (image viewports with pan,
 * zoom and annotations).
 */
package org.pelnebex.jviewbox.viewport.annotation;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

/**
 * Something painted over a viewport's image. The transforms given are: image to annotation
 * space (for annotations that follow the image), an extra transform applied before the
 * viewport transform (identity), and the viewport transform from annotation space to the display.
 */
public abstract class Annotation
{
	private Color _foregroundColor = Color.white;
	private Color _backgroundColor;

	public abstract void paint(Graphics2D g, AffineTransform transform, AffineTransform imTransform, AffineTransform vpTransform);

	public abstract Rectangle getBounds(Graphics2D g, AffineTransform transform, AffineTransform imTransform, AffineTransform vpTransform);

	public Color getForegroundColor()
	{
		return _foregroundColor;
	}

	public void setForegroundColor(Color color)
	{
		_foregroundColor = color;
	}

	/** Colour of the outline; null paints none. */
	public Color getBackgroundColor()
	{
		return _backgroundColor;
	}

	public void setBackgroundColor(Color color)
	{
		_backgroundColor = color;
	}
}

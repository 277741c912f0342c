/*
 * Stand-in for the jViewBox image viewer library (not served by any package registry): a small
 * working replacement written from its callers in edu.ucla.loni.ice (image viewports with pan,
 * zoom and annotations).
 */
package org.pelnebex.jviewbox.viewport.annotation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * A shape drawn in its foreground colour over an outline in its background colour; subclasses
 * decide which transform places it.
 */
public abstract class AnnotationShape extends Annotation
{
	private static Stroke _outliningStroke = new BasicStroke(3.0f);

	protected Shape _shape;

	public AnnotationShape(Shape shape)
	{
		_shape = shape;
	}

	/** Stroke of the outline of every shape annotation. */
	public static void setOutliningStroke(Stroke stroke)
	{
		_outliningStroke = stroke;
	}

	/** The shape in display space, given the image and viewport transforms. */
	protected abstract Shape _getTransformedShape(AffineTransform transform, AffineTransform vpTransform);

	public void paint(Graphics2D g, AffineTransform transform, AffineTransform imTransform, AffineTransform vpTransform)
	{
		Shape shape = _getTransformedShape(transform, vpTransform);
		Stroke oldStroke = g.getStroke();
		Color oldColor = g.getColor();

		if (getBackgroundColor() != null)
		{
			g.setStroke(_outliningStroke);
			g.setColor(getBackgroundColor());
			g.draw(shape);
		}

		if (getForegroundColor() != null)
		{
			g.setStroke(new BasicStroke(1.0f));
			g.setColor(getForegroundColor());
			g.draw(shape);
		}

		g.setStroke(oldStroke);
		g.setColor(oldColor);
	}

	public Rectangle getBounds(Graphics2D g, AffineTransform transform, AffineTransform imTransform, AffineTransform vpTransform)
	{
		return _outliningStroke.createStrokedShape(_getTransformedShape(transform, vpTransform)).getBounds();
	}
}

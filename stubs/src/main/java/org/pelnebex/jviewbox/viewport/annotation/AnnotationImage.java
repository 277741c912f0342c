/*
 * Stand-in for the jViewBox image viewer library (not served by any package registry): a small
 * working replacement written from its callers in edu.ucla.loni.ice (image viewports with pan,
 * zoom and annotations).
 */
package org.pelnebex.jviewbox.viewport.annotation;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * An image painted at a location; subclasses decide which transform places it.
 */
public abstract class AnnotationImage extends Annotation
{
	private Image _image;
	private Point2D _location;

	public AnnotationImage(Image image, Point2D location)
	{
		_image = image;
		_location = location;
	}

	public Point2D getLocation()
	{
		return _location;
	}

	/** Transform from the image's pixels to the display. */
	protected abstract AffineTransform _getTransform(AffineTransform transform, AffineTransform imTransform, AffineTransform vpTransform);

	public void paint(Graphics2D g, AffineTransform transform, AffineTransform imTransform, AffineTransform vpTransform)
	{
		g.drawImage(_image, _getTransform(transform, imTransform, vpTransform), null);
	}

	public Rectangle getBounds(Graphics2D g, AffineTransform transform, AffineTransform imTransform, AffineTransform vpTransform)
	{
		Rectangle2D area = new Rectangle2D.Double(0, 0, _image.getWidth(null), _image.getHeight(null));

		return _getTransform(transform, imTransform, vpTransform).createTransformedShape(area).getBounds();
	}
}

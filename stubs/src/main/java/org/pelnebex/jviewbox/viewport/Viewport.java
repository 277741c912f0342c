/*
 * Stand-in for the jViewBox image viewer library (not served by any package registry): a small
 * working replacement written from its callers in edu.ucla.loni.ice (image viewports with pan,
 * zoom and annotations).
 */
package org.pelnebex.jviewbox.viewport;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.util.List;
import java.util.Vector;

import org.pelnebex.jviewbox.viewport.annotation.Annotation;

/**
 * One image shown in a rectangle of a ViewportGrid. A scale of 1 fits the image's larger side
 * into the viewport's smaller side; the pan is the position of the image's origin in the
 * viewport, in pixels.
 *
 * Annotations are painted with: the image-to-annotation transform, an identity transform, and
 * the viewport transform mapping the annotation square (1024 x 1024, fitted like the image)
 * to the display.
 */
public class Viewport
{
	/** Side of the square in which annotations fixed to the viewport are laid out. */
	private static final double ANNOTATION_SIZE = 1024.0;

	private Image _image;
	private int _x;
	private int _y;
	private int _width;
	private int _height;
	private ViewportState _state = new ViewportState(0.0, 0.0, 1.0, 1.0);
	private Vector _annotations = new Vector();

	Viewport(Image image)
	{
		_image = image;
	}

	public Image getImage()
	{
		return _image;
	}

	public int getX()
	{
		return _x;
	}

	public int getY()
	{
		return _y;
	}

	public int getWidth()
	{
		return _width;
	}

	public int getHeight()
	{
		return _height;
	}

	public int getPanX()
	{
		return (int) Math.round(_state._panX * _getDisplayedSide());
	}

	public int getPanY()
	{
		return (int) Math.round(_state._panY * _getDisplayedSide());
	}

	public void setPan(int panX, int panY)
	{
		double side = _getDisplayedSide();

		_state._panX = panX / side;
		_state._panY = panY / side;
	}

	public double getScaleX()
	{
		return _state._scaleX;
	}

	public void setScale(double scaleX, double scaleY)
	{
		_state._scaleX = scaleX;
		_state._scaleY = scaleY;
	}

	public ViewportState getCurrentState()
	{
		return new ViewportState(_state._panX, _state._panY, _state._scaleX, _state._scaleY);
	}

	public void setCurrentState(ViewportState state)
	{
		_state = new ViewportState(state._panX, state._panY, state._scaleX, state._scaleY);
	}

	/** Maps image pixels to viewport pixels (pan and scale). */
	public AffineTransform getImageTransform()
	{
		double fit = _getFit();
		AffineTransform transform = AffineTransform.getTranslateInstance(getPanX(), getPanY());

		transform.scale(_state._scaleX * fit, _state._scaleY * fit);

		return transform;
	}

	/** Maps viewport pixels to the pixels of the grid holding the viewport. */
	public AffineTransform getViewportTransform()
	{
		return AffineTransform.getTranslateInstance(_x, _y);
	}

	/** The image is painted afresh from its source at every repaint: nothing is cached. */
	public void flush()
	{
	}

	public void addAnnotation(Annotation annotation)
	{
		_annotations.add(annotation);
	}

	public void removeAnnotation(Annotation annotation)
	{
		_annotations.remove(annotation);
	}

	public List getAnnotations()
	{
		return _annotations;
	}

	void setBounds(int x, int y, int width, int height)
	{
		_x = x;
		_y = y;
		_width = width;
		_height = height;
	}

	void paint(Graphics2D g)
	{
		Graphics2D g2 = (Graphics2D) g.create();

		g2.clipRect(_x, _y, _width, _height);
		g2.setColor(Color.black);
		g2.fillRect(_x, _y, _width, _height);

		AffineTransform display = getViewportTransform();
		display.concatenate(getImageTransform());

		g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		g2.drawImage(_image, display, null);

		double side = Math.min(_width, _height) / ANNOTATION_SIZE;
		AffineTransform vpTransform = getViewportTransform();
		vpTransform.scale(side, side);

		AffineTransform transform = new AffineTransform();

		if (side > 0.0)
		{
			transform = AffineTransform.getScaleInstance(1.0 / side, 1.0 / side);
			transform.concatenate(getImageTransform());
		}

		Object[] annotations = _annotations.toArray();

		for (int i = 0; i < annotations.length; i++)
		{
			((Annotation) annotations[i]).paint(g2, transform, new AffineTransform(), vpTransform);
		}

		g2.dispose();
	}

	/** Scale that fits the image's larger side into the viewport's smaller side. */
	private double _getFit()
	{
		int imageSide = Math.max(_image.getWidth(null), _image.getHeight(null));
		int viewSide = Math.min(_width, _height);

		if (imageSide <= 0 || viewSide <= 0)
		{
			return 1.0;
		}

		return viewSide / (double) imageSide;
	}

	private double _getDisplayedSide()
	{
		return Math.max(1, Math.max(_image.getWidth(null), _image.getHeight(null))) * _getFit() * _state._scaleX;
	}
}

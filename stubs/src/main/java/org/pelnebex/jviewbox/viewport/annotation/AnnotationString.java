/*
 * Stand-in for the jViewBox image viewer library (not served by any package registry): a small
 * working replacement written from its callers in edu.ucla.loni.ice (image viewports with pan,
 * zoom and annotations).
 */
package org.pelnebex.jviewbox.viewport.annotation;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;

/**
 * A string painted with one corner of its bounds on an insertion point.
 */
public abstract class AnnotationString extends Annotation
{
	public static final AlignMode ALIGN_TOP_LEFT = new AlignMode(false, false);
	public static final AlignMode ALIGN_TOP_RIGHT = new AlignMode(true, false);
	public static final AlignMode ALIGN_BOTTOM_LEFT = new AlignMode(false, true);
	public static final AlignMode ALIGN_BOTTOM_RIGHT = new AlignMode(true, true);

	private static final String FONT_KEY = "font";

	private String _string;
	private Point2D _insertionPoint;
	private Font _font;
	private AlignMode _alignment;

	public AnnotationString(String string, Point2D insertionPoint)
	{
		this(string, insertionPoint, new Font(null, Font.PLAIN, 12), ALIGN_TOP_LEFT);
	}

	public AnnotationString(String string, Point2D insertionPoint, Font font)
	{
		this(string, insertionPoint, font, ALIGN_TOP_LEFT);
	}

	public AnnotationString(String string, Point2D insertionPoint, AlignMode mode)
	{
		this(string, insertionPoint, new Font(null, Font.PLAIN, 12), mode);
	}

	public AnnotationString(String string, Point2D insertionPoint, Font font, AlignMode mode)
	{
		_string = string;
		_insertionPoint = insertionPoint;
		_font = font;
		_alignment = mode;
	}

	public String getString()
	{
		return _string;
	}

	public void setFont(Font font)
	{
		_font = font;
	}

	public void setAlignment(AlignMode mode)
	{
		_alignment = mode;
	}

	/** True: the outline is painted on both sides of the string. */
	public boolean isDoubleOutliningEnabled()
	{
		return true;
	}

	/** Bounds of the string drawn at (0, 0) (the baseline start) in this annotation's font. */
	protected Rectangle2D _getOriginalBounds(Graphics2D g)
	{
		return _font.getStringBounds(_string, g.getFontRenderContext());
	}

	/** Baseline start at which the string's aligned corner falls on the insertion point. */
	protected Point2D _getAnchorPoint(Rectangle2D bounds)
	{
		double x = _insertionPoint.getX() - bounds.getX();
		double y = _insertionPoint.getY() - bounds.getY();

		if (_alignment._right)
		{
			x -= bounds.getWidth();
		}

		if (_alignment._bottom)
		{
			y -= bounds.getHeight();
		}

		return new Point2D.Double(x, y);
	}

	/** Sets this annotation's font and anti-aliasing; returns what is needed to undo it. */
	protected Map _prepareGraphics2D(Graphics2D g)
	{
		Map saved = new HashMap(g.getRenderingHints());

		saved.put(FONT_KEY, g.getFont());
		g.setFont(_font);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

		return saved;
	}

	protected void _restoreGraphics2D(Graphics2D g, Map saved)
	{
		Map hints = new HashMap(saved);

		g.setFont((Font) hints.remove(FONT_KEY));
		g.setRenderingHints(hints);
	}
}

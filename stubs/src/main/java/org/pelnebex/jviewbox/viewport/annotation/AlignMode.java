/*
 * Stand-in for the jViewBox image viewer library (not served by any package registry): a small
 * working replacement written from its callers in edu.ucla.loni.ice (image viewports with pan,
 * zoom and annotations).
 */
package org.pelnebex.jviewbox.viewport.annotation;

/**
 * Which corner of a string's bounds lies on its insertion point.
 */
public class AlignMode
{
	boolean _right;
	boolean _bottom;

	AlignMode(boolean right, boolean bottom)
	{
		_right = right;
		_bottom = bottom;
	}
}

/*
 * Stand-in for the jViewBox image viewer library (not served by any package registry): a small
 * working replacement written from its callers in edu.ucla.loni.ice (image viewports with pan,
 * zoom and annotations).
 */
package org.pelnebex.jviewbox.viewport;

/**
 * Pan and scale of a viewport. The pan is a fraction of the displayed size of the image's larger
 * side, so that it keeps the image in place when the viewport is resized.
 */
public class ViewportState
{
	double _panX;
	double _panY;
	double _scaleX;
	double _scaleY;

	ViewportState(double panX, double panY, double scaleX, double scaleY)
	{
		_panX = panX;
		_panY = panY;
		_scaleX = scaleX;
		_scaleY = scaleY;
	}

	public void setPan(double panX, double panY)
	{
		_panX = panX;
		_panY = panY;
	}
}

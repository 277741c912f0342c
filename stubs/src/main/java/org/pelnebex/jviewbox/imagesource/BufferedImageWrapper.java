/*
 * Stand-in for the jViewBox image viewer library (not served by any package registry): a small
 * working replacement written from its callers in edu.ucla.loni.ice (image viewports with pan,
 * zoom and annotations).
 */
package org.pelnebex.jviewbox.imagesource;

import java.awt.image.BufferedImage;

/**
 * An image source showing one BufferedImage; changes made to the image show at the next repaint.
 */
public class BufferedImageWrapper
{
	private BufferedImage _image;

	public BufferedImageWrapper(BufferedImage image)
	{
		_image = image;
	}

	public BufferedImage getImage()
	{
		return _image;
	}
}

/*
 * Stand-in for the Java Advanced Imaging class javax.media.jai.PlanarImage (JAI is not served by
 * Maven Central): an image held as a BufferedImage, with the members the project calls.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;

public abstract class PlanarImage
{
	/** The pixels. */
	protected BufferedImage image;
	
	protected PlanarImage(BufferedImage image)
	{
		this.image = image;
	}
	
	public int getWidth()
	{
		return image.getWidth();
	}
	
	public int getHeight()
	{
		return image.getHeight();
	}
	
	/**
	 * @return the pixels as a buffered image
	 */
	public BufferedImage getAsBufferedImage()
	{
		// The held image itself, unlike JAI, which returns a copy.
		return image;
	}
}

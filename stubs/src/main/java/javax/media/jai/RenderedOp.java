/*
 * Stand-in for the Java Advanced Imaging class javax.media.jai.RenderedOp (JAI is not served by
 * Maven Central): the result of JAI.create, an image already rendered.
 */
package javax.media.jai;

import java.awt.image.BufferedImage;

public class RenderedOp extends PlanarImage
{
	RenderedOp(BufferedImage image)
	{
		super(image);
	}
}

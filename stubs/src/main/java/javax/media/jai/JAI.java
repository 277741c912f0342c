/*
 * Stand-in for the Java Advanced Imaging class javax.media.jai.JAI (JAI is not served by Maven
 * Central): the two operations the project calls, "fileload" and "filestore", done with
 * javax.imageio (PNG, JPEG, BMP, GIF, TIFF and WBMP files).
 */
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class JAI
{
	/** The format "filestore" writes when none is given. */
	private static final String DEFAULT_FORMAT = "tiff";
	
	/**
	 * "fileload": reads the image file named by the parameter.
	 * @throws IllegalArgumentException if the operation is unknown or the file cannot be read
	 */
	public static RenderedOp create(String operation, Object parameter)
	{
		// Only "fileload" is accepted here, unlike JAI, which takes many operations.
		if (!"fileload".equalsIgnoreCase(operation))
		{
			throw new IllegalArgumentException("Operation " + operation + " is not supported.");
		}
		try
		{
			BufferedImage image = ImageIO.read(new File(String.valueOf(parameter)));
			if (image == null)
			{
				throw new IllegalArgumentException("No reader for the image " + parameter);
			}
			return new RenderedOp(image);
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("Cannot read " + parameter + ": " + e.getMessage());
		}
	}
	
	/**
	 * "filestore": writes the image (first parameter) to the file (second) in the format (third,
	 * TIFF if null).
	 * @throws IllegalArgumentException if the operation is unknown or the file cannot be written
	 */
	public static RenderedOp create(String operation, Object image, Object fileName, Object format)
	{
		if (!"filestore".equalsIgnoreCase(operation))
		{
			throw new IllegalArgumentException("Operation " + operation + " is not supported.");
		}
		String type = format == null ? DEFAULT_FORMAT : String.valueOf(format);
		RenderedImage rendered = image instanceof PlanarImage
			? ((PlanarImage)image).getAsBufferedImage() : (RenderedImage)image;
		try
		{
			if (!ImageIO.write(rendered, type, new File(String.valueOf(fileName))))
			{
				throw new IllegalArgumentException("No writer for the format " + type);
			}
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("Cannot write " + fileName + ": " + e.getMessage());
		}
		// Gives null here, unlike JAI, which returns a RenderedOp.
		return null;
	}
	
	private JAI()
	{
	}
}

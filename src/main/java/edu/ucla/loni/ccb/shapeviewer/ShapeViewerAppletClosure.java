/*
 * Renders the viewer's offscreen canvas once and writes it to a file. doAction passes the viewer's
 * option size to write, which sizes the screen, renders into a fresh buffer, waits for the frame
 * and then encodes it. An IOException from write is logged, not rethrown.
 */
package edu.ucla.loni.ccb.shapeviewer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.ImageComponent;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.Screen3D;

import org.apache.log4j.Logger;

import edu.ucla.loni.ccb.shapeviewer.j3d.J3DViewer;

/**
 * Renders the viewer's scene offscreen and writes it as an image file (-nogui -out file); the
 * format follows the file suffix (png, jpg, bmp, gif), PNG otherwise.
 */
public class ShapeViewerAppletClosure
{
	public static final Logger LOGGER = Logger.getLogger(ShapeViewerAppletClosure.class);

	private final J3DViewer _viewer;
	private final String _filename;

	public ShapeViewerAppletClosure(J3DViewer viewer, String filename)
	{
		_viewer = viewer;
		_filename = filename;
	}

	public void doAction()
	{
		try
		{
			write(_viewer.getCanvas(), new File(_filename), _viewer.getOptionsWidth(), _viewer.getOptionsHeight());
		}
		catch (IOException e)
		{
			LOGGER.error("Cannot save image " + _filename + ": " + e.getLocalizedMessage());
		}
	}

	/**
	 * Renders an offscreen canvas once at the given size and writes the image.
	 */
	public static void write(Canvas3D canvas, File file, int width, int height) throws IOException
	{
		if (!canvas.isOffScreen())
		{
			throw new IOException("The viewer does not render offscreen");
		}
		Screen3D screen = canvas.getScreen3D();
		screen.setSize(width, height);
		// The physical size is set as if 90 pixels made an inch (0.0254 m), so it follows the
		// requested pixel size; a width of 900 gives 0.254 m.
		screen.setPhysicalScreenWidth(0.0254 / 90.0 * width);
		screen.setPhysicalScreenHeight(0.0254 / 90.0 * height);
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		canvas.setOffScreenBuffer(new ImageComponent2D(ImageComponent.FORMAT_RGBA, image));
		canvas.renderOffScreenBuffer();
		// Blocks until rendering is done, so the buffer read next holds the finished frame.
		canvas.waitForOffScreenRendering();
		BufferedImage rendered = canvas.getOffScreenBuffer().getImage();
		String name = file.getName();
		// Takes the text after the last dot. A name with no dot gives the whole name in lower
		// case, which usually has no writer and so falls back to png.
		String format = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
		if (!ImageIO.getImageWritersBySuffix(format).hasNext())
		{
			format = "png";
		}
		// Copying into an RGB image drops the alpha channel, so formats without alpha, such as jpg
		// and bmp, get an image they can encode.
		BufferedImage rgb = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		rgb.getGraphics().drawImage(rendered, 0, 0, null);
		// ImageIO.write returns false when no writer takes the image; that case becomes an
		// IOException.
		if (!ImageIO.write(rgb, format, file))
		{
			throw new IOException("No image writer for " + format);
		}
	}
}

package edu.ucla.loni.view.little;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;
import javax.swing.JComponent;

/**
 * Gives small viewers of the images of a file, read through the javax.imageio
 * readers (found by the file contents or else by the file suffix).
 */
public class LittleLoniViewerSpi
{
  /**
   * Returns true if an image reader is found for the file.
   */
  public boolean canDisplay(String fileName)
  {
    // Any exception means false. The reader is still closed so the file is not held open.
    try {
      ImageReader reader = getImageReader(fileName);
      _close(reader);
      return true;
    }
    catch (Exception e) {
      return false;
    }
  }

  public int getNumberOfImages(String fileName) throws IOException
  {
    ImageReader reader = getImageReader(fileName);
    try {
      return reader.getNumImages(true);
    }
    finally {
      _close(reader);
    }
  }

  /**
   * Returns a component showing the image at the index, scaled to fit.
   */
  public Component getViewer(String fileName, int imageIndex) throws IOException
  {
    ImageReader reader = getImageReader(fileName);
    try {
      return new ImageComponent(getDisplayImage(reader.read(imageIndex)));
    }
    finally {
      _close(reader);
    }
  }

  /**
   * Returns an image reader with its input set to the file.
   */
  public static ImageReader getImageReader(String fileName) throws IOException
  {
    // Readers that take the file itself (a header naming its data file)
    Iterator fileReaders = ImageIO.getImageReaders(new File(fileName));
    // Readers that accept the File come first, and the first one found is used. Their input is a
    // File, so _close has no stream to close.
    if (fileReaders.hasNext()) {
      ImageReader reader = (ImageReader) fileReaders.next();
      reader.setInput(new File(fileName));
      return reader;
    }

    ImageInputStream stream = ImageIO.createImageInputStream(new File(fileName));
    // ImageIO returns null when no stream can be made for the file.
    if (stream == null) {
      throw new IIOException("Cannot open " + fileName);
    }
    Iterator iter = ImageIO.getImageReaders(stream);

    // Search by the suffix, then by the double suffix ("nii.gz")
    String[] parts = new File(fileName).getName().split("\\.");
    // The suffix is used only when no reader knows the contents. "brain.nii.gz" tries "gz" and
    // then "nii.gz"; a name without a dot skips both lookups.
    if (!iter.hasNext() && parts.length > 1) {
      iter = ImageIO.getImageReadersBySuffix(parts[parts.length - 1]);
    }
    if (!iter.hasNext() && parts.length > 2) {
      iter = ImageIO.getImageReadersBySuffix(parts[parts.length - 2] + "." +
                                             parts[parts.length - 1]);
    }
    if (!iter.hasNext()) {
      // No reader will own the stream, so it is closed here before the throw.
      stream.close();
      throw new IIOException("Cannot find an Image Reader for " + fileName);
    }
    ImageReader reader = (ImageReader) iter.next();
    // The reader now owns the stream; callers must hand it to _close when done.
    reader.setInput(stream);
    return reader;
  }

  /**
   * Returns an image that can be drawn: color and 8 bit gray images as they
   * are, other gray images scaled from their minimum and maximum to 8 bits.
   */
  public static BufferedImage getDisplayImage(BufferedImage image)
  {
    int type = image.getType();
    // These images are returned as they are, not copied.
    if (type == BufferedImage.TYPE_BYTE_GRAY ||
        image.getColorModel() instanceof IndexColorModel ||
        image.getColorModel().getNumComponents() >= 3) {
      return image;
    }

    Raster raster = image.getRaster();
    int w = raster.getWidth();
    int h = raster.getHeight();
    double min = Double.MAX_VALUE;
    double max = -Double.MAX_VALUE;
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        // Only band 0 is read, so a gray image with extra bands is shown by its first band.
        double v = raster.getSampleDouble(x, y, 0);
        if (v < min) min = v;
        if (v > max) max = v;
      }
    }
    // With min 100 and max 1100 the scale is 0.255, so 600 maps to 127.5, rounded to 128. When all
    // samples are equal the scale is 0 and every pixel becomes 0.
    double scale = (max > min) ? 255.0 / (max - min) : 0.0;

    BufferedImage gray = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
    WritableRaster out = gray.getRaster();
    for (int y = 0; y < h; y++) {
      for (int x = 0; x < w; x++) {
        double v = raster.getSampleDouble(x, y, 0);
        out.setSample(x, y, 0, (int) Math.round((v - min) * scale));
      }
    }
    return gray;
  }

  /**
   * Only an ImageInputStream input is closed, since a File input has nothing open. The IOException
   * is ignored so dispose still runs.
   */
  static void _close(ImageReader reader)
  {
    try {
      Object input = reader.getInput();
      if (input instanceof ImageInputStream) {
        ((ImageInputStream) input).close();
      }
    }
    catch (IOException e) {
      // Nothing more can be done
    }
    reader.dispose();
  }

  /**
   * Paints an image scaled to fit, keeping its aspect ratio.
   */
  static class ImageComponent extends JComponent
  {
    private BufferedImage _image;

    ImageComponent(BufferedImage image)
    {
      _image = image;
      // This is the default size; the viewer window sets its own.
      setPreferredSize(new Dimension(64, 64));
    }

    void setImage(BufferedImage image)
    {
      _image = image;
      repaint();
    }

    protected void paintComponent(Graphics g)
    {
      g.setColor(Color.black);
      g.fillRect(0, 0, getWidth(), getHeight());
      if (_image == null) {
        return;
      }
      // In a 512x512 component a 256x128 image scales by 2 to 512x256 and is drawn 128 pixels from
      // the top.
      double scale = Math.min((double) getWidth() / _image.getWidth(),
                              (double) getHeight() / _image.getHeight());
      int w = (int) (_image.getWidth() * scale);
      int h = (int) (_image.getHeight() * scale);
      g.drawImage(_image, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h,
                  null);
    }
  }
}

/*
 * Produces an 8-bit gray copy of the first band of an image for the flow. Each run scans band 0
 * once for its lowest and highest samples, and passes those to the Minimum and Maximum inputs as
 * fallbacks. It then maps each sample linearly so that Minimum becomes 0 and Maximum becomes 255,
 * rounding and clipping into that range. The result is a new TYPE_BYTE_GRAY image of the same
 * width and height, and the input raster is only read.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

/**
 * Maps the pixel values of a gray image linearly from the range
 * [Minimum, Maximum] (by default the pixel range of the image, as given by
 * <code>BufferedImagePixelRange</code>) onto 0..255 of an 8-bit gray image.
 * Values outside the range are clipped.
 */
public class BufferedImageMapper extends Processor {
  private static String DESC = "Maps the pixel values of an image to 8 bits.";
  private static String IMAGE_NAME = "Image";
  private static String IMAGE_DESC = "Image to map.";
  private static String MIN_NAME = "Minimum";
  private static String MIN_DESC = "Pixel value mapped to 0 (default: image minimum).";
  private static String MAX_NAME = "Maximum";
  private static String MAX_DESC = "Pixel value mapped to 255 (default: image maximum).";
  private static String MAPPED_NAME = "Mapped Image";
  private static String MAPPED_DESC = "8-bit gray image with the mapped values.";

  /** Constructor. */
  public BufferedImageMapper(String name) {
    this(name, new ProcessorProperty[0]);
  }

  /** Constructor; the processor has no properties. */
  public BufferedImageMapper(String name, ProcessorProperty[] properties) {
    super(name, DESC);
    _addInputNode(new InputNode(IMAGE_NAME, IMAGE_DESC, BufferedImage.class));
    _addInputNode(new InputNode(MIN_NAME, MIN_DESC, Number.class));
    _addInputNode(new InputNode(MAX_NAME, MAX_DESC, Number.class));
    _addOutputNode(new OutputNode(MAPPED_NAME, MAPPED_DESC, BufferedImage.class));
  }

  /** Maps the first band of the input image; a missing image gives null. */
  public void generateOutputValues() throws ProcessingException {
    try {
      BufferedImage image = (BufferedImage) _getInputValue(IMAGE_NAME, null);
      if (image == null) {
        _setOutputValue(MAPPED_NAME, null);
        return;
      }
      WritableRaster raster = image.getRaster();
      int width = raster.getWidth();
      int height = raster.getHeight();

      // Starting at the infinities lets the first sample set both bounds. Only band 0 is scanned,
      // which is the band that is mapped.
      double imgMin = Double.POSITIVE_INFINITY;
      double imgMax = Double.NEGATIVE_INFINITY;
      for (int y = 0; y < height; y++) {
        for (int x = 0; x < width; x++) {
          double v = raster.getSampleDouble(x, y, 0);
          imgMin = Math.min(imgMin, v);
          imgMax = Math.max(imgMax, v);
        }
      }
      double min = ((Number) _getInputValue(MIN_NAME, new Double(imgMin))).doubleValue();
      double max = ((Number) _getInputValue(MAX_NAME, new Double(imgMax))).doubleValue();
      // When Maximum is not above Minimum (a flat image, or inputs given in the wrong order), the
      // scale is 0. Every pixel then maps to 0 instead of dividing by zero.
      double scale = (max > min) ? 255.0 / (max - min) : 0.0;

      BufferedImage mapped = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
      WritableRaster out = mapped.getRaster();
      for (int y = 0; y < height; y++) {
        for (int x = 0; x < width; x++) {
          // For example, with Minimum 100 and Maximum 1100 the scale is 0.255. A sample of 600
          // gives 127.5, which rounds to 128, and a sample of 1200 gives 280.5, which is clipped
          // to 255.
          double v = (raster.getSampleDouble(x, y, 0) - min) * scale;
          out.setSample(x, y, 0, (int) Math.round(Math.max(0, Math.min(255, v))));
        }
      }
      _setOutputValue(MAPPED_NAME, mapped);
    } catch(Exception ex) {
      String msg = "Unable to generate output values for \"" + this + "\".";
      throw new ProcessingException(msg, ex);
    }
  }
}

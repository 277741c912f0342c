package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;

/**
 * Gets the minimum and maximum pixel value.
 */
public class BufferedImagePixelRange extends Processor {

  private static String DESC = "Gets the minimum and maximum pixel value.";
  private static String IMAGE_NAME = "Image";
  private static String IMAGE_DESC = "Image to get properties of.";
  private static String MIN_NAME = "Minimum";
  private static String MIN_DESC = "Minimum pixel value of the image.";
  private static String MAX_NAME = "Maximum";
  private static String MAX_DESC = "Maximum pixel value of the image.";

  /**
   * Creates a new processor.
   * 
   * @param name name for the new processor.
   */
  public BufferedImagePixelRange(String name) {
    super(name, DESC);
    _addInputNode(new InputNode(IMAGE_NAME, IMAGE_DESC,
        (bufferedImageClass == null)
            ? (bufferedImageClass = classForName("java.awt.image.BufferedImage"))
            : bufferedImageClass));
    _addOutputNode(new OutputNode(MIN_NAME, MIN_DESC,
        (doubleClass == null) ? (doubleClass = classForName("java.lang.Double"))
            : doubleClass));
    _addOutputNode(new OutputNode(MAX_NAME, MAX_DESC,
        (doubleClass == null) ? (doubleClass = classForName("java.lang.Double"))
            : doubleClass));
  }

  /**
   * Creates a new processor. The properties are not used.
   * 
   * @param name name of the processor.
   * @param properties properties of this processor.
   */
  public BufferedImagePixelRange(String name, ProcessorProperty[] properties) {
    this(name);
  }

  public void generateOutputValues() throws ProcessingException {
    try {
      BufferedImage image = (BufferedImage) _getInputValue(IMAGE_NAME, null);
      Double minPix = null;
      Double maxPix = null;
      if (image != null) {
        // The starting values make sure the first element replaces both extremes; without them a
        // real value could never win.
        double imgMin = Double.POSITIVE_INFINITY;
        double imgMax = Double.NEGATIVE_INFINITY;
        // The scan covers every sample of every band in the raster, so every band is included.
        Raster pixelRaster = image.getRaster();
        // Each pixel contributes one sample per band, so a three-band 2x2 image gives 12 samples
        // and the range covers all bands together.
        for (int y = pixelRaster.getMinY(); y < pixelRaster.getMinY() + pixelRaster.getHeight(); y++) {
          for (int x = pixelRaster.getMinX(); x < pixelRaster.getMinX() + pixelRaster.getWidth(); x++) {
            for (int b = 0; b < pixelRaster.getNumBands(); b++) {
              double pixVal = pixelRaster.getSampleDouble(x, y, b);
              // NaN samples never pass either comparison, so they are skipped; an all-NaN image
              // would leave the infinities as the result.
              if (pixVal < imgMin) {
                imgMin = pixVal;
              }
              if (pixVal > imgMax) {
                imgMax = pixVal;
              }
            }
          }
        }
        minPix = new Double(imgMin);
        maxPix = new Double(imgMax);
      }
      // A missing image sets both outputs to null rather than leaving them unchanged.
      _setOutputValue(MIN_NAME, minPix);
      _setOutputValue(MAX_NAME, maxPix);
    } catch(Exception ex) {
      String msg = new StringBuffer().append("Unable to generate output values for \"")
          .append(this).append("\".").toString();
      throw new ProcessingException(msg, ex);
    }
  }

  /**
   * Class objects are looked up lazily and cached in these fields, shared by all instances.
   */
  static Class bufferedImageClass = null;
  static Class doubleClass = null;

  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch(ClassNotFoundException ex) {
      NoClassDefFoundError err = new NoClassDefFoundError(ex.getMessage());
      throw err;
    }
  }

}

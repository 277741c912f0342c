/*
 * Computes summary statistics and a histogram over every sample of every image in a BufferedImage
 * array, as a flow processor. The constructor registers two inputs (the images and an optional bin
 * count) and seven Double or Long[] outputs. generateOutputValues makes two passes over each
 * image's data buffer. The first finds min, max and mean, and the second uses them to build
 * variance and bin counts before all outputs are set. Node types are looked up by name once and
 * cached in static fields that every instance shares.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;

public class BufferedImageHistogram extends Processor {

  private static String DESC = "Gets histogram properties of image data.";
  private static String IMAGES_NAME = "Images";
  private static String IMAGES_DESC = "Images to analyze.";
  private static String BIN_NAME = "Number of Bins";
  private static String BIN_DESC = "Number of histogram bins to create.";
  private static String MIN_NAME = "Minimum";
  private static String MIN_DESC = "Minimum pixel value.";
  private static String MAX_NAME = "Maximum";
  private static String MAX_DESC = "Maximum pixel value.";
  private static String MEAN_NAME = "Mean";
  private static String MEAN_DESC = "Mean pixel value.";
  private static String VAR_NAME = "Variance";
  private static String VAR_DESC = "Variance of the pixel values.";
  private static String STD_NAME = "Standard Deviation";
  private static String STD_DESC = "Standard deviation of the pixel values.";
  private static String BIN_WIDTH_NAME = "Bin Width";
  private static String BIN_WIDTH_DESC = "Width of each histogram bin.";
  private static String CNTS_NAME = "Number of Bin Counts";
  private static String CNTS_DESC = "Number of counts in each histogram bin.";

  // lazily resolved node types
  static Class bufferedImageArrayClass;
  /**
   * Like bufferedImageArrayClass, each of these is filled by its first lookup in the constructor
   * and reused by later instances.
   */
  static Class integerClass;
  static Class doubleClass;
  static Class longArrayClass;

  /**
   * Each type is resolved through loadClass only while its cache field is null, so Class.forName
   * runs once per class across all instances.
   */
  public BufferedImageHistogram(String name) {
    super(name, DESC);

    // input(s)
    // [Ljava.awt.image.BufferedImage;
    Class type =
        bufferedImageArrayClass == null ? (bufferedImageArrayClass =
            loadClass("[Ljava.awt.image.BufferedImage;"))
            : bufferedImageArrayClass;
    InputNode inputNode = new InputNode(IMAGES_NAME, IMAGES_DESC, type);
    _addInputNode(inputNode);
    type =
        integerClass == null ? (integerClass = loadClass("java.lang.Integer"))
            : integerClass;
    inputNode = new InputNode(BIN_NAME, BIN_DESC, type);
    _addInputNode(inputNode);

    // output(s)
    type =
        doubleClass == null ? (doubleClass = loadClass("java.lang.Double"))
            : doubleClass;
    OutputNode node = new OutputNode(MIN_NAME, MIN_DESC, type);
    _addOutputNode(node);
    type =
        doubleClass == null ? (doubleClass = loadClass("java.lang.Double"))
            : doubleClass;
    node = new OutputNode(MAX_NAME, MAX_DESC, type);
    _addOutputNode(node);
    type =
        doubleClass == null ? (doubleClass = loadClass("java.lang.Double"))
            : doubleClass;
    node = new OutputNode(MEAN_NAME, MEAN_DESC, type);
    _addOutputNode(node);
    type =
        doubleClass == null ? (doubleClass = loadClass("java.lang.Double"))
            : doubleClass;
    node = new OutputNode(VAR_NAME, VAR_DESC, type);
    _addOutputNode(node);
    type =
        doubleClass == null ? (doubleClass = loadClass("java.lang.Double"))
            : doubleClass;
    node = new OutputNode(STD_NAME, STD_DESC, type);
    _addOutputNode(node);
    type =
        doubleClass == null ? (doubleClass = loadClass("java.lang.Double"))
            : doubleClass;
    node = new OutputNode(BIN_WIDTH_NAME, BIN_WIDTH_DESC, type);
    _addOutputNode(node);
    // [Ljava.lang.Long;
    type =
        longArrayClass == null ? (longArrayClass = loadClass("[Ljava.lang.Long;"))
            : longArrayClass;
    node = new OutputNode(CNTS_NAME, CNTS_DESC, type);
    _addOutputNode(node);
  }

  /**
   * The properties argument is not read; this form only delegates to the single-argument
   * constructor.
   */
  public BufferedImageHistogram(String name, ProcessorProperty[] properties) {
    this(name);
  }

  public void generateOutputValues() throws ProcessingException {
    try {

      // get inputs
      BufferedImage[] images =
          (BufferedImage[]) _getInputValue(IMAGES_NAME, null);
      // With no images the method returns before any output is set, so no output gets a value.
      if (images == null || images.length == 0)
        return;
      Integer numOfBins = (Integer) _getInputValue(BIN_NAME, null);
      // 256 bins is the default when the bin-count input is unset.
      int numberOfBins = 256;
      if (numOfBins != null)
        numberOfBins = numOfBins.intValue();
      // Zero bins returns early because an empty bins array would make bins[bins.length - 1]
      // throw. A negative count throws NegativeArraySizeException below, which the catch wraps.
      if (numberOfBins == 0)
        return;

      // get basic values
      long count = 0;
      double min = Double.POSITIVE_INFINITY;
      double max = Double.NEGATIVE_INFINITY;
      double mean = 0;
      for (int b = 0; b < images.length; b++) {
        DataBuffer dataBuffer = images[b].getRaster().getDataBuffer();
        // Each element of the buffer's default bank counts as one value. Interleaved bands are
        // therefore pooled together, and a packed int pixel is read as a single number.
        for (int i = 0; i < dataBuffer.getSize(); i++) {
          double value = dataBuffer.getElemDouble(i);
          if (value < min)
            min = value;
          if (value > max)
            max = value;
          mean += value;
          count++;
        }
      }
      // Count stays zero only when every buffer is empty. In that case mean stays 0, min is
      // +infinity and max is -infinity.
      if (count > 0)
        mean /= count;

      // compute histogram
      long[] bins = new long[numberOfBins];
      // Only the first image's buffer type decides the clamp to 1. For example, integer data from
      // 0 to 4 with 10 bins gives a width of 0.4, which becomes 1, so values land in bins 0
      // through 4 and bins 5 through 9 stay empty.
      double binWidth = (max - min) / (double) numberOfBins;
      if (_isIntegral(images[0]))
        if (binWidth < 1)
          binWidth = 1;
      double variance = 0;
      for (int b = 0; b < images.length; b++) {
        DataBuffer dataBuffer = images[b].getRaster().getDataBuffer();
        for (int i = 0; i < dataBuffer.getSize(); i++) {
          double value = dataBuffer.getElemDouble(i);
          variance += ((value - mean) * (value - mean));
          // Without clamping, max maps to index numberOfBins and is pushed into the last bin
          // below. If all values are equal on float data, 0/0 is NaN, which casts to 0, so
          // everything counts in bin 0.
          int binIndex = (int) Math.floor((value - min) / binWidth);
          if (binIndex < 0)
            bins[0]++;
          else if (binIndex >= bins.length)
            bins[bins.length - 1]++;
          else
            bins[binIndex]++;
        }
      }
      // Divides by count - 1, giving the sample variance. With a single value the sum is already 0
      // and is left as is.
      if (count > 1)
        variance /= (double) (count - 1);

      // set outputs
      _setOutputValue(MIN_NAME, new Double(min));
      _setOutputValue(MAX_NAME, new Double(max));
      _setOutputValue(MEAN_NAME, new Double(mean));
      _setOutputValue(VAR_NAME, new Double(variance));
      _setOutputValue(STD_NAME, new Double(Math.sqrt(variance)));
      _setOutputValue(BIN_WIDTH_NAME, new Double(binWidth));
      // Counts are boxed to match the Long[] type declared for this output node.
      Long[] cnts = new Long[bins.length];
      for (int i = 0; i < cnts.length; i++) {
        cnts[i] = new Long(bins[i]);
      }
      _setOutputValue(CNTS_NAME, cnts);

    } catch (Exception e) {
      String msg =
          new StringBuffer().append("Unable to generate output values for \"")
              .append(this).append("\".").toString();
      throw new ProcessingException(msg, e);
    }
  }

  /**
   * Byte, short, unsigned short and int buffers count as integral. Float, double and any other
   * buffer class return false.
   */
  private boolean _isIntegral(BufferedImage image) {
    DataBuffer dataBuffer = image.getRaster().getDataBuffer();
    if (dataBuffer instanceof DataBufferByte)
      return true;
    if (dataBuffer instanceof DataBufferShort)
      return true;
    if (dataBuffer instanceof DataBufferUShort)
      return true;
    if (dataBuffer instanceof DataBufferInt)
      return true;
    return false;
  }

  /**
   * Turns a missing class into the unchecked NoClassDefFoundError, carrying the lookup message, so
   * constructors and static helpers can call it without a throws clause.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}

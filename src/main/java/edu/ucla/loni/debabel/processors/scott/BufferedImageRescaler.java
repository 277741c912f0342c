/*
 * Applies a linear rescale, value * slope + intercept, to every band of every pixel of an image in
 * the flow. Slope is passed a fallback of 1 and Intercept a fallback of 0. generateOutputValues
 * works on a copy of the input data and uses the static _getMinimum and _getMaximum helpers to
 * find the range of the raster's data type. For integral types it rounds and clips each result
 * into that range before storing it. The output image reuses the color model of the input.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.WritableRaster;

/**
 * Rescales the pixel values of an image linearly, new = old * slope +
 * intercept (as with the DICOM rescale slope and intercept).  The result has
 * the type of the input image; for integral data the values are rounded and
 * clipped to the range of the data type.
 */
public class BufferedImageRescaler extends Processor {
  private static String DESC = "Rescales the pixel values of an image.";
  private static String IMAGE_NAME = "Image";
  private static String IMAGE_DESC = "Image to rescale.";
  private static String SLOPE_NAME = "Slope";
  private static String SLOPE_DESC = "Factor applied to each pixel value (default 1).";
  private static String INTERCEPT_NAME = "Intercept";
  private static String INTERCEPT_DESC = "Value added after the factor (default 0).";
  private static String RESCALED_NAME = "Rescaled Image";
  private static String RESCALED_DESC = "Image with the rescaled pixel values.";

  /** Constructor. */
  public BufferedImageRescaler(String name) {
    this(name, new ProcessorProperty[0]);
  }

  /** Constructor; the processor has no properties. */
  public BufferedImageRescaler(String name, ProcessorProperty[] properties) {
    super(name, DESC);
    _addInputNode(new InputNode(IMAGE_NAME, IMAGE_DESC, BufferedImage.class));
    _addInputNode(new InputNode(SLOPE_NAME, SLOPE_DESC, Number.class));
    _addInputNode(new InputNode(INTERCEPT_NAME, INTERCEPT_DESC, Number.class));
    _addOutputNode(new OutputNode(RESCALED_NAME, RESCALED_DESC, BufferedImage.class));
  }

  /** Rescales the input image; a missing image gives null. */
  public void generateOutputValues() throws ProcessingException {
    try {
      BufferedImage image = (BufferedImage) _getInputValue(IMAGE_NAME, null);
      if (image == null) {
        _setOutputValue(RESCALED_NAME, null);
        return;
      }
      double slope = ((Number) _getInputValue(SLOPE_NAME, new Double(1))).doubleValue();
      double intercept = ((Number) _getInputValue(INTERCEPT_NAME, new Double(0))).doubleValue();

      // copyData(null) returns a new raster, so the input image stays unchanged while the samples
      // below are overwritten in place.
      WritableRaster raster = image.copyData(null);
      int type = raster.getDataBuffer().getDataType();
      double min = _getMinimum(type);
      double max = _getMaximum(type);
      // Only FLOAT and DOUBLE buffers keep fractional results. Every other data type is treated as
      // integral, so its results are rounded and clipped.
      boolean integral = (type != DataBuffer.TYPE_FLOAT && type != DataBuffer.TYPE_DOUBLE);

      for (int y = 0; y < raster.getHeight(); y++) {
        for (int x = 0; x < raster.getWidth(); x++) {
          for (int b = 0; b < raster.getNumBands(); b++) {
            double value = raster.getSampleDouble(x, y, b) * slope + intercept;
            if (integral) {
              // Math.rint rounds halves to the even neighbour, so 2.5 gives 2. For example, a
              // USHORT sample of 600 with slope 2 and intercept -1024 gives 176. A sample of 300
              // gives -424 and is clipped to 0.
              value = Math.max(min, Math.min(max, Math.rint(value)));
            }
            raster.setSample(x, y, b, value);
          }
        }
      }

      // The copied raster has the same layout as the input, so it pairs with the input's color
      // model. No image properties are carried over.
      BufferedImage rescaled = new BufferedImage(image.getColorModel(), raster,
          image.isAlphaPremultiplied(), null);
      _setOutputValue(RESCALED_NAME, rescaled);
    } catch(Exception ex) {
      String msg = "Unable to generate output values for \"" + this + "\".";
      throw new ProcessingException(msg, ex);
    }
  }

  /** Smallest value of a data type. */
  static double _getMinimum(int dataType) {
    switch (dataType) {
      case DataBuffer.TYPE_BYTE: return 0;
      case DataBuffer.TYPE_USHORT: return 0;
      case DataBuffer.TYPE_SHORT: return Short.MIN_VALUE;
      case DataBuffer.TYPE_INT: return Integer.MIN_VALUE;
      // Data types not listed here, including float and double, get the whole double range, so for
      // them this bound never limits a value.
      default: return -Double.MAX_VALUE;
    }
  }

  /** Largest value of a data type. */
  static double _getMaximum(int dataType) {
    switch (dataType) {
      case DataBuffer.TYPE_BYTE: return 255;
      case DataBuffer.TYPE_USHORT: return 65535;
      case DataBuffer.TYPE_SHORT: return Short.MAX_VALUE;
      case DataBuffer.TYPE_INT: return Integer.MAX_VALUE;
      default: return Double.MAX_VALUE;
    }
  }
}

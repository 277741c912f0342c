/*
 * Cuts a rectangular region out of an input image and publishes it as a new image whose top-left
 * corner is at the origin. The constructor registers one image input, four Integer inputs for the
 * region's x, y, width and height, and one image output. generateOutputValues reads these inputs,
 * checks that the region fits inside the image, copies it and sets the output. Any exception
 * during generation is rethrown as a ProcessingException that names this processor.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.RangeRestriction;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

/**
 * Makes a smaller image from a Buffered Image.
 */
public class BufferedImageDivider extends Processor {

  private static String DESC = "Makes a smaller image from a Buffered Image.";
  private static String IMAGE_NAME = "Original Image";
  private static String IMAGE_DESC = "Image to make a smaller image from.";
  private static String X_NAME = "X";
  private static String X_DESC = "Upper-left X coordinate "
      + "specifying the rectangle of the smaller image.";
  private static String Y_NAME = "Y";
  private static String Y_DESC = "Upper-left Y coordinate "
      + "specifying the rectangle of the smaller image.";
  private static String WIDTH_NAME = "Width";
  private static String WIDTH_DESC = "Width of the smaller image.";
  private static String HEIGHT_NAME = "Height";
  private static String HEIGHT_DESC = "Height of the smaller image.";
  private static String SMALL_IMAGE_NAME = "Smaller Image";
  private static String SMALL_IMAGE_DESC = "Smaller image created from "
      + "the original image.";

  /**
   * Creates a new processor.
   * 
   * @param name name for the new processor.
   */
  public BufferedImageDivider(String name) {
    super(name, DESC);
    // Width and height share this restriction, which admits values from 1 upward with no upper
    // bound; x and y use the separate restriction from Utilities.
    RangeRestriction numberRestriction = new RangeRestriction(
        "Positive Integers",
        "Only integers greater than zero are allowed.", 1, Double.POSITIVE_INFINITY);
    // Each node type comes from a static Class field that is filled on first use, so Class.forName
    // runs only once per type across all instances.
    _addInputNode(new InputNode(IMAGE_NAME, IMAGE_DESC,
        (bufferedImageClass == null)
            ? (bufferedImageClass = classForName("java.awt.image.BufferedImage"))
            : bufferedImageClass));
    InputNode xNode = new InputNode(X_NAME, X_DESC,
        (integerClass == null)
            ? (integerClass = classForName("java.lang.Integer"))
            : integerClass);
    xNode.setRestriction(Utilities.getPositiveRestriction());
    _addInputNode(xNode);
    InputNode yNode = new InputNode(Y_NAME, Y_DESC,
        (integerClass == null)
            ? (integerClass = classForName("java.lang.Integer"))
            : integerClass);
    yNode.setRestriction(Utilities.getPositiveRestriction());
    _addInputNode(yNode);
    InputNode widthNode = new InputNode(WIDTH_NAME, WIDTH_DESC,
        (integerClass == null)
            ? (integerClass = classForName("java.lang.Integer"))
            : integerClass);
    widthNode.setRestriction(numberRestriction);
    _addInputNode(widthNode);
    InputNode heightNode = new InputNode(HEIGHT_NAME, HEIGHT_DESC,
        (integerClass == null)
            ? (integerClass = classForName("java.lang.Integer"))
            : integerClass);
    heightNode.setRestriction(numberRestriction);
    _addInputNode(heightNode);
    _addOutputNode(new OutputNode(SMALL_IMAGE_NAME, SMALL_IMAGE_DESC,
        (bufferedImageClass == null)
            ? (bufferedImageClass = classForName("java.awt.image.BufferedImage"))
            : bufferedImageClass));
  }

  /**
   * Creates a new processor. The properties are not used.
   * 
   * @param name name of the processor.
   * @param properties properties of this processor.
   */
  public BufferedImageDivider(String name, ProcessorProperty[] properties) {
    this(name);
  }

  public void generateOutputValues() throws ProcessingException {
    try {
      BufferedImage originalImage = (BufferedImage) _getInputValue(IMAGE_NAME, null);
      // If the image or any of the four numbers is absent, the method returns without setting the
      // output.
      if (originalImage == null) {
        return;
      }
      Integer xCoord = (Integer) _getInputValue(X_NAME, null);
      Integer yCoord = (Integer) _getInputValue(Y_NAME, null);
      Integer width = (Integer) _getInputValue(WIDTH_NAME, null);
      Integer height = (Integer) _getInputValue(HEIGHT_NAME, null);
      if (xCoord == null || yCoord == null || width == null || height == null) {
        return;
      }
      Rectangle smallRect = new Rectangle(
          xCoord.intValue(), yCoord.intValue(), width.intValue(), height.intValue());
      // The image bounds start at (0, 0), so contains succeeds only when the region lies fully
      // inside. For a 100x80 image, x=90 with width=20 ends at 110 and is rejected, and so is any
      // width or height of zero or less.
      Rectangle bigRect = new Rectangle(
          originalImage.getWidth(), originalImage.getHeight());
      if (!bigRect.contains(smallRect)) {
        // This is thrown inside the try, so the caller sees it as the cause of a
        // ProcessingException.
        throw new IllegalArgumentException("Smaller image does not lie "
            + "completely within the original image.");
      }
      // getData returns a copy of just the region, so the new image shares no pixels with the
      // original; the copy keeps the region's x and y as its minimum coordinates.
      WritableRaster raster = (WritableRaster) originalImage.getData(smallRect);
      // BufferedImage's constructor rejects a raster whose minimum x or y is not zero, so the copy
      // is re-based to (0, 0) over the same data.
      WritableRaster translatedRaster = raster.createWritableTranslatedChild(0, 0);
      // Reusing the original color model and its alpha-premultiplied flag keeps the samples
      // interpreted as they were in the source image; the empty Hashtable gives the new image no
      // properties.
      BufferedImage smallImage = new BufferedImage(
          originalImage.getColorModel(), translatedRaster,
          originalImage.getColorModel().isAlphaPremultiplied(), new Hashtable());
      _setOutputValue(SMALL_IMAGE_NAME, smallImage);
    } catch(Exception ex) {
      // Any exception lands here, including a ClassCastException from an input of the wrong type,
      // and becomes the cause of a ProcessingException whose message names this processor through
      // toString.
      String msg = new StringBuffer().append("Unable to generate output values for \"")
          .append(this).append("\".").toString();
      throw new ProcessingException(msg, ex);
    }
  }

  static Class bufferedImageClass = null;
  static Class integerClass = null;

  /**
   * Converts the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so
   * constructors can call this inside expressions without a throws clause.
   */
  static Class classForName(String name) {
    try {
      return Class.forName(name);
    } catch(ClassNotFoundException ex) {
      NoClassDefFoundError err = new NoClassDefFoundError(ex.getMessage());
      throw err;
    }
  }

}

/*
 * Reports the width and height of an input image as two Integer outputs. The constructor registers
 * one image input and the two outputs. generateOutputValues reads the image and sets both outputs,
 * wrapping any exception in a ProcessingException that names this processor.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.awt.image.BufferedImage;

/**
 * Extracts properties of a Buffered Image.
 */
public class BufferedImageInspector extends Processor {

  private static String DESC = "Extracts properties of a Buffered Image.";
  private static String IMAGE_NAME = "Image";
  private static String IMAGE_DESC = "Image to get properties of.";
  private static String WIDTH_NAME = "Width";
  private static String WIDTH_DESC = "Width of the image.";
  private static String HEIGHT_NAME = "Height";
  private static String HEIGHT_DESC = "Height of the image.";

  /**
   * Creates a new processor.
   * 
   * @param name name for the new processor.
   */
  public BufferedImageInspector(String name) {
    super(name, DESC);
    // Node types come from static Class fields that all instances share, filled the first time
    // they are needed.
    _addInputNode(new InputNode(IMAGE_NAME, IMAGE_DESC,
        (bufferedImageClass == null)
            ? (bufferedImageClass = classForName("java.awt.image.BufferedImage"))
            : bufferedImageClass));
    _addOutputNode(new OutputNode(WIDTH_NAME, WIDTH_DESC,
        (integerClass == null)
            ? (integerClass = classForName("java.lang.Integer"))
            : integerClass));
    _addOutputNode(new OutputNode(HEIGHT_NAME, HEIGHT_DESC,
        (integerClass == null)
            ? (integerClass = classForName("java.lang.Integer"))
            : integerClass));
  }

  /**
   * Creates a new processor. The properties are not used.
   * 
   * @param name name of the processor.
   * @param properties properties of this processor.
   */
  public BufferedImageInspector(String name, ProcessorProperty[] properties) {
    this(name);
  }

  public void generateOutputValues() throws ProcessingException {
    try {
      BufferedImage image = (BufferedImage) _getInputValue(IMAGE_NAME, null);
      // Both results start as null and stay null when no image is supplied, so both outputs are
      // still set, to null.
      Integer width = null;
      Integer height = null;
      if (image != null) {
        width = new Integer(image.getWidth());
        height = new Integer(image.getHeight());
      }
      // Both outputs are set on every call that reaches this point, so they always describe the
      // current input rather than an earlier one.
      _setOutputValue(WIDTH_NAME, width);
      _setOutputValue(HEIGHT_NAME, height);
    } catch(Exception ex) {
      // A ClassCastException from a non-image input also ends up here as the cause.
      String msg = new StringBuffer().append("Unable to generate output values for \"")
          .append(this).append("\".").toString();
      throw new ProcessingException(msg, ex);
    }
  }

  static Class bufferedImageClass = null;
  static Class integerClass = null;

  /**
   * Turns a missing class into a NoClassDefFoundError, which is unchecked, so constructors can
   * call this inline.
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

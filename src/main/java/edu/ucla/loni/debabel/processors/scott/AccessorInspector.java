/*
 * Processor with one input, a BufferedImageAccessor, and two Integer outputs, the width and height
 * of the image that the accessor returns; with no accessor, both outputs are null.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.dataflow.translate.image.BufferedImageAccessor;
import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.awt.image.BufferedImage;

/**
 * Extracts properties of the image of a Buffered Image Accessor, as the
 * BufferedImageInspector does for an image.
 */
public class AccessorInspector extends Processor
{
  private static String DESC = "Extracts properties of the image of a Buffered Image Accessor.";
  private static String ACCESSOR_NAME = "Accessor";
  private static String ACCESSOR_DESC = "Accessor to the image to get properties of.";
  private static String WIDTH_NAME = "Width";
  private static String WIDTH_DESC = "Width of the image.";
  private static String HEIGHT_NAME = "Height";
  private static String HEIGHT_DESC = "Height of the image.";

  public AccessorInspector(String name)
  {
    super(name, DESC);
    // These node names are the keys later used to read the input and set the outputs.
    _addInputNode(new InputNode(ACCESSOR_NAME, ACCESSOR_DESC,
                                BufferedImageAccessor.class));
    _addOutputNode(new OutputNode(WIDTH_NAME, WIDTH_DESC, Integer.class));
    _addOutputNode(new OutputNode(HEIGHT_NAME, HEIGHT_DESC, Integer.class));
  }

  public AccessorInspector(String name, ProcessorProperty[] properties)
  {
    // The properties are ignored; the nodes are the same as with the name alone.
    this(name);
  }

  public void generateOutputValues() throws ProcessingException
  {
    try {
      BufferedImageAccessor accessor =
        (BufferedImageAccessor)_getInputValue(ACCESSOR_NAME, null);
      // The outputs stay null when no accessor is given, so downstream modules receive nulls
      // rather than an error.
      Integer width = null;
      Integer height = null;
      if (accessor != null) {
        BufferedImage image = accessor.getBufferedImage();
        // For example, a 256 by 128 image sets Width to 256 and Height to 128.
        width = new Integer(image.getWidth());
        height = new Integer(image.getHeight());
      }
      _setOutputValue(WIDTH_NAME, width);
      _setOutputValue(HEIGHT_NAME, height);
    }
    catch (Exception e) {
      // Any failure, such as the accessor returning a null image, is wrapped with the name of this
      // processor.
      String msg = "Unable to generate output values for \"" + this + "\".";
      throw new ProcessingException(msg, e);
    }
  }
}

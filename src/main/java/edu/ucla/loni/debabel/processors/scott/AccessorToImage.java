/*
 * Adapts a BufferedImageAccessor input into a BufferedImage output for a processing flow. The
 * constructor declares one input node and one output node, and each run of generateOutputValues
 * reads the accessor, asks it for its image and sets that image as the output.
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
 * Reads the image that a Buffered Image Accessor gives.
 */
public class AccessorToImage extends Processor
{
  private static String DESC = "Reads the image of a Buffered Image Accessor.";
  private static String ACCESSOR_NAME = "Accessor";
  private static String ACCESSOR_DESC = "Accessor to the image.";
  private static String IMAGE_NAME = "Image";
  private static String IMAGE_DESC = "Image read through the accessor.";

  public AccessorToImage(String name)
  {
    super(name, DESC);
    _addInputNode(new InputNode(ACCESSOR_NAME, ACCESSOR_DESC,
                                BufferedImageAccessor.class));
    _addOutputNode(new OutputNode(IMAGE_NAME, IMAGE_DESC, BufferedImage.class));
  }

  /**
   * The properties are ignored, so this form builds the same processor as the name-only
   * constructor.
   */
  public AccessorToImage(String name, ProcessorProperty[] properties)
  {
    this(name);
  }

  public void generateOutputValues() throws ProcessingException
  {
    try {
      BufferedImageAccessor accessor =
        (BufferedImageAccessor)_getInputValue(ACCESSOR_NAME, null);
      BufferedImage image = null;
      // A missing accessor is not an error, and the output is then set to null.
      if (accessor != null) image = accessor.getBufferedImage();
      _setOutputValue(IMAGE_NAME, image);
    }
    catch (Exception e) {
      // Any failure is rethrown as a ProcessingException that names this processor, including a
      // wrong input type in the cast.
      String msg = "Unable to generate output values for \"" + this + "\".";
      throw new ProcessingException(msg, e);
    }
  }
}

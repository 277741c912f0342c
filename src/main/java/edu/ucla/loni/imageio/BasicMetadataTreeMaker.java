/*
 * Builds a one-node IIOMetadataNode tree for the basic metadata format, with each argument stored
 * as a string attribute of a root named by FORMAT_NAME; the attribute names are the constants
 * BasicMetadataFormat declares.
 */
package edu.ucla.loni.imageio;

import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.Node;

/**
 * Makes trees of the basic metadata format (BasicMetadataFormat).
 */
public class BasicMetadataTreeMaker
{
  /**
   * Returns a basic metadata tree: one root element holding the values as
   * attributes.
   */
  public static Node getTree(int imageWidth, int imageHeight,
                             int numberOfImages, float pixelWidth,
                             float pixelHeight, float sliceThickness,
                             String dataType, int bitsPerPixel,
                             String colorType)
  {
    IIOMetadataNode root =
      new IIOMetadataNode(BasicMetadataFormat.FORMAT_NAME);
    // Numbers are turned into attribute text by string concatenation, so a pixelWidth of 1.5f is
    // stored as "1.5".
    root.setAttribute(BasicMetadataFormat.IMAGE_WIDTH, "" + imageWidth);
    root.setAttribute(BasicMetadataFormat.IMAGE_HEIGHT, "" + imageHeight);
    root.setAttribute(BasicMetadataFormat.NUMBER_OF_IMAGES,
                      "" + numberOfImages);
    root.setAttribute(BasicMetadataFormat.PIXEL_WIDTH, "" + pixelWidth);
    root.setAttribute(BasicMetadataFormat.PIXEL_HEIGHT, "" + pixelHeight);
    root.setAttribute(BasicMetadataFormat.SLICE_THICKNESS,
                      "" + sliceThickness);
    // dataType and colorType are stored as given, with no conversion.
    root.setAttribute(BasicMetadataFormat.DATA_TYPE, dataType);
    root.setAttribute(BasicMetadataFormat.BITS_PER_PIXEL, "" + bitsPerPixel);
    root.setAttribute(BasicMetadataFormat.COLOR_TYPE, colorType);
    return root;
  }
}

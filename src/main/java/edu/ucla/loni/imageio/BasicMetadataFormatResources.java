/*
 * Supplies the English descriptions of the basic metadata format as a list resource bundle, found
 * because its name is the format class name plus "Resources"; AppletFriendlyIIOMetadataFormat
 * reads these entries through the format's class loader.
 */
package edu.ucla.loni.imageio;

import java.util.ListResourceBundle;

/**
 * Descriptions of the elements and attributes of the basic metadata format.
 */
public class BasicMetadataFormatResources extends ListResourceBundle
{
  public Object[][] getContents()
  {
    // The root element carries the format name, so its key is that name alone and each attribute
    // key is that name, a slash and the attribute name.
    String r = BasicMetadataFormat.FORMAT_NAME;
    Object[][] contents = {
      {r, "Basic image properties."},
      {r + "/" + BasicMetadataFormat.IMAGE_WIDTH,
       "Width of each image (in pixels)."},
      {r + "/" + BasicMetadataFormat.IMAGE_HEIGHT,
       "Height of each image (in pixels)."},
      {r + "/" + BasicMetadataFormat.NUMBER_OF_IMAGES,
       "Number of images."},
      {r + "/" + BasicMetadataFormat.PIXEL_WIDTH,
       "Width of a pixel."},
      {r + "/" + BasicMetadataFormat.PIXEL_HEIGHT,
       "Height of a pixel."},
      {r + "/" + BasicMetadataFormat.SLICE_THICKNESS,
       "Thickness of a slice."},
      {r + "/" + BasicMetadataFormat.DATA_TYPE,
       "Data type of the pixels."},
      {r + "/" + BasicMetadataFormat.BITS_PER_PIXEL,
       "Number of bits per pixel."},
      {r + "/" + BasicMetadataFormat.COLOR_TYPE,
       "Color type of the images."}
    };
    return contents;
  }
}

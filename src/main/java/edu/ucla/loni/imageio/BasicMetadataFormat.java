package edu.ucla.loni.imageio;

import javax.imageio.ImageTypeSpecifier;

/**
 * Metadata format of the basic image properties that every LONI image
 * plug-in reports: one empty root element whose attributes are the image
 * width and height, the number of images, the pixel size, the slice
 * thickness, the data type, the bits per pixel and the color type.
 */
public class BasicMetadataFormat extends AppletFriendlyIIOMetadataFormat
{
  /** Name of the format (and of its root element). */
  public static final String FORMAT_NAME = "edu_ucla_loni_imageio_basic_1.0";

  public static final String IMAGE_WIDTH = "imageWidth";
  public static final String IMAGE_HEIGHT = "imageHeight";
  public static final String NUMBER_OF_IMAGES = "numberOfImages";
  public static final String PIXEL_WIDTH = "pixelWidth";
  public static final String PIXEL_HEIGHT = "pixelHeight";
  public static final String SLICE_THICKNESS = "sliceThickness";
  public static final String DATA_TYPE = "dataType";
  public static final String BITS_PER_PIXEL = "bitsPerPixel";
  public static final String COLOR_TYPE = "colorType";

  /**
   * The only instance is built when the class is initialized. Its constructor can use the name
   * constants at that point because they are compile-time constants.
   */
  private static BasicMetadataFormat _format = new BasicMetadataFormat();

  private BasicMetadataFormat()
  {
    // The root element is named after the format. CHILD_POLICY_EMPTY allows no children, so every
    // value is an attribute of the root.
    super(FORMAT_NAME, CHILD_POLICY_EMPTY);

    // Every attribute is required (true) and has no default (null). These names must match the
    // keys in BasicMetadataFormatResources and the attributes set by BasicMetadataTreeMaker.
    addAttribute(FORMAT_NAME, IMAGE_WIDTH, DATATYPE_INTEGER, true, null);
    addAttribute(FORMAT_NAME, IMAGE_HEIGHT, DATATYPE_INTEGER, true, null);
    addAttribute(FORMAT_NAME, NUMBER_OF_IMAGES, DATATYPE_INTEGER, true, null);
    addAttribute(FORMAT_NAME, PIXEL_WIDTH, DATATYPE_FLOAT, true, null);
    addAttribute(FORMAT_NAME, PIXEL_HEIGHT, DATATYPE_FLOAT, true, null);
    addAttribute(FORMAT_NAME, SLICE_THICKNESS, DATATYPE_FLOAT, true, null);
    addAttribute(FORMAT_NAME, DATA_TYPE, DATATYPE_STRING, true, null);
    addAttribute(FORMAT_NAME, BITS_PER_PIXEL, DATATYPE_INTEGER, true, null);
    addAttribute(FORMAT_NAME, COLOR_TYPE, DATATYPE_STRING, true, null);
  }

  /** Returns the single instance of the format. */
  public static BasicMetadataFormat getInstance()
  {
    return _format;
  }

  /**
   * Every node may appear for any image type.
   */
  public boolean canNodeAppear(String elementName,
                               ImageTypeSpecifier imageType)
  {
    return true;
  }
}

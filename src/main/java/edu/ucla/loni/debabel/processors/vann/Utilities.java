package edu.ucla.loni.debabel.processors.vann;

import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferUShort;
import java.awt.image.DirectColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.LookupOp;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.ShortLookupTable;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadataNode;

/**
 * This class provides the means for creating appropriate metadata (as a Node
 * object), specifications, and images, from the raw image data.
 *
 **/
public class Utilities
{
  /**
   * Returns a chroma node representing a grayscale image. The white_is_zero
   * parameter stores the meaning of the data with respect to intensity, which
   * also specifies the way to display a monochrome bitonal image.
   *
   * @param white_is_zero  a flag representing whether white is zero
   * @return  a chroma node with gray scale information
   *
   **/
  public static IIOMetadataNode getGrayScaleChromaNode(
    boolean white_is_zero)
  {
    IIOMetadataNode chroma_node = new IIOMetadataNode("Chroma");

    IIOMetadataNode color_space_type_node =
      new IIOMetadataNode("ColorSpaceType");
    color_space_type_node.setAttribute("name", "GRAY");
    chroma_node.appendChild(color_space_type_node);

    IIOMetadataNode num_channels_node = new IIOMetadataNode("NumChannels");
    num_channels_node.setAttribute("value", "1");
    chroma_node.appendChild(num_channels_node);

    IIOMetadataNode front_node = new IIOMetadataNode("BlackIsZero");
    // BlackIsZero is the opposite of white_is_zero. The text is upper-cased to "TRUE" or "FALSE"
    // as the standard image metadata format writes booleans.
    String direction = Boolean.toString(! white_is_zero).toUpperCase();
    front_node.setAttribute("value", direction);
    chroma_node.appendChild(front_node);

    return chroma_node;
  }

  /**
   * Returns a chroma node representing an RGB image.
   *
   * @return  a chroma node with RGB information
   *
   **/
  public static IIOMetadataNode getRgbChromaNode()
  {
    IIOMetadataNode chroma_node = new IIOMetadataNode("Chroma");

    IIOMetadataNode color_space_type_node =
      new IIOMetadataNode("ColorSpaceType");
    color_space_type_node.setAttribute("name", "RGB");
    chroma_node.appendChild(color_space_type_node);

    IIOMetadataNode num_channels_node = new IIOMetadataNode("NumChannels");
    num_channels_node.setAttribute("value", "3");
    chroma_node.appendChild(num_channels_node);

    IIOMetadataNode front_node = new IIOMetadataNode("BlackIsZero");
    front_node.setAttribute("value", "TRUE");
    chroma_node.appendChild(front_node);

    return chroma_node;
  }

  /**
   * Returns a data node representing a grayscale image.
   *
   * @param bits_per_pixel  the number of bits per pixel
   * @return  a data node with gray scale information
   *
   **/
  public static IIOMetadataNode getGrayScaleDataNode(int bits_per_pixel)
  {
    IIOMetadataNode data_node = new IIOMetadataNode("Data");

    IIOMetadataNode sample_format_node = new IIOMetadataNode("SampleFormat");
    sample_format_node.setAttribute("value", "UnsignedIntegral");
    data_node.appendChild(sample_format_node);

    IIOMetadataNode bits_per_sample_node =
      new IIOMetadataNode("BitsPerSample");
    bits_per_sample_node.setAttribute("value",
      Integer.toString(bits_per_pixel));
    data_node.appendChild(bits_per_sample_node);

    return data_node;
  }

  /**
   * Returns a data node representing an RGB image.
   *
   * @return  a data node with RGB information
   *
   **/
  public static IIOMetadataNode getRgbDataNode()
  {
    IIOMetadataNode data_node = new IIOMetadataNode("Data");

    IIOMetadataNode planar_configuration_node =
      new IIOMetadataNode("PlanarConfiguration");
    planar_configuration_node.setAttribute("value", "PixelInterleaved");
    data_node.appendChild(planar_configuration_node);

    IIOMetadataNode sample_format_node = new IIOMetadataNode("SampleFormat");
    sample_format_node.setAttribute("value", "UnsignedIntegral");
    data_node.appendChild(sample_format_node);

    IIOMetadataNode bits_per_sample_node =
      new IIOMetadataNode("BitsPerSample");
    bits_per_sample_node.setAttribute("value", "8 8 8");
    data_node.appendChild(bits_per_sample_node);

    IIOMetadataNode significant_bits_per_sample_node =
      new IIOMetadataNode("SignificantBitsPerSample");
    significant_bits_per_sample_node.setAttribute("value", "8 8 8");
    data_node.appendChild(significant_bits_per_sample_node);

    return data_node;
  }

  /**
   * Returns the dimension node for a 2D image. The units for the image pixels
   * are presumed to be the same for the X and Y directions.
   *
   * @param x_size  the physical size of the horizontal dimension of a pixel
   * @param y_size  the physical size of the vertical dimension of a pixel
   * @return  the dimension node
   *
   **/
  public static IIOMetadataNode getDimensionNode(
    float x_size,
    float y_size)
  {
    IIOMetadataNode dimension_node = new IIOMetadataNode("Dimension");

    // The sign is dropped so that a negative spacing still gives a positive size.
    x_size = Math.abs(x_size);
    y_size = Math.abs(y_size);

    // The aspect ratio is written only when both sizes are nonzero, which avoids dividing by zero.
    // For example, x 0.5 and y 0.25 give "2.0". A zero size also leaves out its own pixel size
    // node below.
    if ((x_size != 0) && (y_size != 0))
    {
      IIOMetadataNode aspect_node = new IIOMetadataNode("PixelAspectRatio");
      aspect_node.setAttribute("value", Float.toString(x_size / y_size));
      dimension_node.appendChild(aspect_node);
    }

    IIOMetadataNode orientation_node = new IIOMetadataNode(
      "ImageOrientation");
    orientation_node.setAttribute("value", "Normal");
    dimension_node.appendChild(orientation_node);

    if (x_size != 0)
    {
      IIOMetadataNode horizontal_size_node = new IIOMetadataNode(
        "HorizontalPixelSize");
      horizontal_size_node.setAttribute("value", Float.toString(x_size));
      dimension_node.appendChild(horizontal_size_node);
    }

    if (y_size != 0)
    {
      IIOMetadataNode vertical_size_node = new IIOMetadataNode(
        "VerticalPixelSize");
      vertical_size_node.setAttribute("value", Float.toString(y_size));
      dimension_node.appendChild(vertical_size_node);
    }

    return dimension_node;
  }

  /**
   * Returns an image type specifier for a grayscale image. The data type is
   * determined by the number of bits per pixel.
   *
   * @param width  the width of the image
   * @param height  the height of the image
   * @param bits_per_pixel  the number of bits per pixel
   * @return  an image type specifier for a grayscale image
   *
   **/
  public static ImageTypeSpecifier getGrayImageType(
    int width,
    int height,
    int bits_per_pixel)
  {
    if ((width < 1) || (height < 1))
      throw new IllegalArgumentException("Image width or height is " +
        "less than 1.");

    if ((bits_per_pixel < 1) || (bits_per_pixel > 16))
      throw new IllegalArgumentException(bits_per_pixel + " bits per " +
        "pixel is not supported.");

    // Up to 8 bits fits in a byte; 9 to 16 bits need an unsigned short.
    int data_type = DataBuffer.TYPE_USHORT;
    if (bits_per_pixel <= 8)
      data_type = DataBuffer.TYPE_BYTE;

    // The model has one band, a pixel stride of 1 and a scanline stride equal to the width, so
    // rows are packed without padding.
    PixelInterleavedSampleModel sample_model =
      new PixelInterleavedSampleModel(
        data_type,
        width,
        height,
        1,
        width,
        new int[] {0});

    // The gray ramp has 1 << bits entries. For example, 2 bits give 4 entries: 0, 63, 127 and 191.
    // 16 bits give 65536 entries.
    byte[] b = new byte[1 << bits_per_pixel];
    for (int i = 0; i < b.length; i++)
      b[i] = (byte) (255 * i / b.length);

    IndexColorModel color_model = new IndexColorModel(
      bits_per_pixel,
      b.length,
      b,
      b,
      b);

    return new ImageTypeSpecifier(color_model, sample_model);
  }

  /**
   * Returns an image type specifier for an RGB image.
   *
   * @param width  the width of the image
   * @param height  the height of the image
   * @return  an image type specifier for an RGB image
   *
   **/
  public static ImageTypeSpecifier getRgbImageType(
    int width,
    int height)
  {
    if ((width < 1) || (height < 1))
      throw new IllegalArgumentException("Image width or height is " +
        "less than 1.");

    int data_type = DataBuffer.TYPE_INT;

    int[] bit_masks = new int[3];
    bit_masks[0] = 0x00FF0000; // Red
    bit_masks[1] = 0x0000FF00; // Green
    bit_masks[2] = 0x000000FF; // Blue

    SinglePixelPackedSampleModel sample_model =
      new SinglePixelPackedSampleModel(
        data_type,
        width,
        height,
        width,
        bit_masks);

    // This is a 24-bit model with no alpha mask, so the top byte of each int is ignored.
    DirectColorModel color_model = new DirectColorModel(
      24,
      bit_masks[0],
      bit_masks[1],
      bit_masks[2]);

    return new ImageTypeSpecifier(color_model, sample_model);
  }

  /**
   * Returns a grayscale image as a BufferedImage. All of the data in the
   * data_buffer will be assumed to be 8 bits per pixel, with black being
   * zero.
   *
   * @param data_buffer  the source pixel data
   * @param raster  the destination raster
   * @return  grayscale BufferedImage
   *
   **/
  public static BufferedImage getGrayByteImage(
    byte[] data_buffer,
    WritableRaster raster)
  {
    // With 8 bits, every byte is copied without masking.
    return getGrayByteImage(data_buffer, raster, 8, false);
  }

  /**
   * Returns a grayscale image as a BufferedImage. This method masks the
   * lower bits of the buffer values to exclude invalid values. The
   * white_is_zero parameter stores the meaning of the data with respect
   * to intensity, which also specifies the way to display a monochrome
   * bitonal image.
   *
   * @param data_buffer  the source pixel data
   * @param raster  the destination raster
   * @param bits_per_pixel  number of significant bits per pixel
   * @param white_is_zero  a flag representing whether white is zero
   * @return  grayscale BufferedImage
   *
   **/
  public static BufferedImage getGrayByteImage(
    byte[] data_buffer,
    WritableRaster raster,
    int bits_per_pixel,
    boolean white_is_zero)
  {
    if ((bits_per_pixel < 0) || (bits_per_pixel > 8))
      throw new IllegalArgumentException(bits_per_pixel + " bits used per" +
        " pixel is not supported.");

    int width = raster.getWidth();
    int height = raster.getHeight();

    if (data_buffer.length < (width * height))
    {
      String message = "Source buffer of " + data_buffer.length + " bytes is "
        + "smaller than the destination buffer of " + (width * height);
      throw new IllegalArgumentException(message);
    }

    DataBuffer data_buffer_hold = raster.getDataBuffer();
    if (data_buffer_hold.getDataType() != DataBuffer.TYPE_BYTE)
      throw new IllegalArgumentException("Destination buffer needs to be" +
        " of the byte type.");
    byte[] destination = ((DataBufferByte) data_buffer_hold).getData();

    // The range is computed from the masked copy, so it never exceeds 2^bits - 1 and stays within
    // the lookup table's indexes.
    _copyBytes(data_buffer, destination, bits_per_pixel);
    Range range = _computeMinAndMax(destination, bits_per_pixel);

    return _createGrayImage(
      raster,
      range,
      bits_per_pixel,
      white_is_zero);
  }

  /**
   * Returns a grayscale image as a BufferedImage. All of the data in the
   * src buffer will be assumed to be 16 bits per pixel, with black being
   * zero.
   *
   * @param src  the source buffer
   * @param raster  the WritableRaster for the BufferedImage that will be
   *   created
   * @return  grayscale BufferedImage
   *
   **/
  public static BufferedImage getGrayUshortImage(
    byte[] src,
    WritableRaster raster)
  {
    boolean white_is_zero = false;
    boolean src_little_endian = false;
    double scale_offset = 1;
    int shift_offset = 0;

    return getGrayUshortImage(
      src,
      raster,
      16,
      white_is_zero,
      src_little_endian,
      scale_offset,
      shift_offset);
  }

  /**
   * Returns a grayscale image as a BufferedImage. All of the data in the
   * src buffer will be assumed to be 16 bits per pixel, with black being
   * zero.
   *
   * @param src  the source buffer
   * @param raster  the WritableRaster for the BufferedImage that will be
   *   created
   * @return  grayscale BufferedImage
   *
   **/
  public static BufferedImage getGrayUshortImage(
    short[] src,
    WritableRaster raster)
  {
    boolean white_is_zero = false;
    boolean src_little_endian = false;
    double scale_offset = 1;
    int shift_offset = 0;

    return getGrayUshortImage(
      src,
      raster,
      16,
      white_is_zero,
      src_little_endian,
      scale_offset,
      shift_offset);
  }

  /**
   * Returns a grayscale image as a BufferedImage. The white_is_zero
   * parameter stores the meaning of the data with respect to intensity,
   * which also specifies the way to display a monochrome bitonal image.
   * The bytes are first combined into the short array of the raster.
   *
   * @param src  the source buffer
   * @param raster  the WritableRaster for the BufferedImage that will be
   *   created
   * @param bits_per_pixel  number of significant bits per pixel
   * @param white_is_zero  a flag representing whether white is zero
   * @param src_little_endian  true if the second byte of each pair is the
   *   high byte
   * @param scale_offset  a value used to map input to output
   * @param shift_offset  a value used to map input to output
   * @return  grayscale BufferedImage
   *
   **/
  public static BufferedImage getGrayUshortImage(
    byte[] src,
    WritableRaster raster,
    int bits_per_pixel,
    boolean white_is_zero,
    boolean src_little_endian,
    double scale_offset,
    int shift_offset)
  {
    int width = raster.getWidth();
    int height = raster.getHeight();

    // Each pixel takes two source bytes. For example, a 4 by 3 raster needs at least 24 bytes.
    if (src.length < (2 * width * height))
    {
      String message = "Source buffer of " + src.length + " bytes is "
        + "smaller than the dest buffer of " + (2 * width * height);
      throw new IllegalArgumentException(message);
    }

    DataBuffer data_buffer = raster.getDataBuffer();
    if (data_buffer.getDataType() != DataBuffer.TYPE_USHORT)
      throw new IllegalArgumentException("Destination buffer needs to be" +
        " of the ushort type.");
    short[] destination = ((DataBufferUShort) data_buffer).getData();
    // Bytes are converted straight into the raster's array, so the overload below finds src ==
    // destination.
    _copyBytes(src, destination, src_little_endian);

    return getGrayUshortImage(
      destination,
      raster,
      bits_per_pixel,
      white_is_zero,
      src_little_endian,
      scale_offset,
      shift_offset);
  }

  /**
   * Returns a grayscale image as a BufferedImage. The white_is_zero
   * parameter stores the meaning of the data with respect to intensity,
   * which also specifies the way to display a monochrome bitonal image.
   *
   * @param src  the source buffer
   * @param raster  the WritableRaster for the BufferedImage that will be
   *   created
   * @param bits_per_pixel  number of significant bits per pixel
   * @param white_is_zero  a flag representing whether white is zero
   * @param src_little_endian  byte order flag of the original source
   * @param scale_offset  a value used to map input to output
   * @param shift_offset  a value used to map input to output
   * @return  grayscale BufferedImage
   *
   **/
  public static BufferedImage getGrayUshortImage(
    short[] src,
    WritableRaster raster,
    int bits_per_pixel,
    boolean white_is_zero,
    boolean src_little_endian,
    double scale_offset,
    int shift_offset)
  {
    if ((bits_per_pixel < 0) || (bits_per_pixel > 16))
      throw new IllegalArgumentException(bits_per_pixel + " bits used per" +
        " pixel is not supported.");

    int width = raster.getWidth();
    int height = raster.getHeight();

    if (src.length < (width * height))
    {
      String message = "Source buffer of " + src.length + " bytes is "
        + "smaller than the dest buffer of " + (width * height);
      throw new IllegalArgumentException(message);
    }

    DataBuffer data_buffer = raster.getDataBuffer();
    if (data_buffer.getDataType() != DataBuffer.TYPE_USHORT)
      throw new IllegalArgumentException("Destination buffer needs to be" +
        " of the ushort type.");
    short[] destination = ((DataBufferUShort) data_buffer).getData();
    // The byte overload passes the raster's own array, which skips this copy. Otherwise
    // destination.length shorts are copied, so src must be at least that long.
    if (src != destination)
      System.arraycopy(src, 0, destination, 0, destination.length);

    // Remapping changes the raster's array in place, and the returned range sets the gray lookup
    // table.
    Range range = _remap(destination, scale_offset, shift_offset,
                         bits_per_pixel);

    return _createGrayImage(
      raster,
      range,
      bits_per_pixel,
      white_is_zero);
  }

  /**
   * Returns an RGB image as a BufferedImage. The interleaved parameter
   * determines if the three channels of input information are presented in
   * the input buffer in RGB order or in planar order.
   *
   * @param data_buffer  the source pixel data
   * @param raster  the WritableRaster for the BufferedImage that will be
   *   created
   * @param interleaved  is data interleaved
   * @return  RGB BufferedImage
   *
   **/
  public static BufferedImage getRgbImage(
    byte[] data_buffer,
    WritableRaster raster,
    boolean interleaved)
  {
    int width = raster.getWidth();
    int height = raster.getHeight();

    if (data_buffer.length < (3 * (width * height)))
    {
      String message = "Source buffer of " + data_buffer.length + " bytes is "
        + "smaller than the dest buffer of " + (3 * width * height);
      throw new IllegalArgumentException(message);
    }

    DataBuffer data_buffer_hold = raster.getDataBuffer();
    if (data_buffer_hold.getDataType() != DataBuffer.TYPE_INT)
      throw new IllegalArgumentException("Destination buffer needs to be" +
        " of the int type.");
    int[] destination = ((DataBufferInt) data_buffer_hold).getData();
    // Interleaved data is ordered RGBRGB; otherwise the data is three whole planes of red, green
    // and blue.
    if (interleaved)
      _copyRgbInterleaved(data_buffer, destination);
    else
      _copyRgbBanded(data_buffer, destination);

    int[] bit_masks = new int[3];
    bit_masks[0] = 0x00FF0000; // Red
    bit_masks[1] = 0x0000FF00; // Green
    bit_masks[2] = 0x000000FF; // Blue
    DirectColorModel color_model = new DirectColorModel(
      24,
      bit_masks[0],
      bit_masks[1],
      bit_masks[2]);

    return new BufferedImage(
      color_model,
      raster,
      false,
      new Hashtable());
  }

  /**
   * Returns an image from the packed byte representation of a buffered
   * image.
   *
   * @param bytes  the byte array
   * @return  the buffered image
   *
   **/
  public static BufferedImage decodeImage(
    byte[] bytes)
  {
    try
    {
      ByteArrayInputStream byte_array_input_stream =
        new ByteArrayInputStream(bytes);
      DataInputStream data_input_stream =
        new DataInputStream(byte_array_input_stream);

      // Fields must be read in the same order encodeImage writes them. The header is 25 bytes: one
      // boolean followed by six ints.
      boolean compressed = data_input_stream.readBoolean();

      int width = data_input_stream.readInt();
      int height = data_input_stream.readInt();
      if ((width <= 0) || (height <= 0))
        throw new IllegalArgumentException("Invalid image width (" + width +
          ") and/or height (" + height + ").");

      int image_type = data_input_stream.readInt();
      if ((image_type != GRAY_BYTE_IMAGE) &&
          (image_type != GRAY_USHORT_IMAGE) &&
          (image_type != RGB_IMAGE))
        throw new IllegalArgumentException("Invalid image type:  " +
          image_type + ".");

      int bits_per_pixel = data_input_stream.readInt();
      int min_value = data_input_stream.readInt();
      int max_value = data_input_stream.readInt();

      DataInputStream pixel_data_input_stream = data_input_stream;
      if (compressed)
      {
        // Expected decompressed size: one byte per pixel for gray byte, two for gray ushort and
        // four for RGB, matching _getByteArray. If the entry is shorter, readFully throws
        // EOFException, which the catch below rewraps.
        int length = width * height;
        if (image_type == GRAY_USHORT_IMAGE)
          length = length * 2;
        if (image_type == RGB_IMAGE)
          length = length * 4;

        byte[] data_buffer = new byte[length];

        ZipInputStream zip_input_stream = new ZipInputStream(
          data_input_stream);
        // Only the first zip entry is read. encodeImage writes the pixel bytes as its only entry.
        zip_input_stream.getNextEntry();
        DataInputStream temp_data_input_stream =
          new DataInputStream(zip_input_stream);
        temp_data_input_stream.readFully(data_buffer);
        zip_input_stream.closeEntry();
        zip_input_stream.close();

        ByteArrayInputStream temp_byte_array_input_stream =
          new ByteArrayInputStream(data_buffer);
        pixel_data_input_stream =
          new DataInputStream(temp_byte_array_input_stream);
      }

      ImageTypeSpecifier image_type_specifier = null;
      if (image_type == RGB_IMAGE)
        image_type_specifier = Utilities.getRgbImageType(
          width, height);
      else
        image_type_specifier = Utilities.getGrayImageType(
          width, height, bits_per_pixel);

      BufferedImage buffered_image = image_type_specifier.createBufferedImage(
        width,
        height);
      WritableRaster raster = buffered_image.getRaster();
      DataBuffer data_buffer = raster.getDataBuffer();

      if (image_type == GRAY_BYTE_IMAGE)
      {
        pixel_data_input_stream.readFully(
          ((DataBufferByte) data_buffer).getData());

        // The display range comes from the header values, not from the decoded pixels.
        Range range = new Range();
        range.adjust(min_value);
        range.adjust(max_value);

        return _createGrayImage(raster, range, bits_per_pixel, false);
      }

      else if (image_type == GRAY_USHORT_IMAGE)
      {
        short[] short_array = ((DataBufferUShort) data_buffer).getData();
        for (int i = 0; i < short_array.length; i++)
          short_array[i] = pixel_data_input_stream.readShort();

        Range range = new Range();
        range.adjust(min_value);
        range.adjust(max_value);

        return _createGrayImage(raster, range, bits_per_pixel, false);
      }

      else if (image_type == RGB_IMAGE)
      {
        int[] int_array = ((DataBufferInt) data_buffer).getData();
        for (int i = 0; i < int_array.length; i++)
          int_array[i] = pixel_data_input_stream.readInt();

        int[] bit_masks = new int[3];
        bit_masks[0] = 0x00FF0000; // Red
        bit_masks[1] = 0x0000FF00; // Green
        bit_masks[2] = 0x000000FF; // Blue
        DirectColorModel color_model = new DirectColorModel(
          24,
          bit_masks[0],
          bit_masks[1],
          bit_masks[2]);

        return new BufferedImage(
          color_model,
          raster,
          false,
          new Hashtable());
      }

      // Reached only if image_type matched none of the branches, which the check above rules out.
      return null;
    }

    catch (Exception e)
    {
      IllegalArgumentException exception = new IllegalArgumentException(
        "Unable to decode the byte array.");
      exception.initCause(e);

      throw exception;
    }
  }

  /**
   * Returns a byte array representing the packed byte representation of a
   * buffered image.
   *
   * @param buffered_image  the buffered image
   * @param compressed  true to write out compressed data
   * @return  byte representation of a buffered image
   *
   **/
  public static byte[] encodeImage(
    BufferedImage buffered_image,
    boolean compressed)
  {
    try
    {
      // This is only the initial capacity: a 25-byte header plus one byte per pixel, so a 10 by 10
      // image starts at 125 bytes. The stream grows for wider samples.
      int length = 4 + 4 + 4 + 1 + 4 + 4 + 4 +
        (buffered_image.getWidth() * buffered_image.getHeight());

      ByteArrayOutputStream byte_array_output_stream =
        new ByteArrayOutputStream(length);
      DataOutputStream data_output_stream = new DataOutputStream(
        byte_array_output_stream);

      // The write order here defines the format decodeImage reads: compressed flag, width, height,
      // image type, bits per pixel, minimum, maximum, then the pixel data.
      data_output_stream.writeBoolean(compressed);
      data_output_stream.writeInt(buffered_image.getWidth());
      data_output_stream.writeInt(buffered_image.getHeight());

      int image_type = -1;
      ColorModel color_model = buffered_image.getColorModel();
      DataBuffer data_buffer = buffered_image.getRaster().getDataBuffer();
      int data_type = data_buffer.getDataType();

      // An index color model with byte or ushort data counts as gray, and a direct color model
      // with int data counts as RGB. Anything else leaves image_type at -1 and is rejected below.
      if (color_model instanceof IndexColorModel)
      {
        if (data_type == DataBuffer.TYPE_BYTE)
          image_type = GRAY_BYTE_IMAGE;

        else if (data_type == DataBuffer.TYPE_USHORT)
          image_type = GRAY_USHORT_IMAGE;
      }
      if ((color_model instanceof DirectColorModel) &&
          (data_type == DataBuffer.TYPE_INT))
        image_type = RGB_IMAGE;

      if ((image_type != GRAY_BYTE_IMAGE) &&
          (image_type != GRAY_USHORT_IMAGE) &&
          (image_type != RGB_IMAGE))
        throw new IllegalArgumentException("Encoding of the Buffered " +
          "Image is not supported.");

      data_output_stream.writeInt(image_type);
      // For the 24-bit RGB model this writes 24, and decodeImage ignores the value for RGB.
      data_output_stream.writeInt(color_model.getPixelSize());

      Object min = buffered_image.getProperty(JVIEWBOX_MIN_VALUE);
      Object max = buffered_image.getProperty(JVIEWBOX_MAX_VALUE);
      int min_value;
      int max_value;

      // The minimum and maximum properties are reused only when both are Integer objects;
      // otherwise the range is computed from the pixel data.
      if ((min instanceof Integer) && (max instanceof Integer))
      {
        min_value = ((Integer) min).intValue();
        max_value = ((Integer) max).intValue();
      }

      else
      {
        Range range = null;
        if (image_type == GRAY_BYTE_IMAGE)
          range = _computeMinAndMax(((DataBufferByte) data_buffer
            ).getData(), 8);
        else if (image_type == GRAY_USHORT_IMAGE)
          range = _computeMinAndMax(((DataBufferUShort) data_buffer
            ).getData(), 16);
        else
        {
          // RGB images record a range of 0 to 0.
          range = new Range();
          range.adjust(0);
        }

        min_value = range.getMinimum();
        max_value = range.getMaximum();
      }

      data_output_stream.writeInt(min_value);
      data_output_stream.writeInt(max_value);

      if (! compressed)
      {
        if (image_type == GRAY_BYTE_IMAGE)
        {
          byte[] byte_array = ((DataBufferByte) data_buffer).getData();
          // Writing straight to the underlying byte stream keeps the pixel bytes after the header.
          // DataOutputStream does not buffer, so the header ints have already reached
          // byte_array_output_stream.
          byte_array_output_stream.write(byte_array, 0, byte_array.length);
        }

        else if (image_type == GRAY_USHORT_IMAGE)
        {
          short[] short_array = ((DataBufferUShort) data_buffer).getData();
          for (int i = 0; i < short_array.length; i++)
            data_output_stream.writeShort(short_array[i]);
        }

        else if (image_type == RGB_IMAGE)
        {
          int[] int_array = ((DataBufferInt) data_buffer).getData();
          for (int i = 0; i < int_array.length; i++)
            data_output_stream.writeInt(int_array[i]);
        }
      }

      else
      {
        Object data_array = null;
        if (image_type == GRAY_BYTE_IMAGE)
          data_array = ((DataBufferByte) data_buffer).getData();
        else if (image_type == GRAY_USHORT_IMAGE)
          data_array = ((DataBufferUShort) data_buffer).getData();
        else if (image_type == RGB_IMAGE)
          data_array = ((DataBufferInt) data_buffer).getData();

        // _getByteArray lays out shorts and ints big-endian, the same byte order DataOutputStream
        // uses. That lets decodeImage read compressed and uncompressed pixel data with the same
        // readShort and readInt calls.
        byte[] byte_array = _getByteArray(data_array);

        ZipOutputStream zip_output_stream =
          new ZipOutputStream(data_output_stream);
        ZipEntry zip_entry = new ZipEntry("Pixel Data");
        zip_output_stream.putNextEntry(zip_entry);
        zip_output_stream.write(byte_array);
        zip_output_stream.closeEntry();
        // Closing the zip stream also closes data_output_stream and byte_array_output_stream.
        // Closing a ByteArrayOutputStream has no effect, so toByteArray below still returns all
        // the data.
        zip_output_stream.close();
      }

      return byte_array_output_stream.toByteArray();
    }

    catch (Exception e)
    {
      IllegalArgumentException exception = new IllegalArgumentException(
        "Unable to decode the byte array.");
      exception.initCause(e);

      throw exception;
    }
  }

  /**
   * Returns the byte array for a data array.
   *
   * @param data_array  the data array representing the pixel information
   * @return  the byte array
   *
   **/
  private static byte[] _getByteArray(
    Object data_array)
  {
    if (data_array instanceof byte[])
      return (byte[]) data_array;

    else if (data_array instanceof short[])
    {
      short[] src = (short[]) data_array;
      byte[] dest = new byte[2 * src.length];
      for (int i = 0; i < src.length; i++)
      {
        short s = src[i];
        // Each short is written big-endian, so 0x1234 becomes 0x12 then 0x34, the same as
        // DataOutputStream.writeShort.
        dest[2 * i] = (byte) ((s >>> 0x08) & 0xFF);
        dest[(2 * i) + 1] = (byte) ((s >>> 0x00) & 0xFF);
      }

      return dest;
    }

    else if (data_array instanceof int[])
    {
      int[] src = (int[]) data_array;
      byte[] dest = new byte[4 * src.length];
      for (int i = 0; i < src.length; i++)
      {
        int s = src[i];
        // Each int is written big-endian, so 0xFF804020 becomes FF, 80, 40, 20.
        dest[4 * i] = (byte) ((s >>> 0x18) & 0xFF);
        dest[(4 * i) + 1] = (byte) ((s >>> 0x10) & 0xFF);
        dest[(4 * i) + 2] = (byte) ((s >>> 0x08) & 0xFF);
        dest[(4 * i) + 3] = (byte) ((s >>> 0x00) & 0xFF);
      }

      return dest;
    }

    // Any other array type gives null.
    return null;
  }

  /**
   * Copies the data from the src buffer to the dest buffer.  The method also
   * performs range checking based on the bits per pixel.
   *
   * @param src  the source buffer
   * @param dest  the destination buffer
   * @param bits_per_pixel  number of significant bits per pixel
   *
   **/
  private static void _copyBytes(
    byte[] src,
    byte[] dest,
    int bits_per_pixel)
  {
    try
    {
      if (bits_per_pixel == 8)
      {
        // No range-checking needed
        System.arraycopy(src, 0, dest, 0, Math.min(src.length, dest.length));
        return;
      }

      // For example, 4 bits give the mask 0x0F, so byte 0xAB becomes 0x0B. Zero bits give a mask
      // of 0, which clears every byte.
      int and_mask = (1 << bits_per_pixel) - 1;
      for (int i = 0; i < Math.min(src.length, dest.length); i++)
      {
        int s = src[i];
        s = s & and_mask;
        dest[i] = (byte) s;
      }
    }

    catch (Exception e)
    {
      IllegalArgumentException exception = new IllegalArgumentException(
        "Unable to mask bytes.");
      exception.initCause(e);

      throw exception;
    }
  }

  /**
   * Copies the data from the src buffer to the dest buffer.
   *
   * @param src  the source buffer
   * @param dest  the destination buffer
   * @param little_endian  true if the second byte of each pair is the high
   *   byte
   *
   **/
  private static void _copyBytes(
    byte[] src,
    short[] dest,
    boolean little_endian)
  {
    try
    {
      // Bytes are taken in pairs. With an odd-length src, the last i + 1 is out of range and the
      // failure is rethrown below. For example, bytes 0x12 and 0x34 give 0x1234 big-endian and
      // 0x3412 little-endian.
      for (int i = 0; i < src.length; i = i + 2)
      {
        int value = 0;

        if (little_endian)
          value = ((src[i + 1] << 8) & 0xFF00) + (src[i] & 0xFF);
        else
          value = ((src[i] << 8) & 0xFF00) + (src[i + 1] & 0xFF);

        dest[i / 2] = (short) value;
      }
    }

    catch (Exception e)
    {
      IllegalArgumentException exception = new IllegalArgumentException(
        "Unable to convert bytes to shorts.");
      exception.initCause(e);

      throw exception;
    }
  }

  /**
   * Copies RGB data to the dest buffer.
   *
   * @param src  the source buffer
   * @param dest  the destination buffer
   *
   **/
  private static void _copyRgbInterleaved(
    byte[] src,
    int[] dest)
  {
    try
    {
      // Three source bytes make one pixel, and a trailing one or two bytes are ignored. dest must
      // hold src.length / 3 ints; otherwise the index failure is rethrown as an
      // IllegalArgumentException.
      int dest_length = src.length / 3;
      int dest_index = 0;
      int src_index = 0;

      while (dest_index < dest_length)
      {
        int alpha = 0xFF000000; // Fully opaque
        // A byte is sign-extended when shifted, so the mask is needed. Byte 0x80 is -128, shifting
        // gives 0xFF800000, and masking leaves 0x800000. For example, R 0x80, G 0x40 and B 0x20
        // give 0xFF804020. The alpha byte lies outside the 24-bit color model's masks, so it does
        // not change the color.
        int red =  (src[src_index] << 16) & 0xFF0000;
        int green = (src[src_index + 1] << 8) & 0x00FF00;
        int blue = src[src_index + 2] & 0x0000FF;
        dest[dest_index] = alpha + red + green + blue;

        dest_index++;
        src_index = src_index + 3;
      }
    }

    catch (Exception e)
    {
      IllegalArgumentException exception = new IllegalArgumentException(
        "Unable to convert RGB interleaved bytes to ints.");
      exception.initCause(e);

      throw exception;
    }
  }

  /**
   * Copies RGB data to the dest buffer.
   *
   * @param src  the source buffer
   * @param dest  the destination buffer
   *
   **/
  private static void _copyRgbBanded(
    byte[] src,
    int[] dest)
  {
    try
    {
      // The plane size comes from src.length / 3, so src is read as three equal planes of that
      // size. For example, 6 bytes give 2 pixels: red at 0 and 1, green at 2 and 3, blue at 4 and
      // 5.
      int dest_length = src.length / 3;
      int dest_index = 0;
      int src_index_1 = 0;
      int src_index_2 = dest_length;
      int src_index_3 = 2 * dest_length;

      while (dest_index < dest_length)
      {
        int alpha = 0xFF000000; // Fully opaque
        int red =  (src[src_index_1] << 16) & 0xFF0000;
        int green = (src[src_index_2] << 8) & 0x00FF00;
        int blue = src[src_index_3] & 0x0000FF;
        dest[dest_index] = alpha + red + green + blue;

        dest_index++;
        src_index_1 = src_index_1 + 1;
        src_index_2 = src_index_2 + 1;
        src_index_3 = src_index_3 + 1;
      }
    }

    catch (Exception e)
    {
      IllegalArgumentException exception = new IllegalArgumentException(
        "Unable to convert RGB banded bytes to ints.");
      exception.initCause(e);

      throw exception;
    }
  }

  /**
   * Computes the minimum and maximum of the entries within an array. The
   * method also performs range checking based on the bits per pixel.
   *
   * @param array  the data array
   * @param bits_per_pixel  number of significant bits per pixel
   * @return  the Range object with the minimum and maximum of the entries
   *
   **/
  private static Range _computeMinAndMax(
    Object array,
    int bits_per_pixel)
  {
    try
    {
      // Byte and short entries are masked, so the result lies between 0 and 2^bits - 1. Int
      // entries are taken unmasked. An empty array returns the Range sentinels MAX_VALUE and
      // MIN_VALUE.
      int and_mask = (1 << bits_per_pixel) - 1;
      int length = Array.getLength(array);
      Range range = new Range();

      if (array instanceof byte[])
      {
        for (int i = 0; i < length; i++)
        {
          int temp = Array.getByte(array, i);
          range.adjust(temp & and_mask);
        }
      }

      else if (array instanceof short[])
      {
        for (int i = 0; i < length; i++)
        {
          int temp = Array.getShort(array, i);
          range.adjust(temp & and_mask);
        }
      }

      else
      {
        for (int i = 0; i < length; i++)
        {
          int temp = Array.getInt(array, i);
          range.adjust(temp);
        }
      }

      return range;
    }

    catch (Exception e)
    {
      IllegalArgumentException exception = new IllegalArgumentException(
        "Unable to determine the minimum and maximum.");
      exception.initCause(e);

      throw exception;
    }
  }

  /**
   * Creates a grayscale buffered image.
   *
   * @param raster  the WritableRaster for the BufferedImage that will be
   *   created
   * @param range  the Range object with the minimum and maximum of the
   *   desired range of objects
   * @param bits_per_pixel  number of significant bits per pixel
   * @param white_is_zero  a flag representing whether white is zero
   * @return  grayscale BufferedImage
   *
   **/
  private static BufferedImage _createGrayImage(
    WritableRaster raster,
    Range range,
    int bits_per_pixel,
    boolean white_is_zero)
  {
    try
    {
      int size = 1 << bits_per_pixel;
      byte[] table = new byte[size];

      int min = range.getMinimum();
      // These loops index the table with min and max directly, so both must lie between 0 and
      // size.
      for (int i = 0; i < min; i++)
        table[i] = 0;

      int max = range.getMaximum();
      if (min < max)
      {
        // The lookup table is a linear ramp from min to max. For example, min 10 and max 20 give
        // a slope of 25.5, so index 15 maps to 127, index 19 to 242, indexes 20 and above to
        // 255, and indexes below 10 to 0. When min equals max, the ramp is skipped and the table
        // steps straight from 0 to 255 at max.
        double slope = (double) 255 / ((double) (max - min));
        for (int i = min; i < max; i++)
          table[i] = (byte) (slope * (double) (i - min));
      }

      for (int i = max; i < size; i++)
        table[i] = (byte) 0xFF;

      if (white_is_zero)
        for (int i = 0; i < size; i++)
          table[i] = (byte) ~ table[i];

      IndexColorModel icm = new IndexColorModel(
        bits_per_pixel,
        table.length,
        table,
        table,
        table);

      Hashtable properties_hashtable = new Hashtable();

      String min_string = Integer.toString(min);
      String max_string = Integer.toString(max);
      // These values are stored as decimal strings under the keys that encodeImage looks up with
      // getProperty.
      properties_hashtable.put(JVIEWBOX_MIN_VALUE, min_string);
      properties_hashtable.put(JVIEWBOX_MAX_VALUE, max_string);

      // For example, min 10 and max 21 give a window of "11" and a level of "15", because the
      // division truncates.
      String window = Integer.toString(max - min);
      String level = Integer.toString((max + min) / 2);
      properties_hashtable.put(JVIEWBOX_BASE_NAME + "->Lookup_table->Type",
        "LINEAR");
      properties_hashtable.put(JVIEWBOX_BASE_NAME + "->Lookup_table->Window",
        window);
      properties_hashtable.put(JVIEWBOX_BASE_NAME + "->Lookup_table->Level",
        level);

      return new BufferedImage(
        icm,
        raster,
        false,
        properties_hashtable);
    }

    catch (Exception e)
    {
      IllegalArgumentException exception = new IllegalArgumentException(
        "Unable to create the grayscale Buffered Image.");
      exception.initCause(e);

      throw exception;
    }
  }

  /**
   * Remaps the shorts in place using the scale and shift offsets. The method
   * also performs range checking based on the bits per pixel and returns the
   * range of the adjusted values.
   *
   * @param shorts  the short array
   * @param scale_offset  a value to be used to map input to output
   * @param shift_offset  a value to be used to map input to output
   * @param bits_per_pixel  number of significant bits per pixel
   * @return  the range of shorts
   *
   **/
  private static Range _remap(
    short[] shorts,
    double scale_offset,
    int shift_offset,
    int bits_per_pixel)
  {
    try
    {
      int max_value = (1 << bits_per_pixel) - 1;

      if ((scale_offset == 1) && (shift_offset == 0))
      {
        Range range = new Range();

        for (int i = 0; i < shorts.length; i++)
        {
          // Masking keeps only the low bits_per_pixel bits; the samples are unsigned, so with 16
          // bits the range reaches 65535.
          int temp = shorts[i] & max_value;
          range.adjust(temp);
          shorts[i] = (short) temp;
        }

        return range;
      }

      short[] lookup_table = new short[65536];

      for (int i = 0; i < 65536; i++)
      {
        // For example, with scale 2, shift 0 and 12 bits, 100 maps to 200, and 3000 maps to 6000,
        // which clamps to 4095.
        int value = (int) ((scale_offset * (double) i) + (double) shift_offset);
        if (value < 0)
          value = 0;
        if (value > max_value)
          value = max_value;
        lookup_table[i] = (short) value;
      }

      int width = shorts.length;
      int height = 1;
      int scanline_stride = width;
      int pixel_stride = 1;
      int[] band_offsets = new int[1];

      WritableRaster raster = Raster.createInterleavedRaster(
        new DataBufferUShort(
          shorts,
          width * height),
        width,
        height,
        scanline_stride,
        pixel_stride,
        band_offsets,
        null);

      LookupOp lookup_op = new LookupOp(
        new ShortLookupTable(0, lookup_table),
        null);
      // The raster wraps the shorts array itself, so filtering the raster onto itself rewrites the
      // caller's array in place. The table has 65536 entries, one for every unsigned 16-bit
      // sample, so every sample has an entry.
      lookup_op.filter(raster, raster);

      return _computeMinAndMax(shorts, bits_per_pixel);
    }

    catch (Exception e)
    {
      IllegalArgumentException exception = new IllegalArgumentException(
        "Unable to map shorts.");
      exception.initCause(e);

      throw exception;
    }
  }

  private static class Range
  {
    public Range(
      int min_value,
      int max_value)
    {
      _min_value = min_value;
      _max_value = max_value;
    }

    public Range()
    {
      // The range starts inverted so that the first adjust sets both ends. With no adjust at all,
      // the minimum stays greater than the maximum.
      this(Integer.MAX_VALUE, Integer.MIN_VALUE);
    }

    public int getMinimum()
    {
      return _min_value;
    }

    public int getMaximum()
    {
      return _max_value;
    }

    public void adjust(
      int value)
    {
      if (value < _min_value)
        _min_value = value;
      if (value > _max_value)
        _max_value = value;
    }

    private int _min_value;
    private int _max_value;
  }

  /**
   * These codes are written into the encoded header and checked when decoding, so changing them
   * makes existing encoded arrays unreadable.
   */
  private static int GRAY_BYTE_IMAGE = 0;
  private static int GRAY_USHORT_IMAGE = 1;
  private static int RGB_IMAGE = 2;

  /**
   * These property keys are shared by _createGrayImage, which writes them, and encodeImage, which
   * reads them.
   */
  private static String JVIEWBOX_BASE_NAME = "org_pelnebex_jviewbox_2.0";
  private static String JVIEWBOX_MIN_VALUE =
    JVIEWBOX_BASE_NAME + "->Image_data->minimum";
  private static String JVIEWBOX_MAX_VALUE =
    JVIEWBOX_BASE_NAME + "->Image_data->maximum";

  protected Utilities()
  {
    // Prevents instantiation; edu.ucla.loni.imageio.Utilities extends it
  }
}

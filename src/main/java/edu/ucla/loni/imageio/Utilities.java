package edu.ucla.loni.imageio;

import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferDouble;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.WritableRaster;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.metadata.IIOMetadataNode;

/**
 * Metadata nodes, image types and images made from raw image data for the
 * image plug-ins.  The gray byte/ushort, RGB and metadata node methods are
 * those of edu.ucla.loni.debabel.processors.vann.Utilities; this class adds
 * signed short, int, float and double images and raw byte reading.
 */
public class Utilities extends edu.ucla.loni.debabel.processors.vann.Utilities
{
  /**
   * Returns the image type of a one band gray image of the data type.
   *
   * @param dataBufferType  DataBuffer.TYPE_BYTE, TYPE_USHORT, TYPE_SHORT,
   *                        TYPE_INT, TYPE_FLOAT or TYPE_DOUBLE
   * @return  the image type
   * @throws IllegalArgumentException if the data type is not supported
   */
  public static ImageTypeSpecifier getGrayImageType(int dataBufferType)
  {
    ColorSpace gray = ColorSpace.getInstance(ColorSpace.CS_GRAY);
    return ImageTypeSpecifier.createInterleaved(gray, new int[] {0},
                                                dataBufferType, false,
                                                false);
  }

  /**
   * Returns a data node representing a grayscale image.
   *
   * @param bits_per_pixel  the number of bits per pixel
   * @param is_integral  true for integer samples, false for real samples
   * @return  a data node with gray scale information
   */
  public static IIOMetadataNode getGrayScaleDataNode(int bits_per_pixel,
                                                     boolean is_integral)
  {
    IIOMetadataNode data_node = getGrayScaleDataNode(bits_per_pixel);
    if (!is_integral) {
      IIOMetadataNode sample_format_node =
        (IIOMetadataNode)data_node.getElementsByTagName("SampleFormat").item(0);
      sample_format_node.setAttribute("value", "Real");
    }
    return data_node;
  }

  /**
   * Returns a gray image of signed shorts decoded from the bytes.
   *
   * @param src  two bytes a pixel
   * @param raster  raster with a DataBufferShort to fill
   * @param src_little_endian  true if the bytes are little endian
   * @return  the image
   */
  public static BufferedImage getGrayShortImage(byte[] src,
                                                WritableRaster raster,
                                                boolean src_little_endian)
  {
    DataBuffer db = raster.getDataBuffer();
    if (db.getDataType() != DataBuffer.TYPE_SHORT)
      throw new IllegalArgumentException("Destination buffer needs to be" +
        " of the short type.");
    short[] dst = ((DataBufferShort)db).getData();
    _getBuffer(src, dst.length * 2, src_little_endian).asShortBuffer()
      .get(dst);
    return _createImage(DataBuffer.TYPE_SHORT, raster);
  }

  /**
   * Returns a gray image of (unsigned) shorts, ints, floats or doubles
   * decoded from the bytes, with all values kept.
   *
   * @param src  two (shorts), four (ints, floats) or eight (doubles) bytes a
   *             pixel
   * @param raster  raster with a DataBufferShort, DataBufferUShort,
   *                DataBufferInt, DataBufferFloat or DataBufferDouble to fill
   * @param src_little_endian  true if the bytes are little endian
   * @return  the image
   */
  public static BufferedImage getGrayImage(byte[] src, WritableRaster raster,
                                           boolean src_little_endian)
  {
    DataBuffer db = raster.getDataBuffer();
    int type = db.getDataType();
    if (type == DataBuffer.TYPE_INT) {
      int[] dst = ((DataBufferInt)db).getData();
      _getBuffer(src, dst.length * 4, src_little_endian).asIntBuffer()
        .get(dst);
    }
    else if (type == DataBuffer.TYPE_FLOAT) {
      float[] dst = ((DataBufferFloat)db).getData();
      _getBuffer(src, dst.length * 4, src_little_endian).asFloatBuffer()
        .get(dst);
    }
    else if (type == DataBuffer.TYPE_DOUBLE) {
      double[] dst = ((DataBufferDouble)db).getData();
      _getBuffer(src, dst.length * 8, src_little_endian).asDoubleBuffer()
        .get(dst);
    }
    else if (type == DataBuffer.TYPE_SHORT) {
      return getGrayShortImage(src, raster, src_little_endian);
    }
    else if (type == DataBuffer.TYPE_USHORT) {
      short[] dst = ((DataBufferUShort)db).getData();
      _getBuffer(src, dst.length * 2, src_little_endian).asShortBuffer()
        .get(dst);
    }
    else {
      throw new IllegalArgumentException("Destination buffer needs to be" +
        " of the short, ushort, int, float or double type.");
    }
    return _createImage(type, raster);
  }

  /**
   * Returns an image one pixel high whose bytes hold raw image data.
   *
   * @param size  number of bytes
   * @return  a byte gray image of width size
   */
  public static BufferedImage getRawByteImage(int size)
  {
    return new BufferedImage(size, 1, BufferedImage.TYPE_BYTE_GRAY);
  }

  /**
   * Returns true if the read parameters ask for the raw bytes of the image
   * (a RawBytesReadParam) instead of the decoded image.
   *
   * @param param  read parameters (may be null)
   * @return  true if the raw bytes are asked for
   */
  public static boolean returnRawBytes(ImageReadParam param)
  {
    return (param instanceof RawBytesReadParam);
  }

  /** Read parameters that ask a reader for the raw bytes of an image. */
  public static class RawBytesReadParam extends ImageReadParam
  {
  }

  private static ByteBuffer _getBuffer(byte[] src, int length,
                                       boolean little_endian)
  {
    if (src.length < length) {
      String message = "Source buffer of " + src.length + " bytes is " +
        "smaller than the dest buffer of " + length;
      throw new IllegalArgumentException(message);
    }
    ByteBuffer bb = ByteBuffer.wrap(src, 0, length);
    bb.order(little_endian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
    return bb;
  }

  private static BufferedImage _createImage(int type, WritableRaster raster)
  {
    return new BufferedImage(getGrayImageType(type).getColorModel(), raster,
                             false, null);
  }
}

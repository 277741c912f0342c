/*
 * Converts a BufferedImage into a 16-bit gray image whose samples are shorts. Images already
 * backed by short or unsigned short buffers pass through as the same object. Byte-backed images
 * are reduced to one unsigned byte per pixel, widened to short samples and placed in a new raster
 * built from a 16-bit gray image type obtained from the imageio Utilities. Inputs that are not
 * BufferedImages, or that use another buffer type, set no output. The "type" property is limited
 * to a set holding only Short.class.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;
import javax.imageio.ImageTypeSpecifier;

/**
 * Converts a Buffered Image of one data type into a different data type.
 */
public
class BufferedImageConverter
  extends Processor
{
  /**
   * Constructs an BufferedImageConverter.
   */
  public
  BufferedImageConverter(String name)
  {
    this(name, BufferedImageConverter._getDefaultProperties());
  }

  /**
   * @see #BufferedImageConverter(String)
   */
  public
  BufferedImageConverter(
    String            name,
    ProcessorProperty propertys[])
  {
    super(name, DESC);

    this._addProperties(
      BufferedImageConverter._getDefaultProperties(), propertys);

    this._addInputNode(
      new InputNode(
        ORIG_IMAGE_NAME, ORIG_IMAGE_DESC, BufferedImage.class));

    this._addOutputNode(
      new OutputNode(
        NEW_IMAGE_NAME, NEW_IMAGE_DESC, BufferedImage.class));
  }

  public void
  generateOutputValues()
    throws ProcessingException
  {
    try
    {
      Object input = this._getInputValue(ORIG_IMAGE_NAME, null);

      // A null input also fails this test, which leaves the output unset.
      if (input instanceof BufferedImage)
      {
        BufferedImage bi = (BufferedImage)input;

        WritableRaster ras = bi.getRaster();
        DataBuffer buf = ras.getDataBuffer();

        // Both short buffer kinds already hold 16-bit samples, so no copy is made.
        if ((buf instanceof DataBufferShort) ||
            (buf instanceof DataBufferUShort))
        {
          this._setOutputValue(NEW_IMAGE_NAME, bi);
        }
        else if (buf instanceof DataBufferByte)
        {
          // A colour or packed image is first drawn into a byte gray image, so that the buffer
          // holds one byte a pixel.
          if ((ras.getNumBands() > 1) || (ras.getSampleModel().getSampleSize(0) != 8))
          {
            BufferedImage grayImg = new BufferedImage(
              bi.getWidth(), bi.getHeight(), BufferedImage.TYPE_BYTE_GRAY);
            grayImg.getGraphics().drawImage(bi, 0, 0, null);
            // Only buf is replaced; bi is still read below for width and height, which the gray
            // copy shares.
            buf = grayImg.getRaster().getDataBuffer();
          }
          DataBufferByte bBuf = (DataBufferByte)buf;
          // This is the data of the first bank, one byte per pixel for an 8-bit gray raster.
          byte[] bData = bBuf.getData();
          short[] tmpData = new short[bData.length];
          int ii;

          for (ii = 0; ii < bData.length; ii++)
          {
            // Masking with 255 keeps bytes unsigned: byte -1 becomes 255 rather than -1, and 127
            // stays 127.
            tmpData[ii] = (short)(((int)bData[ii]) & 255);
          }

          int iWidth = bi.getWidth();
          int iHeight = bi.getHeight();
          ImageTypeSpecifier imgType;
          // The 16 asks for a 16-bit gray image type, whose sample model then sizes the new
          // raster.
          imgType = edu.ucla.loni.imageio.Utilities.getGrayImageType(
            iWidth, iHeight, 16);
          SampleModel sModel = imgType.getSampleModel(iWidth, iHeight);
          Point zeroPt = new Point(0, 0);
          // The raster starts at origin (0, 0) and is passed with the widened samples to
          // getGrayUshortImage to build the output image.
          WritableRaster newRas =
            Raster.createWritableRaster(sModel, zeroPt);
          BufferedImage ushortImg =
            edu.ucla.loni.imageio.Utilities.getGrayUshortImage(
              tmpData, newRas);

          this._setOutputValue(NEW_IMAGE_NAME, ushortImg);
        }
      }
    }
    catch (Exception e)
    {
      String msg =
        "Unable to generate output values for \"" + this + "\".";

      throw (new ProcessingException(msg, e));
    }
  }

  private static
  ProcessorProperty[]
  _getDefaultProperties()
  {
    ProcessorProperty[] properties = new ProcessorProperty[1];
    Vector dataStrings = new Vector();
    dataStrings.add(Short.class);
    // Short.class is the only allowed value, and it is also the default.
    SetRestriction sr = new SetRestriction(
      "Allowed Data Types",
      "Data types that can be converted to.", dataStrings);

    properties[0] = new ProcessorProperty(
      PROP_NAME,
      PROP_DESC,
      Short.class,
      sr);

    return (properties);
  }

  private static
  String DESC =
    "Converts a Buffered Image of one data type into a different data type.";

  private static String ORIG_IMAGE_NAME = "Original Image";
  private static String ORIG_IMAGE_DESC =
    "Image to convert to another data type.";

  private static String NEW_IMAGE_NAME = "Converted Image";
  private static String NEW_IMAGE_DESC = "Image after conversion.";

  private static String PROP_NAME = "type";
  private static String PROP_DESC = "Data type to convert to.";
}

package edu.ucla.loni.minc.plugin;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.spi.ImageWriterSpi;

/*******************************************************************************
 * MincImageWriterSpi constructs the MINC image writer. It constructs {@link
 * MincImageWriter}s to encode {@link BufferedImage}s and rasters into the MINC
 * image format. It is intended to be constructed once and placed in the
 * <code>IIORegistry</code>.
 * <P>
 *
 * @see MincImageWriter
 * @see javax.imageio.spi.ImageWriterSpi
 ******************************************************************************/
public class MincImageWriterSpi
  extends ImageWriterSpi
{
  private static String _vendorName =
    "Laboratory of Neuro Imaging (LONI)";
  private static String _version = "1.0";

  private static String _formatNames[] =
    { "minc", "MINC" };

  private static String _fileSuffixes[] =
    { "mnc", "MNC" };

  private static String _mimeTypes[] =
    { "image/mnc" };

  /**
   * The Class field is declared below with no initializer, so it is still null here and the writer
   * class is loaded once.
   */
  private static String _writer =
    (MincImageWriterSpi.mincImageWriterClass == null ?
      (MincImageWriterSpi.mincImageWriterClass = classForName(
        "edu.ucla.loni.minc.plugin.MincImageWriter")) :
        MincImageWriterSpi.mincImageWriterClass).getName();

  /**
   * ImageOutputStream is the only declared output type, matching the cast in MincImageWriter.
   */
  private static Class _outputTypes[] =
    { MincImageWriterSpi.imageOutputStreamClass == null ?
      (MincImageWriterSpi.imageOutputStreamClass = classForName(
      "javax.imageio.stream.ImageOutputStream")) :
        MincImageWriterSpi.imageOutputStreamClass
    };

  /**
   * This names the paired reader SPI. Class.forName initializes that class, whose own initializer
   * loads this one back; a class already being initialized by the same thread is treated as ready.
   */
  private static String _readSpis[] =
    { (MincImageWriterSpi.mincImageReaderSpiClass == null ?
      (MincImageWriterSpi.mincImageReaderSpiClass = classForName(
      "edu.ucla.loni.minc.plugin.MincImageReaderSpi")) :
        MincImageWriterSpi.mincImageReaderSpiClass).getName() };

/** The {@link Class} corresponding to {@link MincImageWriter}. */
  static Class mincImageWriterClass;

/** The {@link Class} corresponding to {@link javax.imageio.stream.ImageOutputStream}. */
  static Class imageOutputStreamClass;

/** The {@link Class} corresponding to
    {@link edu.ucla.loni.minc.plugin.MincImageReaderSpi}. */
  static Class mincImageReaderSpiClass;

/** The {@link Class} corresponding to
    {@link edu.ucla.loni.minc.plugin.MincMetadataFormat}. */
  static Class mincMetadataFormatClass;

/**
 **************************************************************************
 * Instantiates a MincImageWriterSpi (ImageWriterSpi for the MINC image
 * writer) with the vendor name, version number, format names, file suffixes,
 * and MIME types.
 * <P>
 **************************************************************************
 */
  public MincImageWriterSpi()
  {
    // Unlike the reader SPI, standard stream metadata is declared unsupported here. The native
    // format name and class are the same ones the reader registers, so metadata read by one
    // matches the other. No image metadata formats are declared.
    super(_vendorName, _version, _formatNames, _fileSuffixes, _mimeTypes,
      _writer, _outputTypes, _readSpis, false,
      "edu_ucla_loni_minc_1.0", (mincMetadataFormatClass == null ?
        (mincMetadataFormatClass = classForName(
          "edu.ucla.loni.minc.plugin.MincMetadataFormat")) :
            mincMetadataFormatClass).getName(), null, null, false, null, null,
            null,
            null);
  }

/**
 **************************************************************************
 * Test if the MINC writer can encode images of an specific type.  This
 * returns true only if the specifier contains a one band gray image (byte or
 * unsigned short per pixel).
 * <P>
 *
 * @param type the {@link ImageTypeSpecifier} which
 *        specifies the image type to be tested for encod-
 *        ability.
 *
 * @return a boolean indicating whether or not the given image
 *         type can be encoded.
 **************************************************************************
 */
  public boolean canEncodeImage(ImageTypeSpecifier type)
  {
    // Simply test if the buffered image type is a gray byte (one band
    // byte per pixel) or gray ushort (one band ushort per pixel).
    int biType = type.getBufferedImageType();

    // Only the buffered image type is tested. A specifier without a standard BufferedImage type
    // reports TYPE_CUSTOM and is rejected even if it is single-band gray.
    if ( (biType != BufferedImage.TYPE_BYTE_GRAY) &&
        (biType != BufferedImage.TYPE_USHORT_GRAY))
      return false;
    return true;
  }

/**
 **************************************************************************
 * Returns a short description of this particular MincImageWriterSpi.
 * <P>
 *
 * @param locale the {@link Locale} for which to return
 *        the description.
 *
 * @return a {@link String} containing a human-readable
 *         description.
 **************************************************************************
 */
  public String getDescription(Locale locale)
  {
    return "MINC image writer";
  }

/**
 **************************************************************************
 * Returns a MincImageWriter. A MincImageWriterSpi must be obtained (via an
 * <code>IIORegistry</code>) before attempting to write to a MINC.
 * <P>
 *
 * @param newOutput the extension with which to instantiate the
 *        writer (unused).
 *
 * @return the {@link MincImageWriter}.
 *
 * @exception IOException if an error occurs creating the writer.
 **************************************************************************
 */
  public ImageWriter createWriterInstance(Object newOutput)
    throws IOException
  {
    // Each call returns a new writer; the argument is ignored.
    return new MincImageWriter(this);
  }

/**
 **************************************************************************
 * Replacement for Class.forName that throws Errors instead of Exceptions.
 * <P>
 *
 * @param str the name of the class to return a reference
 *        to.
 *
 * @return the {@link Class} for the class whose name is str
 **************************************************************************
 */
  static Class classForName(String str)
  {
    try
    {
      return Class.forName(str);
    }
    catch (ClassNotFoundException e)
    {
      // A missing class becomes an Error. It escapes the static initializers unwrapped and leaves
      // this SPI class unusable.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}

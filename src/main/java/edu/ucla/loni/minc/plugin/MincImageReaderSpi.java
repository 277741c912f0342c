package edu.ucla.loni.minc.plugin;

import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

/*******************************************************************************
 * MincImageReaderSpi constructs the MINC image reader. It constructs {@link
 * MincImageReader}s from input readable by the reader. It is intended to be
 * constructed once and placed in the
 * <code>IIORegistry</code>.
 * <P>
 *
 * @see MincImageReader
 * @see javax.imageio.spi.ImageReaderSpi
 ******************************************************************************/

public class MincImageReaderSpi
  extends ImageReaderSpi
{
/** The vendor name which is the plugin developer. */
  private static String _vendorName =
    "Laboratory of Neuro Imaging (LONI)";

/** The version of the MINC plugin. */
  private static String _version = "1.0";

/** The names of the MINC format (this array is not localized). */
  private static String _formatNames[] =
    { "minc", "MINC" };

/** The suffixes for MINC files. */
  private static String _fileSuffixes[] =
    { "mnc", "MNC" };

/** The MIME types for the MINC format. */
  private static String _mimeTypes[] =
    { "image/mnc" };

  /**
   * The Class field is declared below with no initializer, so it is still null here and the class
   * is loaded once. Loading MincImageWriterSpi below initializes it, and its initializer loads
   * this class back; a class already being initialized by the same thread is treated as ready.
   */
  private static String _reader =
    (MincImageReaderSpi.mincImageReaderClass == null ?
      (MincImageReaderSpi.mincImageReaderClass =
      classForName("edu.ucla.loni.minc.plugin.MincImageReader")) :
     MincImageReaderSpi.mincImageReaderClass).getName();

  /**
   * ImageInputStream is the only declared input type, and canDecodeInput rejects everything else.
   */
  private static Class _inputTypes[] =
    { MincImageReaderSpi.imageInputStreamClass ==
      null ? (MincImageReaderSpi.imageInputStreamClass =
      classForName("javax.imageio.stream.ImageInputStream")) :
      MincImageReaderSpi.imageInputStreamClass };

/** The name of the image writer SPI to be used with this particular reader. */
  private static String _writerSpis[] =
    { (MincImageReaderSpi.mincImageWriterSpiClass == null ?
      (MincImageReaderSpi.mincImageWriterSpiClass =
      classForName("edu.ucla.loni.minc.plugin.MincImageWriterSpi")) :
      MincImageReaderSpi.mincImageWriterSpiClass).getName() };

/** The {@link Class} corresponding to {@link MincImageReader}. */
  static Class mincImageReaderClass;

/** The {@link Class} corresponding to {@link ImageInputStream}. */
  static Class imageInputStreamClass;

/** The {@link Class} corresponding to
    {@link edu.ucla.loni.minc.plugin.MincImageWriterSpi}. */
  static Class mincImageWriterSpiClass;

/** The {@link Class} corresponding to
   {@link edu.ucla.loni.minc.plugin.MincMetadataFormat}. */
  static Class mincMetadataFormatClass;

/**
 ******************************************************
 * Instantiates a MincImageReaderSpi (ImageReaderSpi for the MINC reader) with
 * the vendor name, version number, format names, file suffixes, MIME types,
 * reader & writer (passed as class names in String arrays), input
 * types, and the native stream metadata's format name.
 * <P>
 ******************************************************
 */
  public MincImageReaderSpi()
  {
    // Standard stream metadata is declared supported. The native stream format is
    // edu_ucla_loni_minc_1.0, handled by MincMetadataFormat. No extra stream formats and no image
    // metadata formats are declared, matching getImageMetadata returning null.
    super( // the vendor name, version, formal names, file suffixes, MIME
      // types, and reader
      // names, input types of the MincImageReader
      _vendorName, _version, _formatNames, _fileSuffixes,
      _mimeTypes, _reader, _inputTypes, _writerSpis,

      true, // SupportsStandardStreamMetadataFormat

    // The native stream metadata's format name, no extra metadata formats,
    // whether
    // extra formats can be produced
    "edu_ucla_loni_minc_1.0", (mincMetadataFormatClass == null ? (mincMetadataFormatClass =
      classForName(
      "edu.ucla.loni.minc.plugin.MincMetadataFormat")) :
        mincMetadataFormatClass).getName(),
      null, null, false,

    // Image metadata formats and their format names.
    null, null, null, null);
  }

/**
 ******************************************************
 * Test if the MINC reader can handle the input. The input must be an {@link
 * ImageInputStream} that begins with the netCDF classic format signature.
 * The input can be rejected in two ways: rejecting the input when unable to
 * decode it as an image (by returning
 * <code>false</code>) or throwing an {@link IllegalArgumentException} to
 * indicate that the input is entirely invalid.
 * <P>
 *
 * @param input the Object to be decoded.
 *
 * @return <code>true</code> if the input can be decoded.
 *
 * @exception IllegalArgumentException if the input is null.
 * @exception IOException if an I/O error occurs while attempting to read the
 *            header of the input stream.
 ******************************************************
 */
  public boolean canDecodeInput(Object input)
    throws IOException
  {
    // A null input is an argument error, while a non-stream input is just undecodable.
    if (input == null)
      throw new IllegalArgumentException("Cannot have a null source.");

    // Test if the input is an instance of ImageInputStream
    else if (!(input instanceof ImageInputStream))
      return false;

    // Mark the current position of the input stream in order to later read
    // the MINC header information
    else
    {
      ImageInputStream iis = (ImageInputStream) input;
      // mark and reset return the stream to where the caller left it, so a registry probing
      // several providers can pass the same stream to the next one. A stream shorter than four
      // bytes makes readInt throw EOFException instead of returning false.
      iis.mark();

      // Read in the first four bytes which contain the magic character string
      int cdf1 = iis.readInt();

      // Reset to the mark in order to be able to later read the common
      // header values
      iis.reset();

      // Test if the file is in the CDF "classic" format ("CDF" followed by 1)
      if ((cdf1 == 1128547841))
        return true;
      // Only an exact match of all four bytes is accepted. readInt uses the stream's byte order,
      // so the constant assumes the big-endian default of ImageInputStream.
      return false;
    }
  }

/**
 ******************************************************
 * Returns a short description of this particular MincImageReaderSpi.
 * <P>
 *
 * @param locale the {@link Locale} for which to return
 *        the description.
 *
 * @return a {@link String} containing a human-readable
 *         description.
 ******************************************************
 */
  public String getDescription(Locale locale)
  {
    return "MINC image reader";
  }

/**
 ******************************************************
 * Returns a MincImageReader. A MincImageReaderSpi must be obtained (via an
 * <code>IIORegistry</code>) before attempting to read from a MINC.
 * <P>
 *
 * @param extension the extension with which to instantiate
 *        the reader (unused).
 *
 * @return the {@link MincImageReader}.
 ******************************************************
 */
  public ImageReader createReaderInstance(Object extension)
  {
    // Each call returns a new reader; the extension is ignored.
    return new MincImageReader(this);
  }

/**
 ******************************************************
 * Replacement for Class.forName that throws Errors instead of Exceptions
 * <P>
 *
 * @param str the name of the class to return a reference
 *        to.
 *
 * @return the {@link Class} for the class whose name is str
 ******************************************************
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

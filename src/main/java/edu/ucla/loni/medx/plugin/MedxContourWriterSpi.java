package edu.ucla.loni.medx.plugin;

import edu.ucla.loni.contourio.ContourWriter;
import edu.ucla.loni.contourio.spi.ContourWriterSpi;

import java.util.Locale;

/*******************************************************************************
 * MedxContourWriterSpi constructs the Medx contour writer. It constructs
 * {@link MedxContourWriter}s to encode contours into the Medx contour
 * (aka ROI) file format.
 * <P>
 *
 * @see MedxContourWriter
 * @see edu.ucla.loni.contourio.spi.ContourWriterSpi
 ******************************************************************************/
public class MedxContourWriterSpi extends ContourWriterSpi
{
  private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";

  private static String _version = "1.0";

  private static String _formatNames[] = { "medx" };

  private static String _fileSuffixes[] = { "roi" };

  private static String _mimeTypes[] = { "contour/medx" };

  /**
   * The Class fields are declared below with no initializer, so they are still null when this
   * initializer runs and the first branch loads the class. Giving them an initializer would reset
   * them afterwards, because static initializers run in textual order.
   */
  private static String _writer =
    (MedxContourWriterSpi.medxContourWriterClass == null ?
      (MedxContourWriterSpi.medxContourWriterClass = classForName(
        "edu.ucla.loni.medx.plugin.MedxContourWriter")) :
      MedxContourWriterSpi.medxContourWriterClass).getName();

  /**
   * The writer declares an ImageOutputStream as its only output type. The Class object itself is
   * stored here, not its name.
   */
  private static Class _outputTypes[] =
    { MedxContourWriterSpi.imageOutputStreamClass == null ?
        (MedxContourWriterSpi.imageOutputStreamClass = classForName(
          "javax.imageio.stream.ImageOutputStream")) :
        MedxContourWriterSpi.imageOutputStreamClass
    };

  /**
   * This names the reader SPI paired with this writer. Class.forName initializes that SPI class as
   * well, so its own static fields are set up here too.
   */
  private static String _readSpis[] =
    { (MedxContourWriterSpi.medxContourReaderSpiClass == null ?
        (MedxContourWriterSpi.medxContourReaderSpiClass =
        classForName("edu.ucla.loni.medx.plugin.MedxContourReaderSpi")) :
        MedxContourWriterSpi.medxContourReaderSpiClass).getName() };

/** The {@link Class} corresponding to
    {@link edu.ucla.loni.medx.plugin.MedxContourWriter}. */
  static Class medxContourWriterClass;

/** The {@link Class} corresponding to {@link javax.imageio.stream.ImageOutputStream}. */
  static Class imageOutputStreamClass;

/** The {@link Class} corresponding to
    {@link edu.ucla.loni.medx.plugin.MedxContourReaderSpi}. */
  static Class medxContourReaderSpiClass;

/** The {@link Class} corresponding to
   {@link edu.ucla.loni.medx.plugin.MedxContourStreamMetadataFormat}. */
  static Class medxContourStreamMetadataFormatClass;

/** The {@link Class} corresponding to
    {@link edu.ucla.loni.medx.plugin.MedxContourSetMetadataFormat}. */
  static Class medxContourSetMetadataFormatClass;

/** The {@link Class} corresponding to
    {@link edu.ucla.loni.medx.plugin.MedxContourMetadataFormat}. */
  static Class medxContourMetadataFormatClass;

/**
 ******************************************************
 * Instantiates a MedxContourWriterSpi (aka the Medx
 * contour writer provider) with the vendor name, version
 * number, format names, file suffixes, and MIME types.
 * <P>
 ******************************************************
 */
  public MedxContourWriterSpi()
  {
    // Three metadata pairs follow: stream, contour set, then single contour. Each pair is a format
    // name and then the class name of its format, loaded and cached like the static fields.
    super(_vendorName, _version, _formatNames, _fileSuffixes, _mimeTypes,
      _writer, _outputTypes, _readSpis,
      "edu_ucla_loni_medx_contour_stream_1.0",
      (medxContourStreamMetadataFormatClass == null ?
       (medxContourStreamMetadataFormatClass = classForName(
          "edu.ucla.loni.medx.plugin.MedxContourStreamMetadataFormat")) :
       medxContourStreamMetadataFormatClass).getName(),
      "edu_ucla_loni_medx_contour_set_1.0",
      (medxContourSetMetadataFormatClass == null ?
       (medxContourSetMetadataFormatClass = classForName(
          "edu.ucla.loni.medx.plugin.MedxContourSetMetadataFormat")) :
       medxContourSetMetadataFormatClass).getName(),
      "edu_ucla_loni_medx_contour_1.0",
      (medxContourMetadataFormatClass == null ?
       (medxContourMetadataFormatClass = classForName(
          "edu.ucla.loni.medx.plugin.MedxContourMetadataFormat")) :
       medxContourMetadataFormatClass).getName());
  }

/**
 ******************************************************
 * Returns a short description of this particular
 * MedxContourWriterSpi.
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
    return "Medx contour writer";
  }

/**
 ******************************************************
 * Returns a MedxContourWriter.
 * <P>
 *
 * @return the {@link MedxContourWriter}.
 ******************************************************
 */
  public ContourWriter createWriterInstance()
  {
    // Each call returns a new writer bound to this provider.
    return new MedxContourWriter(this);
  }

/**
 ******************************************************
 * Replacement for Class.forName that throws Errors instead
 * of Exceptions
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
      // A missing class becomes an Error. Thrown from a static initializer, an Error propagates
      // unwrapped and the SPI class fails to initialize, so it never yields a null name.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}

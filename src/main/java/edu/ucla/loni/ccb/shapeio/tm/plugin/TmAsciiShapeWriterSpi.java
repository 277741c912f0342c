/*
 * Registers the ASCII TM writer with the shape I/O service framework. Static arrays give the
 * vendor, version, format names, suffixes, MIME type, writer class name, accepted output types and
 * the companion reader SPI, and the constructor passes them with a TmFormatProperties to
 * ShapeWriterSpi. createWriterInstance returns a TmAsciiShapeWriter bound to this provider. Unlike
 * the reader SPI, both lowercase and uppercase suffixes are listed.
 */
package edu.ucla.loni.ccb.shapeio.tm.plugin;

import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.OutputStream;
import java.util.Locale;

import javax.imageio.stream.ImageOutputStream;

public class TmAsciiShapeWriterSpi
    extends ShapeWriterSpi {

  // Properties for service provider's configuration
  private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";

  private static String _version = "1.0";

  private static String[] _formatNames =
      {
      "tm", "TM", FileTypes.LONI_TRI};

  private static String[] _fileSuffixes =
      {
      "tm", "TM"};

  private static String[] _mimeTypes =
      {
      "surface/tm"};

  private static String _writer = TmAsciiShapeWriter.class.getName();

  private static Class[] _outputTypes = new Class[]{
      DataWriter.class,
      OutputStream.class,
      ImageOutputStream.class
  };

  /**
   * Links this writer to the TM ASCII reader provider by class name, so the framework can pair the
   * two formats.
   */
  private static String[] _readSpis =
      {
      TmAsciiShapeReaderSpi.class.getName()};

  public TmAsciiShapeWriterSpi() {
    super(_vendorName, _version, _formatNames, _fileSuffixes,
          _mimeTypes, _writer, _outputTypes, _readSpis, new TmFormatProperties());
  }

  public String getDescription(Locale locale) {
    return "Tm shape writer";
  }

  /**
   * createWriterInstance
   *
   * @return ShapeWriter
   */
  public ShapeWriter createWriterInstance() {
    return new TmAsciiShapeWriter(this);
  }
}

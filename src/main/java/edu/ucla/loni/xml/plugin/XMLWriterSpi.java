package edu.ucla.loni.xml.plugin;

import edu.ucla.loni.textio.TextWriter;
import edu.ucla.loni.textio.spi.TextWriterSpi;

import java.util.Locale;

import javax.imageio.stream.FileImageOutputStream;

/**
 * Registers the XML text writer and creates writers for it, mirroring XMLReaderSpi. Both providers
 * use the same format names, suffixes and native metadata format, and each names the other as its
 * counterpart.
 */
public class XMLWriterSpi extends TextWriterSpi {

  private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
  private static String _version    = "1.0";
  private static String[] _formatNames = {"xml", "XML"};
  private static String[] _fileSuffixes = {"xml", "XML"};
  private static String[] _mimeTypes = new String[] {};
  private static String _writer = XMLWriter.class.getName();
  /**
   * XMLWriter.write casts its output to FileImageOutputStream, so this is the only output type it
   * can serve.
   */
  private static Class[] _outputTypes = {FileImageOutputStream.class};
  private static String[] _readSpis = {XMLReaderSpi.class.getName()};

  /* -------------------------------------------------------------------------*
   |                              Constructors                                |
   *--------------------------------------------------------------------------*/

  public XMLWriterSpi () throws CloneNotSupportedException {
    super (_vendorName, _version, _formatNames, _fileSuffixes, _mimeTypes, _writer,
           _outputTypes, _readSpis, XMLMetadataFormat.NATIVE_METADATA_FORMAT_NAME,
           XMLMetadataFormat.class.getName());
  }

  /* -------------------------------------------------------------------------*
   |                              Public Methods                              |
   *--------------------------------------------------------------------------*/

  public String getDescription (Locale locale) {
    return ("XML writer");
  }

  public TextWriter createWriterInstance () {
    // Each call returns a new writer tied to this provider.
    return new XMLWriter (this);
  }
}

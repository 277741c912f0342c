/*
 * Registers the XML text reader and creates its readers. The constructor passes the static names,
 * suffixes and input types to the superclass, along with the paired writer provider and the native
 * metadata format name from XMLMetadataFormat. canDecodeInput checks the first five bytes of a
 * File or FileImageInputStream for an XML declaration. createReaderInstance builds an XMLReader
 * tied to this provider.
 */
package edu.ucla.loni.xml.plugin;

import edu.ucla.loni.textio.TextReader;
import edu.ucla.loni.textio.spi.TextReaderSpi;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.imageio.stream.FileImageInputStream;

/**
 * Registration stuff for the associated (de)coder.
 */
public class XMLReaderSpi extends TextReaderSpi {

  private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
  private static String _version    = "1.0";
  private static String[] _formatNames = {"xml", "XML"};
  private static String[] _fileSuffixes = {"xml", "XML"};
  private static String[] _mimeTypes = new String[] {};
  private static String _reader = XMLReader.class.getName();
  /**
   * Only FileImageInputStream is declared as an input type; canDecodeInput also accepts a File and
   * opens its own stream for it.
   */
  private static Class[] _inputTypes = {FileImageInputStream.class};
  private static String[] _writeSpis = {XMLWriterSpi.class.getName()};

  /* -------------------------------------------------------------------------*
   |                              Constructors                                |
   *--------------------------------------------------------------------------*/

  public XMLReaderSpi () {
    super (_vendorName, _version, _formatNames, _fileSuffixes, _mimeTypes, _reader,
           _inputTypes, _writeSpis, XMLMetadataFormat.NATIVE_METADATA_FORMAT_NAME,
           XMLMetadataFormat.class.getName());
  }

  /* -------------------------------------------------------------------------*
   |                              Public Methods                              |
   *--------------------------------------------------------------------------*/

  public boolean canDecodeInput (Object source) throws IOException {
    if (source == null) {
      throw new IllegalArgumentException ("Cannot have a null source.");
    }

    FileImageInputStream fileImageInputStream = null;

    // A caller's stream is used as is and left open; for a File, a stream is opened here, and the
    // finally block closes it.
    if (source instanceof FileImageInputStream) {
      fileImageInputStream = (FileImageInputStream) source;
    } else if (source instanceof File) {
      try {
        fileImageInputStream = new FileImageInputStream ((File) source);
      } catch (IllegalArgumentException e) {
        return (false);
      }
    } else {
      return (false);
    }

    // Look for an XML declaration ("<?xml").
    boolean canDecodeInput = false;

    try {
      // Marking before the read lets reset return the caller's stream to its starting position, so
      // the real reader still sees the whole input.
      fileImageInputStream.mark ();

      byte[] bytes = new byte[5];
      // The array starts zeroed, so a file shorter than five bytes gives a string that cannot
      // equal "<?xml", and the answer stays false.
      fileImageInputStream.read (bytes, 0, bytes.length);
      String s = new String (bytes);
      if (s.equals("<?xml")) {
        canDecodeInput = true;
      }

      fileImageInputStream.reset ();
    } finally {
      if (source instanceof File) {
        fileImageInputStream.close ();
      }
    }

    return (canDecodeInput);
  }

  public String[] getTextWriterSpiNames () {
    return (_writerSpiNames);
  }

  public String getDescription (Locale locale) {
    return ("XML reader");
  }

  public TextReader createReaderInstance () {
    return new XMLReader(this);
  }
}

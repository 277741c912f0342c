/*
 * Registers the Medx contour reader with the contour plugin framework. The static arrays give the
 * vendor, version, format name, .roi suffix, MIME type, accepted input type and paired writer
 * provider, and each is passed to the superclass constructor together with the stream, set and
 * contour metadata format names and classes. canDecodeInput peeks at the first line of an
 * ImageInputStream without consuming it, and createReaderInstance returns a new MedxContourReader
 * bound to this provider.
 */
package edu.ucla.loni.medx.plugin;

import edu.ucla.loni.contourio.ContourReader;
import edu.ucla.loni.contourio.spi.ContourReaderSpi;

import java.io.IOException;
import java.util.Locale;

import javax.imageio.stream.ImageInputStream;

/**
 * Service provider of the Medx contour reader, the reader of the .roi text that
 * MedxContourWriter writes.
 */
public class MedxContourReaderSpi extends ContourReaderSpi
{
  private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";

  private static String _version = "1.0";

  private static String _formatNames[] = { "medx" };

  private static String _fileSuffixes[] = { "roi" };

  private static String _mimeTypes[] = { "contour/medx" };

  private static Class _inputTypes[] = { ImageInputStream.class };

  private static String _writeSpis[] = { "edu.ucla.loni.medx.plugin.MedxContourWriterSpi" };

  public MedxContourReaderSpi()
  {
    super(_vendorName, _version, _formatNames, _fileSuffixes, _mimeTypes,
      MedxContourReader.class.getName(), _inputTypes, _writeSpis,
      MedxContourStreamMetadataFormat.NATIVE_METADATA_FORMAT_NAME,
      MedxContourStreamMetadataFormat.class.getName(),
      MedxContourSetMetadataFormat.NATIVE_METADATA_FORMAT_NAME,
      MedxContourSetMetadataFormat.class.getName(),
      MedxContourMetadataFormat.NATIVE_METADATA_FORMAT_NAME,
      MedxContourMetadataFormat.class.getName());
  }

  /**
   * True if the first line of the stream opens a postscript dictionary.
   */
  public boolean canDecodeInput(Object source) throws IOException
  {
    if (source == null) {
      throw new IllegalArgumentException("Cannot have a null source.");
    }
    if (!(source instanceof ImageInputStream)) {
      return false;
    }

    ImageInputStream stream = (ImageInputStream)source;
    // Marking before readLine and resetting after puts the stream back at its starting position,
    // so a reader given the same stream still sees the first line.
    stream.mark();
    String line = stream.readLine();
    stream.reset();

    // Leading whitespace is trimmed, so a line such as "  << /x 1" matches; an empty stream yields
    // a null line and false.
    return line != null && line.trim().startsWith("<<");
  }

  public String getDescription(Locale locale)
  {
    return "Medx contour reader";
  }

  public ContourReader createReaderInstance()
  {
    return new MedxContourReader(this);
  }
}

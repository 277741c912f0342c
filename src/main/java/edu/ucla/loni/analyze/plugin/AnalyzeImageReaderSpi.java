/*
 * Registers the ANALYZE 7.5 reader with Image I/O and decides whether an input looks like ANALYZE
 * data. canDecodeInput borrows a throwaway reader's getStreams to turn a File or two-element
 * Vector into the header and image streams. It then checks the first four header bytes for the
 * header size 348 in either byte order. Afterwards it puts the header stream back where it was and
 * closes only the streams it opened itself.
 */
package edu.ucla.loni.analyze.plugin;

import java.io.IOException;
import java.util.Locale;
import java.util.Vector;

import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * Service provider of the ANALYZE 7.5 image reader.
 */
public class AnalyzeImageReaderSpi extends ImageReaderSpi
{
  private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
  private static String _version = "1.0";
  private static String[] _formatNames = {"analyze", "ANALYZE"};
  private static String[] _fileSuffixes = {"hdr", "HDR", "img", "IMG"};
  private static String[] _mimeTypes = {"image/analyze"};
  private static Class[] _inputTypes = {java.io.File.class,
                                        java.util.Vector.class};

  public AnalyzeImageReaderSpi()
  {
    // The writer provider is named by its class-name string, and the boolean after it declares
    // standard metadata support alongside the native ANALYZE format.
    super(_vendorName, _version, _formatNames, _fileSuffixes, _mimeTypes,
          AnalyzeImageReader.class.getName(), _inputTypes,
          new String[] {"edu.ucla.loni.analyze.plugin.AnalyzeImageWriterSpi"},
          true, AnalyzeMetadataFormat.NATIVE_METADATA_FORMAT_NAME,
          AnalyzeMetadataFormat.class.getName(), null, null, false, null,
          null, null, null);
  }

  /**
   * Returns true if the header of the input starts with the header size
   * 348 (in either byte order).
   */
  public boolean canDecodeInput(Object source) throws IOException
  {
    if (source == null) {
      throw new IllegalArgumentException("Cannot have a null source.");
    }
    // A source that is not a .hdr/.img File or a matching Vector pair gets null here and is
    // refused without any bytes being read.
    ImageInputStream[] streams =
      new AnalyzeImageReader(this).getStreams(source);
    if (streams == null) {
      return false;
    }
    ImageInputStream header = streams[0];
    // Mark and reset keep a caller-given stream at its original position, so a later reader still
    // sees the header from its start.
    header.mark();
    try {
      return hasHeaderSize(header);
    }
    finally {
      header.reset();
      // streams opened here for Files are closed; given streams stay open
      if (!(source instanceof Vector && ((Vector)source).contains(header))) {
        streams[0].close();
        streams[1].close();
      }
    }
  }

  /**
   * Returns true if the next int of the stream is 348 in either byte
   * order.
   */
  static boolean hasHeaderSize(ImageInputStream stream) throws IOException
  {
    byte[] b = new byte[4];
    // A header shorter than four bytes cannot hold the size field and is refused.
    if (stream.read(b) != 4) return false;
    // For example, bytes 00 00 01 5C give big = 348 for a big-endian header, while 5C 01 00 00
    // give little = 348 for a little-endian one.
    int big = ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) |
              ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
    int little = ((b[3] & 0xFF) << 24) | ((b[2] & 0xFF) << 16) |
                 ((b[1] & 0xFF) << 8) | (b[0] & 0xFF);
    return (big == 348 || little == 348);
  }

  public String getDescription(Locale locale)
  {
    return "ANALYZE 7.5 image reader";
  }

  public ImageReader createReaderInstance(Object extension)
  {
    return new AnalyzeImageReader(this);
  }
}

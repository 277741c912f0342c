package edu.ucla.loni.ccb.shapeio.tm.plugin;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeIO;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.imageio.stream.ImageInputStream;

/**
 * Service provider that recognizes TM text surfaces by their first two lines and creates
 * TmAsciiShapeReader instances for them.
 */
public class TmAsciiShapeReaderSpi extends ShapeReaderSpi {

  /**
   * Caps the characters read per line while probing, so an unrelated or binary file cannot make
   * the check read far into the stream.
   */
  public static int MAX_CHARS_LINE = 32; //doesn't have to be too large for sanity

  // Properties for service provider's configuration
  private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";

  private static String _version = "1.0";

  private static String[] _formatNames =
      {
      "tm", "TM", FileTypes.LONI_TRI};

  private static String[] _fileSuffixes =
      {
      "tm"};

  private static String[] _mimeTypes =
      {
      "surface/tm"};

  private static String _reader = TmAsciiShapeReader.class.getName();

  private static Class[] _inputTypes = new Class[]{
      DataReader.class,
      InputStream.class,
      ImageInputStream.class
  };

  private static String[] _writerSpis = new String[0];

  public TmAsciiShapeReaderSpi() {
    super(_vendorName, _version, _formatNames, _fileSuffixes,
          _mimeTypes, _reader, _inputTypes, _writerSpis, new TmFormatProperties());
  }

  /**
   * A null source throws instead of returning false. A source is accepted only when line one holds
   * exactly two integers (the vertex and face counts) and line two holds exactly three floats (the
   * first vertex).
   */
  public boolean canDecodeInput(Object source) throws IOException {
    if (source == null) {
      String msg = "Cannot have a null source.";
      throw new IllegalArgumentException(msg);
    } else if (!_isAllowedInput(source)) {
      return false;
    } else {
      // The reader is marked before probing and reset afterwards, so the real reader starts again
      // from the first byte.
      _dataReader = ShapeIO.getDataReader(source);

      // mark the stream
      _dataReader.mark();

      boolean valid = false;
      // read the first two lines
      String line1 = _dataReader.readLine(MAX_CHARS_LINE);
      String line2 = _dataReader.readLine(MAX_CHARS_LINE);

      StringTokenizer line1Tokenizer = new StringTokenizer(line1);
      StringTokenizer line2Tokenizer = new StringTokenizer(line2);

      // A wrong token count on either line rejects the file without trying to parse anything.
      if (line1Tokenizer.countTokens() == 2 && line2Tokenizer.countTokens() == 3) {

        try {
          // Parse vertex and face counts from first line
          Integer.parseInt(line1Tokenizer.nextToken());
          Integer.parseInt(line1Tokenizer.nextToken());

          // parse 2nd line to make sure the format is okay 
          Float.parseFloat(line2Tokenizer.nextToken());
          Float.parseFloat(line2Tokenizer.nextToken());
          Float.parseFloat(line2Tokenizer.nextToken());

          valid = true;
        }
        catch (NumberFormatException nfe) {
          // we don't do anything. The valid flag is false and will be returned later;
        }
      }

      // return the values to the stream
      _dataReader.reset();

      // The reset above runs on both the accepted and the rejected path, so probing never consumes
      // input.
      return valid;
    }
  }

  public String getDescription(Locale locale) {
    return "TM shape reader";
  }

  public ShapeReader createReaderInstance() {
    return new TmAsciiShapeReader(this);
  }

}

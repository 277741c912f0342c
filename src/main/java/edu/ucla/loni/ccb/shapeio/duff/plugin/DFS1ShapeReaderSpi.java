package edu.ucla.loni.ccb.shapeio.duff.plugin;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.ShapeIO;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.duff.DuffIO;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.imageio.stream.ImageInputStream;

/** 
 * A <code>DFS1ShapeReaderSpi</code> stores information on the
 * DFS1ShapeReader and its capabilities.
 **/
public class DFS1ShapeReaderSpi extends ShapeReaderSpi 
{
  private static String _vendorName = "Example Vendor";
  private static String _version = "1.1";
  
  private static String[] _formatNames = { "duff", "DFS1", FileType.DFS1 };
  private static String[] _fileSuffixes = { "dfs" };
  private static String[] _mimeTypes = { "shape/duff" };
  
  private static String _reader = DFS1ShapeReader.class.getName();
  private static Class[] _inputTypes = { DataReader.class, InputStream.class, ImageInputStream.class};
  private static String[] _writerSpis = new String[0];
  
  public DFS1ShapeReaderSpi() {
    super(_vendorName, _version, FileType.getType(FileType.DFS1), _formatNames, _fileSuffixes, _mimeTypes, _reader,
        _inputTypes, _writerSpis, new DFS1FormatProperties());
  }

  /**
   * Determines if the given <code>source</code> represents DFS1 format.  If
   * <code>source </code> cannot be read as DFS1, a false <code>boolean</code>
   * is returned. This method wraps the <code>Source</code> object in a
   * DataReader.
   * 
   * @param source The object to test as a DFS1
   * @return true if able to read, false otherwise (also when source is not
   *         one of the acceptable input types for this ShapeReaderSpi).
   * @throws IllegalArgumentException if source is null.
   */
  @Override
  public boolean canDecodeInput(Object source) throws IOException {
    if(source == null ) {
      throw new IllegalArgumentException("Cannot have a null source.");
    }
    // Unsupported input types answer false instead of throwing.
    if(!_isAllowedInput(source) ) return false;
    _dataReader = ShapeIO.getDataReader(source);
    // The mark lets reset return the stream to its starting point, so detection consumes no bytes.
    _dataReader.mark();
    // Only the first 8 bytes are compared against the DFS1 magic string.
    byte[] dest = new byte[8];
    try {
      _dataReader.read(dest);
    } catch (IOException ioe) {
      // If the peek cannot be read, the source is reported as not DFS1, and the position is
      // restored first.
      _dataReader.reset();
      return false;
    }
    _dataReader.reset();
    String s = new String(dest);
    return DuffIO.isDFS1MagicString(s);
  }

  @Override
  public String getDescription(Locale locale) {
    return "DFS1 shape reader";
  }

  @Override
  public ShapeReader createReaderInstance() {
    return new DFS1ShapeReader(this);
  }


}

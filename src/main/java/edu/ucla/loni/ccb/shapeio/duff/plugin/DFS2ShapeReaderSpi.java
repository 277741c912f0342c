package edu.ucla.loni.ccb.shapeio.duff.plugin;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.ShapeIO;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.duff.DuffIO;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteOrder;
import java.util.Locale;

import javax.imageio.stream.ImageInputStream;

/** 
 * A <code>DFS2ShapeReaderSpi</code> stores information on the
 * DFS2ShapeReader and its capabilities.
 **/
public class DFS2ShapeReaderSpi extends ShapeReaderSpi 
{
  private static String _vendorName = "Example Vendor";
  private static String _version = "1.1";
  
  private static String[] _formatNames = { "duff", "DFS2", FileType.DFS2 };
  private static String[] _fileSuffixes = { "dfs" };
  private static String[] _mimeTypes = { "shape/duff" };
  
  private static String _reader = DFS2ShapeReader.class.getName();
  private static Class[] _inputTypes = { InputStream.class, ImageInputStream.class, DataReader.class };
  private static String[] _writerSpis = new String[0];
  
  public DFS2ShapeReaderSpi() {
    super(_vendorName, _version, FileType.getType(FileType.DFS2), _formatNames, _fileSuffixes, _mimeTypes, _reader,
        _inputTypes, _writerSpis, new DFS2FormatProperties());
  }

  /**
   * Determines if the given <code>source</code> represents DFS2 format.  If
   * <code>source </code> cannot be read as DFS2, a false <code>boolean</code>
   * is returned. This method wraps the <code>Source</code> object in a
   * DataReader and sets its byte order from the magic string.
   * 
   * @param source The object to test as a DFS2
   * @return true if able to read, false otherwise (also when source is not
   *         one of the acceptable input types for this ShapeReaderSpi).
   * @throws IllegalArgumentException if source is null.
   */
  @Override
  public boolean canDecodeInput(Object source) throws IOException {
    if(source == null ) {
      throw new IllegalArgumentException("Cannot have a null source.");
    }
    if(!_isAllowedInput(source) ) return false;
    _dataReader = ShapeIO.getDataReader(source);
    _dataReader.mark();
    // 12 bytes hold the 11-character magic string plus its terminating zero byte.
    byte[] dest = new byte[12]; //DFS_BE v2.0\0
    boolean isDFS2 = false;
    try {
      _dataReader.read(dest);
      String magicString = new String(dest);
      isDFS2 = DuffIO.isDFS2MagicString(magicString);
      // The else belongs to the inner startsWith test, so the byte order is changed only when the
      // magic string matched. The "DFS_BE v2.0" prefix selects big-endian; any other DFS2 magic
      // string selects little-endian.
      if(isDFS2)
      	if (magicString.startsWith("DFS_BE v2.0"))
      		_dataReader.setByteOrder(ByteOrder.BIG_ENDIAN);
      	else
      		_dataReader.setByteOrder(ByteOrder.LITTLE_ENDIAN);
    } catch (IOException ioe) {
      // If the peek cannot be read, the source is reported as not DFS2, and the position is
      // restored first.
      _dataReader.reset();
      return false;
    }
    _dataReader.reset();
    // The result is returned only after reset, so a match and a mismatch both leave the stream
    // where the mark was set.
    return isDFS2;
  }

  @Override
  public String getDescription(Locale locale) {
    return "DFS2 2 shape reader";
  }

  @Override
  public ShapeReader createReaderInstance() {
    return new DFS2ShapeReader(this);
  }


}

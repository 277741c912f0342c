/*
 * Describes the binary DFS2 shape format to the provider framework. The constructor hands fixed
 * vendor, version, name, suffix, MIME, output-type and reader-provider tables, plus a
 * DFS2FormatProperties, to ShapeWriterSpi, and createWriterInstance builds a DFS2ShapeWriter tied
 * to this provider.
 */
package edu.ucla.loni.ccb.shapeio.duff.plugin;

import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.OutputStream;
import java.util.Locale;

import javax.imageio.stream.ImageOutputStream;

public class DFS2ShapeWriterSpi extends ShapeWriterSpi {
  private static String _vendorName = "Sample Vendor Group";
  
  private static String _version = "1.0";
  
  private static String[] _formatNames = {"Duff", "Duff", FileTypes.DFS2};
  
  private static String[] _fileSuffixes = {"dfs", "DFS2"};
  
  private static String[] _mimeTypes = {"shape/duff"};
  
  private static String _writer = DuffShapeWriter.class.getName();
  
  /**
   * Output targets this provider accepts: a DataWriter, a plain OutputStream, or an
   * ImageOutputStream.
   */
  private static Class[] _outputTypes = {DataWriter.class, OutputStream.class,
          ImageOutputStream.class};
  
  /**
   * Names the reader provider paired with this writer, so the same format can be read back.
   */
  private static String[] _readSpis = {DFS2ShapeReaderSpi.class.getName()};
  
  public DFS2ShapeWriterSpi() {
    super(_vendorName, _version, _formatNames, _fileSuffixes, _mimeTypes, _writer, _outputTypes,
            _readSpis, new DFS2FormatProperties());
  }
  
  public String getDescription(Locale locale) {
    return "DFS2 2 shape writer";
  }
  
  /**
   * Passing this provider in satisfies the DFSShapeWriter constructor, which accepts only
   * DuffShapeWriterSpi providers.
   */
  public ShapeWriter createWriterInstance() {
    return new DFS2ShapeWriter(this);
  }
}

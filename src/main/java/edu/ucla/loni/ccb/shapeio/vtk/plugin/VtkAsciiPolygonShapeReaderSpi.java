/*
 * Describes the VTK ASCII polygon shape reader to the plugin registry. The constructor hands
 * static format names, suffixes, MIME types, accepted input classes and the reader class name to
 * the base class. canDecodeInput looks at the source's VTK header without consuming it and accepts
 * only POLYDATA datasets. createReaderInstance builds a reader tied to this provider.
 */
package edu.ucla.loni.ccb.shapeio.vtk.plugin;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import javax.imageio.stream.ImageInputStream;

public class VtkAsciiPolygonShapeReaderSpi extends ShapeReaderSpi {
  
  private static String _vendorName = "Example Vendor";
  private static String _version = "1.0";
  private static String[] _formatNames = new String[]{"vtk", "VTK", FileTypes.VTK_ASCII_POLYGON};
  private static String[] _fileSuffixes = new String[]{"vtk"};
  private static String[] _mimeTypes = new String[]{"surface/vtk"};
  private static String _reader = VtkAsciiPolygonShapeReader.class.getName();
  private static Class[] _inputTypes = new Class[]{DataReader.class,
                                                   InputStream.class,
                                                   ImageInputStream.class};
  private static String[] _writerSpis = new String[]{};
  
  public VtkAsciiPolygonShapeReaderSpi()
  {
    super( _vendorName, _version, _formatNames, _fileSuffixes,
              _mimeTypes, _reader, _inputTypes, _writerSpis,
              _vendorName, _vendorName, new VtkFormatProperties() );
  }

  @Override
  public boolean canDecodeInput(Object source) throws IOException {
  
    if (source == null) {
      String msg = "Cannot have a null source.";
      throw new IllegalArgumentException(msg);
    }
    
    // A source of an unsupported type yields false rather than an exception; only null throws.
    if(!_isAllowedInput(source)) {
      return false;
    }
    
    DataReader dataReader = DataReaderWriterFactory.getDataReader(source);
    // Marking before the header read and resetting after it puts the stream back at its start, so
    // a reader created later can parse the whole file.
    dataReader.mark();

    VtkHeader header = VtkCommon.readVtkHeader(dataReader);
    dataReader.reset();
    
    boolean canRead = false;
    // A null header is rejected; the type check ignores case, so "polydata" also matches.
    if (header != null  && header.getType().equalsIgnoreCase("POLYDATA")) {
      canRead = true;
    }

    return canRead;
  }

  @Override
  public String getDescription(Locale locale) {
    return "VTK Ascii Polygon shape reader";
  }

  @Override
  public ShapeReader createReaderInstance() {
    return new VtkAsciiPolygonShapeReader(this);
  }

}

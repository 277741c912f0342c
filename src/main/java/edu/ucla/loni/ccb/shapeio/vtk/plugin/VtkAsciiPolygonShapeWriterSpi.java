package edu.ucla.loni.ccb.shapeio.vtk.plugin;

import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.OutputStream;
import java.util.Locale;

import javax.imageio.stream.ImageOutputStream;

/**
 * This class provides support for writing vtk Ascii POLYDATA shape files
 */
public class VtkAsciiPolygonShapeWriterSpi extends ShapeWriterSpi
{
  private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
  private static String _version = "1.0";

  /**
   * Shares "vtk" and "VTK" with the unstructured grid providers; only FileTypes.VTK_ASCII_POLYGON
   * is specific to this provider.
   */
  private static String[] _formatNames =
  { "vtk", "VTK", FileTypes.VTK_ASCII_POLYGON };
  private static String[] _fileSuffixes =
  { "vtk", "VTK" };
  private static String[] _mimeTypes =
  { "shape/vtk" };
  private static String _writer = VtkAsciiUnstructuredGridShapeWriter.class.getName();
  private static Class[] _outputTypes =
  { DataWriter.class, OutputStream.class, ImageOutputStream.class };
  private static String[] _readSpis =
  { VtkAsciiUnstructuredGridShapeReaderSpi.class.getName() };

  /**
   * constructs a vtk polygon writer spi
   */
  public VtkAsciiPolygonShapeWriterSpi()
  {
    // The vendor name also fills the two trailing string arguments of the superclass constructor.
    super( _vendorName, _version, _formatNames, _fileSuffixes, _mimeTypes, _writer, _outputTypes, _readSpis, _vendorName, _vendorName, new VtkFormatProperties() );
  }

  @Override
  public String getDescription( Locale locale )
  {
    return "VTK Ascii Polygon shape writer";
  }// end of getDescription()

  /**
   * Returns an instance of shape writer.
   */
  @Override
  public ShapeWriter createWriterInstance()
  {
    // Each call returns a new polygon writer bound to this provider.
    return new VtkAsciiPolygonShapeWriter( this );
  }// end of createWriterInstance()

}// end of class VtkAsciiPolygonShapeWriterSpi

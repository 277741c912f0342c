package edu.ucla.loni.ccb.shapeio.vtk.plugin;

import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.OutputStream;
import java.util.Locale;

import javax.imageio.stream.ImageOutputStream;

/**
 * This class provides support for writing vtk Ascii shape files
 */
public class VtkAsciiUnstructuredGridShapeWriterSpi extends ShapeWriterSpi
{
  private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
  private static String _version = "1.1";

  /**
   * Shares "vtk" and "VTK" with the polygon writer; FileTypes.VTK_ASCII_UNSTRUCTURED_GRID is
   * specific to this provider.
   */
  private static String[] _formatNames =
  { "vtk", "VTK", FileTypes.VTK_ASCII_UNSTRUCTURED_GRID };
  private static String[] _fileSuffixes =
  { "vtk", "VTK" };
  private static String[] _mimeTypes =
  { "shape/vtk" };
  private static String _writer = VtkAsciiUnstructuredGridShapeWriter.class.getName();
  private static Class[] _outputTypes =
  { DataWriter.class, OutputStream.class, ImageOutputStream.class };
  /**
   * Names the matching reader provider by class name.
   */
  private static String[] _readSpis =
  { VtkAsciiUnstructuredGridShapeReaderSpi.class.getName() };

  /**
   * constructs a vtk unstructured grid writer spi
   */
  public VtkAsciiUnstructuredGridShapeWriterSpi()
  {
    super( _vendorName, _version, _formatNames, _fileSuffixes, _mimeTypes,
      _writer, _outputTypes, _readSpis, _vendorName, _vendorName,
      new VtkFormatProperties() );
  }// end of VtkAsciiUnstructuredGridShapeWriterSpi()

  @Override
  public String getDescription( Locale locale )
  {
    return "VTK shape writer";
  }// end of getDescription()

  /**
   * Returns an instance of shape writer.
   */
  @Override
  public ShapeWriter createWriterInstance()
  {
    // Each call returns a new unstructured grid writer bound to this provider.
    return new VtkAsciiUnstructuredGridShapeWriter( this );
  }// end of createWriterInstance()

}// end of class VtkAsciiUnstructuredGridShapeWriterSpi

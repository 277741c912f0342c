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

/**
 * This class provides support for reading vtk Ascii shape files
 */
public class VtkAsciiUnstructuredGridShapeReaderSpi extends ShapeReaderSpi
{
  private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
  private static String _version = "1.1";

  /**
   * Shares "vtk" and "VTK" with the writers; FileTypes.VTK_ASCII_UNSTRUCTURED_GRID is specific to
   * this provider.
   */
  private static String[] _formatNames =
  { "vtk", "VTK", FileTypes.VTK_ASCII_UNSTRUCTURED_GRID };
  private static String[] _fileSuffixes =
  { "vtk" };
  private static String[] _mimeTypes =
  { "surface/vtk" };
  private static String _reader = VtkAsciiUnstructuredGridShapeReader.class.getName();
  private static Class[] _inputTypes =
  { DataReader.class, InputStream.class, ImageInputStream.class };
  private static String[] _writerSpis =
  {};

  /**
   * Constructs a vtk reader.
   */
  public VtkAsciiUnstructuredGridShapeReaderSpi()
  {
    super( _vendorName, _version, _formatNames, _fileSuffixes, _mimeTypes,
      _reader, _inputTypes, _writerSpis, _vendorName, _vendorName,
      new VtkFormatProperties() );
  }// end of VtkAsciiUnstructuredGridShapeReaderSpi()

  /**
   * This method Returns true if the supplied source object appears to be of
   * the format supported by this reader. Therefore, the input source should
   * be an ascii VTK file with UNSTRUCTURED_GRID as the DataSet type.
   */
  @Override
  public boolean canDecodeInput( Object source ) throws IOException
  {
    // a null source is rejected.
    if ( source == null )
    {
      // A null source is an error, not a plain false answer.
      String msg = "Cannot have a null source.";
      throw new IllegalArgumentException( msg );
    }
    // if the source is not an allowed type, return false.
    if ( !_isAllowedInput( source ) )
    {
      // Unsupported input types are refused without reading anything from them.
      return false;
    }

    // create a DataReader which we use to read the source.
    DataReader dataReader = DataReaderWriterFactory.getDataReader( source );

    // mark the current position in the stream so we can return to it.
    dataReader.mark();

    // read the vtk header
    VtkHeader header = VtkCommon.readVtkHeader( dataReader );

    // reset the reader.
    dataReader.reset();

    // The mark and reset around the header read leave the stream at its start for the reader that
    // parses it later. Only a header whose dataset type is UNSTRUCTURED_GRID, in any letter case,
    // is accepted. A null header gives false.
    boolean canRead = false;
    if ( ( header != null )
      && header.getType().equalsIgnoreCase( "UNSTRUCTURED_GRID" ) )
    {
      canRead = true;
    }
    return canRead;
  }// end of canDecodeInput()

  @Override
  public String getDescription( Locale locale )
  {
    return "VTK Ascii Unstructured Grid shape reader";
  }// end of getDescription()

  /**
   * Returns an instance of shape reader.
   */
  @Override
  public ShapeReader createReaderInstance()
  {
    // Each call returns a new reader bound to this provider.
    VtkAsciiUnstructuredGridShapeReader reader = new VtkAsciiUnstructuredGridShapeReader(
      this );
    return reader;
  }// end of createReaderInstance()

}// end of class VtkAsciiUnstructuredGridShapeReaderSpi

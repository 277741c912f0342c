package edu.ucla.loni.ccb.shapeio.vtk.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.AttributeLengthException;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.INumberArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.ITupleArrayAttribute;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shapeio.About;
import edu.ucla.loni.ccb.shapeio.ShapeAsciiWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.IOException;
import java.util.Vector;

import javax.imageio.metadata.IIOMetadata;

/**
 * This class provides an implementation of ShapeAsciiWriter and provides
 * specialized support for writting shape files in the *.vtk Ascii POLYDATA
 * format
 */
public class VtkAsciiPolygonShapeWriter extends ShapeAsciiWriter
{
  /**
   * Separator appended after every coordinate and index, so data lines end with a trailing space.
   */
  private static final String _space = " ";
  /**
   * Only the first three coordinate rows are written for each vertex, whatever else the point set
   * holds.
   */
  private int _numDimensions = 3;
  protected int _maxNumValuesPerLine = 10;

  /**
   * Constructs a VtkAsciiPolygonShapeWriter.
   * @param originatingProvider the instance from which this writer is generated.
   */
  public VtkAsciiPolygonShapeWriter( ShapeWriterSpi originatingProvider )
  {
    super( originatingProvider );
  }

  @Override
  public void write( Shape shape ) throws IOException
  {
    _write( shape );
  }

  /**
   * This method writes the Shape to the specified output.
   * @param shape to write
   * @throws IOException in case of an input/output error.
   */
  private void _write( Shape shape ) throws IOException
  {
    // Progress is reset before the output check, and the check throws IllegalStateException before
    // any line is written when no output is set.
    this.setProgress( 0 );
    this._checkOutput(); // test if output is set

    String line;
    // The four header lines go out in a fixed order: version, free text, format, then dataset
    // type. VTK legacy readers read these lines by position.
    line = _versionAndIdentifier( shape );
    this.writeLine( line );

    line = _header( shape );
    this.writeLine( line );

    line = _fileFormat( shape );
    this.writeLine( line );

    line = _fileType( shape );
    this.writeLine( line );

    // Progress values are fixed milestones and do not track how much data has been written.
    this.setProgress( 10 );
    line = this._vertices( shape );
    this.writeLine( line );

    this.setProgress( 50 );
    this.writeLine( this._newline );

    // Each face of the face set is written as one strip line in the TRIANGLE_STRIPS section.
    line = this._triangleStrips( shape );
    this.writeLine( line );
    this.setProgress( 75 );

    this.writeLine( this._newline );

    // Attributes come after the geometry, so any exception thrown while building them leaves the
    // points and strips already written.
    line = this._writeAttributes( shape );
    this.writeLine( line );

    this.setProgress( 100 );
  }

  /**
   * This method retrieves vtk version and thereby identifying the type of the
   * vtk structure
   * 
   * @param shape
   *          for which to derive the version and identifying of the vtk
   *          structural type
   * @return the vtk version identifier line
   */
  private String _versionAndIdentifier( Shape shape )
  {
    return "# vtk DataFile Version" + this._newline;
  }

  /**
   * This method retrieves optional header description line for a vtk
   * structure
   * 
   * @param shape
   *          for which to derive the header line
   * @return the vtk header line
   */
  private String _header( Shape shape )
  {
    StringBuffer header = new StringBuffer( "" );

    // This text records the library version from About and takes nothing from the shape.
    header.append( "# Written by ShapeToolsIO version :" + About.version() );
    header.append( this._newline );

    return header.toString();
  }

  /**
   * This method retrieves line for vtk file format (either "ASCII" or
   * "BINARY")
   * 
   * @param shape
   *          for which to derive the file format line
   * @return the vtk file format line
   */
  private String _fileFormat( Shape shape )
  {
    return "ASCII" + this._newline;
  }

  /**
   * This method retrieves polydata line for a vtk structure
   * 
   * @param shape
   *          for which to derive the dataset line
   * @return the vtk dataset line
   */
  private String _fileType( Shape shape )
  {
    StringBuffer fileType = new StringBuffer( "DATASET POLYDATA" );

    fileType.append( this._newline );

    return fileType.toString();
  }

  /**
   * This method retrieves description of polydata vertices
   * 
   * @param shape
   *          whose vertices are described
   * @return the vtk 'POINTS' clause
   */
  private String _vertices( Shape shape )
  {
    StringBuffer vertices = new StringBuffer( "POINTS " );
    // Coordinates are indexed as coords[dim][vertex], so the vertex count is the length of the
    // first row. A point array with no rows throws ArrayIndexOutOfBoundsException here.
    float[][] coords = shape.getVertices().getPoints();
    int numVertices = coords[0].length;

    vertices.append( numVertices + _space + "float" );

    vertices.append( this._newline );

    for ( int i = 0; i < numVertices; i++ )
    {
      for ( int dim = 0; dim < this._numDimensions; dim++ )
      {
        // A vertex at (1, 2, 3) gives the line "1 2 3 ", with each value as _formatter renders it.
        vertices.append( this._formatter.format( coords[dim][i] ) + _space );
      }
      vertices.append( this._newline );
    }

    return vertices.toString();
  }

  /**
   * This method retrieves description of vtk 'TRIANGLE_STRIPS' corresponding
   * to faces making up the surface
   * 
   * @param shape
   *          whose faces are described
   * @return the vtk 'TRIANGLE_STRIPS' clause
   */
  private String _triangleStrips( Shape shape )
  {
    StringBuffer cellLine = new StringBuffer( "TRIANGLE_STRIPS " );

    IFaceSet faces = shape.getFaces();
    int numFaces = faces.size();
    int numStrips = faces.size();
    int stripSize = numStrips * 4;

    cellLine.append( numFaces + _space + stripSize );

    cellLine.append( this._newline );

    for ( int face = 0; face < numFaces; face++ )
    {
      int faceIndices[] = faces.getVertexIndices( face );

      // Each strip line starts with its index count. For example, face indices {4, 7, 9} are
      // written as "3 4 7 9 ".
      cellLine.append( faceIndices.length + _space );

      for ( int vtx = 0; vtx < faceIndices.length; vtx++ )
      {
        cellLine.append( faceIndices[vtx] + _space );
      }
      cellLine.append( this._newline );
    }
    return cellLine.toString();
  }

  /**
   * This method retrieves description of vtk Attributes
   * 
   * @param shape
   *          whose vertex attributes are described
   * @return the vtk 'POINT_DATA' clause
   */
  private String _writeAttributes( Shape shape )
  {
    IPointSet points = shape.getVertices();
    // The POINT_DATA count is the point set size. Each section that follows is expected to supply
    // one value or tuple per vertex.
    StringBuffer cellLine = new StringBuffer( "POINT_DATA " + points.size() );

    cellLine.append( this._newline );

    AttributeSet attrSet = points.getAttributeSet();

    // Every number-array attribute becomes a SCALARS section named by its attribute id.
    Vector<String> arrayAttributes = attrSet.getIdsAsVector( INumberArrayAttribute.class );
    for ( String id : arrayAttributes )
    {
      INumberArrayAttribute attr = (INumberArrayAttribute) attrSet.getAttribute( id );
      String s = this._toScalarString( attr, attr.getId() );
      cellLine.append( s );
      cellLine.append( this._newline );
    }

    Vector<String> tupleArrayAttributes = attrSet.getIdsAsVector( ITupleArrayAttribute.class );
    for ( String id : tupleArrayAttributes )
    {
      // A tuple attribute with id "NORMALS" is written under the NORMALS keyword. Any other id
      // except COLOR_SCALARS is used as both the section keyword and its name.
      if ( id.equals( "NORMALS" ) )
      {
        ITupleArrayAttribute attr = (ITupleArrayAttribute) attrSet.getAttribute( id );
        cellLine.append( this._toVectorsString( attr, "NORMALS", attr.getId() ) );
      }
      else if ( id.equals( "COLOR_SCALARS" ) )
      {
        // This unchecked exception passes through write's IOException signature and stops the
        // write after the geometry has been written.
        throw new IllegalArgumentException( "VtkAsciiPolygonShapeWriter(" + ") does not write vtk attribute: " + id );
      }
      else
      {
        ITupleArrayAttribute attr = (ITupleArrayAttribute) attrSet.getAttribute( id );
        cellLine.append( this._toVectorsString( attr, attr.getId(), attr.getId() ) );
      }
    }

    cellLine.append( this._newline );

    return cellLine.toString();
  }

  /**
   * This method retrieves the attribute corresonding to the scalar attribute
   * of a vtk File
   * 
   * @param attribute
   *          shape attribute corresponding associated with the vtk attribute
   * @param scalarName
   *          name of the scalar field in the vtk file
   * @return the vtk scalar attribute
   */
  private String _toScalarString( INumberArrayAttribute attribute, String scalarName )
  {
    StringBuffer scalarString = new StringBuffer();
    float[] scalars = attribute.asFloat();
    scalarString.append( "SCALARS " + scalarName + _space + "float" );
    scalarString.append( this._newline );
    scalarString.append( "LOOKUP_TABLE default" );
    scalarString.append( this._newline );

    for ( int i = 0; i < scalars.length; i++ )
    {
      scalarString.append( this._formatter.format( scalars[i] ) + _space );
      if ( ( i + 1 ) % this._maxNumValuesPerLine == 0 )
      {
        scalarString.append( this._newline );
      }
    }

    return scalarString.toString();
  }

  /**
   * This method retrieves line corresonding particular vtk attribute
   * 
   * @param attribute
   *          shape attribute corresponding to the named attribute
   * @param vtkDataType
   *          name of the vtk attribute
   * @param scalarName
   *          the vector component name
   * @return the vtk attribute line
   */
  private String _toVectorsString( ITupleArrayAttribute attribute, String vtkDataType, String scalarName )
  {
    // The tuple count is narrowed from the attribute's size, and one line is written per tuple.
    int numNormals = attribute.size();
    StringBuffer vectors = new StringBuffer();

    vectors.append( vtkDataType + _space + scalarName + _space + "float" );
    vectors.append( this._newline );

    try
    {
      for ( int vertexIndex = 0; vertexIndex < numNormals; vertexIndex++ )
      {
        // Each tuple's values are separated by single spaces with none after the last value; a
        // unit normal gives "0 0 1".
        INumberArrayAttribute tuple = (INumberArrayAttribute) attribute.extract( "tuple", vertexIndex );
        float[] tupleValues = tuple.asFloat();
        for ( int i = 0; i < tupleValues.length; i++ )
        {
          vectors.append( this._formatter.format( tupleValues[i] ) );
          if ( i < tupleValues.length - 1 )
          {
            vectors.append( _space );
          }
        }
        vectors.append( this._newline );
      }
    }
    catch ( AttributeLengthException e )
    {
    }

    return vectors.toString();
  }

  /**
   * This method checks if output has been set
   * 
   * @throws IllegalStateException
   */
  private void _checkOutput() throws IllegalStateException
  {
    if ( this._output == null )
    {
      throw new IllegalStateException( "VtkAsciiShapeWriter output has not been set" );
    }
  }

  /**
   * This returns null since this ShapeWriter does not support metadata.
   * 
   * @return null.
   */
  public IIOMetadata getDefaultShapeMetadata()
  {
    return null;
  }

  public void write( IIOMetadata metadata, Shape shape ) throws IOException
  {
  }

}// end of class VtkAsciiPolygonShapeWriter

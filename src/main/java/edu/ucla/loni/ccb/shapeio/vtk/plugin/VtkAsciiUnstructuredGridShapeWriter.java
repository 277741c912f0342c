package edu.ucla.loni.ccb.shapeio.vtk.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntArrayAttribute;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shapeio.ShapeAsciiWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.IOException;

import javax.imageio.metadata.IIOMetadata;

/**
 * This class provides an implementation of Shape writers and provides
 * specialized support for writting shape files in the *.vtk Ascii file
 * format. It provides the ability to write out the shape as the type
 * UnstructuredGrid.
 */
public class VtkAsciiUnstructuredGridShapeWriter extends ShapeAsciiWriter
{
  /**
   * Separator appended after every coordinate and index, so data lines end with a trailing space.
   */
  private static final String _space = " ";
  /**
   * Only the first three coordinate rows are written for each vertex.
   */
  private int _numDimensions = 3;

  public VtkAsciiUnstructuredGridShapeWriter( ShapeWriterSpi originatingProvider )
  {
    super( originatingProvider );
  }

  @Override
  public void write( Shape shape ) throws IOException
  {
    this._write( shape );
  }

  /**
   * This method writes the Shape to the specified output.
   * @param shape to write
   * @throws IOException in case of an input/output error.
   */
  private void _write( Shape shape ) throws IOException
  {
    this.setProgress( 0 );
    // Throws IllegalStateException before any line is written when no output is set.
    this._checkOutput(); // test if output is set

    String line;
    // The four header lines come from the shape attributes APP_VERSION, Header, Format and
    // DataSet. Each getAttribute result is dereferenced directly, so the shape must carry all
    // four.
    line = _versionAndIdentifier( shape );
    this.writeLine( line );

    line = _header( shape );
    this.writeLine( line );

    // The format line repeats whatever the attribute holds, while the body below is always written
    // as text.
    line = _fileFormat( shape );
    this.writeLine( line );

    this.setProgress( 25 );

    // The DataSet attribute supplies the dataset keyword. The CELLS and CELL_TYPES sections below
    // follow the UNSTRUCTURED_GRID layout.
    line = _fileType( shape );
    this.writeLine( line );

    this.writeLine( this._newline );

    line = this._vertices( shape );
    this.writeLine( line );

    this.setProgress( 50 );
    this.writeLine( this._newline );

    line = this._cells( shape );
    this.writeLine( line );

    this.setProgress( 75 );

    this.writeLine( this._newline );
    line = this._cellTypes( shape );
    this.writeLine( line );

    this.setProgress( 100 );
  }

  /**
   * This method generates vtk version and thereby identifying the type of the
   * vtk structure
   * 
   * @param shape
   *          for which to derive the version and identifying of the vtk
   *          structural type
   * @return the vtk version identifier line
   */
  private String _versionAndIdentifier( Shape shape )
  {
    StringBuffer versionAndIdentifier = new StringBuffer( "# vtk DataFile Version" );

    AttributeSet attrSet = shape.getAttributeSet();

    IAttribute versionAttr = attrSet.getAttribute( "APP_VERSION" );

    versionAndIdentifier.append( _space );
    versionAndIdentifier.append( versionAttr.get() );
    versionAndIdentifier.append( this._newline );

    return versionAndIdentifier.toString();
  }

  /**
   * This method generates optional 'Header' description line for a vtk
   * structure
   * 
   * @param shape
   *          for which to derive the header line
   * @return the vtk header line
   */
  private String _header( Shape shape )
  {
    StringBuffer header = new StringBuffer( "" );

    AttributeSet attrSet = shape.getAttributeSet();

    IAttribute headerAttr = attrSet.getAttribute( "Header" );
    header.append( headerAttr.get() );
    header.append( this._newline );

    return header.toString();
  }

  /**
   * This method generates line for vtk file format (either "ASCII" or
   * "BINARY")
   * 
   * @param shape
   *          for which to derive the file format line
   * @return the vtk file format line.
   */
  private String _fileFormat( Shape shape )
  {
    StringBuffer fileFormat = new StringBuffer();

    AttributeSet attrSet = shape.getAttributeSet();

    IAttribute formatAttr = attrSet.getAttribute( "Format" );

    fileFormat.append( formatAttr.get() );
    fileFormat.append( this._newline );

    return fileFormat.toString();
  }

  /**
   * This method generates the 'datset' line for a vtk structure
   * 
   * @param shape
   *          for which to generate the DATASET type
   * @return the vtk file type line.
   */
  private String _fileType( Shape shape )
  {
    StringBuffer fileType = new StringBuffer( "DATASET " );
    AttributeSet attrSet = shape.getAttributeSet();

    IAttribute datasetAttr = attrSet.getAttribute( "DataSet" );
    fileType.append( datasetAttr.get() );
    fileType.append( this._newline );

    return fileType.toString();
  }

  /**
   * This method generates the description of the vtk vertices as the vtk
   * 'POINTS' clause
   * 
   * @param shape
   *          for which to generate the vtk 'POINTS' clause
   * @return the vtk points line
   */
  private String _vertices( Shape shape )
  {
    StringBuffer vertices = new StringBuffer( "POINTS " );

    // Coordinates are indexed as coords[dim][vertex]; the vertex count is the length of the first
    // row.
    float[][] coords = shape.getVertices().getPoints();
    int numVertices = coords[0].length;

    vertices.append( numVertices + _space + "float" );

    vertices.append( this._newline );
    for ( int i = 0; i < numVertices; i++ )
    {
      for ( int dim = 0; dim < this._numDimensions; dim++ )
      {
        vertices.append( this._formatter.format( coords[dim][i] ) + _space );
      }
      vertices.append( this._newline );
    }
    return vertices.toString();
  }

  /**
   * This method generates the description of cells for vtk
   * 
   * @param shape
   *          for which to generate the vtk 'CELLS' clause
   * @return the vtk cells line
   */
  private String _cells( Shape shape )
  {
    StringBuffer cellLine = new StringBuffer( "CELLS " );

    IFaceSet faces = shape.getFaces();
    int numFaces = faces.size();
    // The size value counts one leading count per cell plus all indices. Two triangles and one
    // quad give 3 + (3 + 3 + 4) = 13.
    int sizeOfCell = numFaces;

    int faceIndices[] = null;

    // The first pass only computes the header size and the second writes the lines, so
    // getVertexIndices is called twice per face.
    for ( int face = 0; face < numFaces; face++ )
    {
      faceIndices = faces.getVertexIndices( face );
      sizeOfCell += faceIndices.length;
    }

    cellLine.append( numFaces + _space + sizeOfCell );
    cellLine.append( this._newline );

    for ( int face = 0; face < numFaces; face++ )
    {
      faceIndices = faces.getVertexIndices( face );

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
   * This method generates the description of the cell-types for
   * UNSTRUCTURED_GRID vtk
   * 
   * @param shape
   *          for which to generate the vtk 'CELL_TYPES' clause
   * @return the vtk cell type line
   */
  private String _cellTypes( Shape shape )
  {
    StringBuffer cellLine = new StringBuffer( "CELL_TYPES " );

    IFaceSet faceSet = shape.getFaces();
    AttributeSet attrSet = faceSet.getAttributeSet();
    // Cell types come from the face set's "CellType" int array. Its own size is written as the
    // count, so it must match the number of faces in CELLS.
    IntArrayAttribute celltypeAttr = ( (IntArrayAttribute) attrSet.getAttribute( "CellType" ) );

    int size = celltypeAttr.size();

    cellLine.append( size );
    cellLine.append( this._newline );

    for ( int i = 0; i < size; i++ )
    {
      // Each cell type is written on its own line, in the same order as the cells.
      cellLine.append( celltypeAttr.getInt( i ) );
      cellLine.append( this._newline );
    }

    return cellLine.toString();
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

}// end of class VtkAsciiUnstructuredGridShapeWriter

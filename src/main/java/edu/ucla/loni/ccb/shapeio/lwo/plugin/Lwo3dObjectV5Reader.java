/*
 * Reads a binary LightWave object file as a single Shape. getShape passes the data source to
 * ChunkReader and hands the top chunk it returns to _toShape. When that chunk is an LW02Chunk, its
 * subchunks are scanned once in order: the first PNTS chunk supplies the vertices and the first
 * POLS chunk typed FACE supplies the face index lists, which become a CGALFaceSet and its edges.
 * The private tuple helpers parse parenthesized text values from a PrimitiveDataReader into
 * vertex, face, normal and contour data.
 */
package edu.ucla.loni.ccb.shapeio.lwo.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeComponent;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.data.util.PrimitiveDataReader;
import edu.ucla.loni.ccb.shape.geometry.CGALFaceSet;
import edu.ucla.loni.ccb.shape.geometry.CoordinateDimensionArray;
import edu.ucla.loni.ccb.shape.geometry.IContourEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shape.geometry.PolylineEdgeSet;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.lwo.chunk.Chunk;
import edu.ucla.loni.ccb.shapeio.lwo.chunk.ChunkReader;
import edu.ucla.loni.ccb.shapeio.lwo.chunk.LW02Chunk;
import edu.ucla.loni.ccb.shapeio.lwo.chunk.PntsChunk;
import edu.ucla.loni.ccb.shapeio.lwo.chunk.PolsChunk;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;

public class Lwo3dObjectV5Reader extends ShapeReader
{


  /**
   * The provider type is checked after super because the superclass constructor must run first;
   * any other provider type raises IllegalArgumentException.
   */
  public Lwo3dObjectV5Reader( final ShapeReaderSpi originatingProvider )
  {

    super( originatingProvider );

    if( !( originatingProvider instanceof Lwo3dObjectV5ReaderSpi ) )
    {

      final String msg = "Originating provider must be a Lwo3dObjectV5ReaderSpi.";

      throw new IllegalArgumentException( msg );

    }

  }


  @Override
  public boolean isAscii( )
  {
    return false;
  }


  @Override
  public int getNumberOfShapes( final boolean allowSearch ) throws IOException
  {

    // Returns 1 whatever allowSearch is, and reads nothing from the input.
    return 1;

  }


  @Override
  public Shape getShape( ) throws IOException
  {

    // verifyInput runs before _dataReader, which is inherited from ShapeReader, is used.
    verifyInput( );

    setProgress( 0 );

    final ChunkReader chunkReader = new ChunkReader( _dataReader );

    final Chunk shapeChunk = chunkReader.read( );

    // Halfway is reported once the whole chunk tree is read and before it is converted.
    setProgress( 50 );

    final Shape shape = this._toShape( shapeChunk );

    setProgress( 100 );

    return shape;

  }


  private Shape _toShape( final Chunk chunk ) throws IOException
  {

    final Shape shape = new ShapeImpl( );

    IPointSet  points = null;

    // The points come from the first PNTS chunk of the object form and the faces from the first
    // POLS chunk of type FACE.
    int[][] faceIndices = null;
    // A top chunk that is not an LW02Chunk leaves points null, which leads to the IOException
    // below.
    if( chunk instanceof LW02Chunk )
    {
      for( Object o : ( (LW02Chunk) chunk ).getSubchunks( ) )
      {
        // The points == null guard keeps only the first PNTS chunk; any later ones are ignored.
        if( o instanceof PntsChunk && points == null )
        {
          final float[][] xyz = ( (PntsChunk) o ).getPoints( );
          // Moves the point-major [index][xyz] array into the coordinate array one value at a
          // time.
          final CoordinateDimensionArray coord = new CoordinateDimensionArray( 3, xyz.length );
          for( int index = 0; index < xyz.length; ++index )
          {
            for( int dim = 0; dim < 3; ++dim )
            {
              coord.setCoordinate( dim, index, xyz[index][dim] );
            }
          }
          points = new IrregularPointSet( coord );
        }
        else if( o instanceof PolsChunk && faceIndices == null
                 && "FACE".equals( new String( ( (PolsChunk) o ).getType( ) ) ) )
        {
          // Only the first POLS chunk whose type bytes read as FACE is kept; POLS chunks of other
          // types are skipped.
          faceIndices = ( (PolsChunk) o ).getVertices( );
        }
      }
    }
    if( points == null )
    {
      throw new IOException( "The LightWave object holds no PNTS chunk" );
    }

    shape.setVertices( points );
    // Without a FACE chunk the shape has vertices only, with no faces or edges.
    if( faceIndices != null )
    {
      final CGALFaceSet faces = new CGALFaceSet( points, faceIndices );
      shape.setFaces( faces );
      // The edges are taken from the face set, so faces and edges share the same vertex indices.
      shape.setEdges( faces.getEdges( ) );
    }

    IAttribute normals    = null;

    if( normals != null )
    {

      points.getAttributeSet( ).addAttribute( normals );

      points.setCommonAttributeName( ShapeComponent.NORMAL_ATTRIBUTE, "VertexNormals" );

    }

    // Both the file type and the shape id are set to the LightWaveObjectV5 constant.
    FileTypes.setType( shape, FileTypes.LightWaveObjectV5 );

    shape.setId( FileTypes.LightWaveObjectV5 );

    return shape;

  }


  /**
   * Reads a count, then that many parenthesized tuples, each of which must hold exactly faceSize
   * integers.
   */
  private int[][] _readVertexConnections( final PrimitiveDataReader reader, final IPointSet points, final int faceSize ) throws IOException
  {

    final int numConnections = reader.readInt( );

    final int[][] connectionIndices = new int[numConnections][faceSize];

    for( int index = 0; index < numConnections; ++index )
    {

      _readFace( reader, connectionIndices[index] );

    }

    return connectionIndices;

  }


  private CGALFaceSet _readFaces( final PrimitiveDataReader reader, final IPointSet points, final int faceSize ) throws IOException
  {

    final int[][] faceIndices = this._readVertexConnections( reader, points, faceSize );

    return new CGALFaceSet( points, faceIndices );

  }


  /**
   * Only the first two indices of each connection are used, as a start and an end, so
   * verticesPerConnection must be at least 2.
   */
  private IContourEdgeSet _readContour( final PrimitiveDataReader reader, final IPointSet points, final int verticesPerConnection ) throws IOException
  {

    final int[][] faceIndices = this._readVertexConnections( reader, points, verticesPerConnection );

    // Split out into two separate arrays
    final int[] starts = new int[faceIndices.length];
    final int[] ends   = new int[faceIndices.length];

    for( int index = 0; index < starts.length; ++index )
    {

      starts[index] = faceIndices[index][0];
      ends  [index] = faceIndices[index][1];

    }

    return new PolylineEdgeSet( points, starts, ends );

  }


  /**
   * When the count read differs from numVertices it returns null after consuming only the count;
   * otherwise each normal is read as a three-float tuple.
   */
  private IAttribute _readNormals( final edu.ucla.loni.ccb.shape.data.util.PrimitiveDataReader reader, final int numVertices ) throws IOException
  {

    final int numNormals = reader.readInt( );

    final int normalDims = 3;

    if( numNormals != numVertices )
    {

      return null;

    }

    final float[][] vertexNormals = new float[numNormals][normalDims];

    for( int index = 0; index < numNormals; ++index )
    {

      _readVertex( reader, vertexNormals[index] );

    }

    return new FloatTupleArrayAttribute( "VertexNormals", vertexNormals );

  }


  /**
   * A single Cartesian scratch buffer is refilled for each vertex, and its values are copied into
   * coord before the next read.
   */
  private IPointSet _readVertices( final PrimitiveDataReader reader ) throws IOException
  {

    final int numVertices = reader.readInt( );

    final int numDims = 3;

    final CoordinateDimensionArray coord = new CoordinateDimensionArray( numDims, numVertices );

    final float[] coords = coord.allocateCartesian( );

    for( int i = 0; i < numVertices; ++i )
    {

      _readVertex( reader, coords );

      for( int dim = 0; dim < numDims; ++dim )
      {

        coord.setCoordinate( dim, i, coords[dim] );

      }

    }

    return new IrregularPointSet( coord );

  }


  private void _readVertex( final PrimitiveDataReader reader, final float[] coords ) throws IOException, IllegalStateException
  {

    this._readFloatTuple( reader, coords );

  }


  private void _readFace( final PrimitiveDataReader reader, final int[] indices ) throws IOException, IllegalStateException
  {

    this._readIntTuple( reader, indices );

  }


  /**
   * The tuple must have exactly values.length elements, so reading (1,2) into a float[3] throws
   * IOException.
   */
  private void _readFloatTuple( final PrimitiveDataReader reader, final float[] values ) throws IOException, IllegalStateException
  {

    final String[] stringTuple = _readTuple( reader );

    if( values.length != stringTuple.length )
    {

      throw new IOException( "Float tuple length error at line " + reader.getLineNumber( ) + " \"" + String.join( ",", stringTuple ) + "\"" );

    }

    try
    {

      for( int i = 0; i < stringTuple.length; ++i )
      {

        values[i] = Float.valueOf( stringTuple[i] );

      }

    }

    catch( final NumberFormatException nfe )
    {

      throw new IOException( "Malformed float tuple element at line " + reader.getLineNumber( ) + nfe.getMessage( ) );

    }

  }


  private void _readIntTuple( final PrimitiveDataReader reader, final int[] values ) throws IOException, IllegalStateException
  {

    final String[] stringTuple = this._readTuple( reader );

    if( values.length != stringTuple.length )
    {

      throw new IOException( "Int tuple length error at line " + reader.getLineNumber( ) + " \"" + String.join( ",", stringTuple ) + "\"" );

    }

    try
    {

      for( int i = 0; i < stringTuple.length; ++i )
      {

        values[i] = Integer.valueOf( stringTuple[i] );

      }

    }

    catch( final NumberFormatException nfe )
    {

      throw new IOException( "Malformed int tuple element at line " + reader.getLineNumber( ) + nfe.getMessage( ) );

    }

  }


  /**
   * Tokens are trimmed and concatenated without separators until one ends with a closing
   * parenthesis. For example, the tokens "(1," and "2,3)" join to "(1,2,3)", the outer parentheses
   * are stripped, and the split yields {"1","2","3"}. A first token without an opening parenthesis
   * throws IllegalStateException, not IOException.
   */
  protected String[] _readTuple( final PrimitiveDataReader reader ) throws IOException, IllegalStateException
  {

    String token = reader.next( ).trim( );

    if( !token.startsWith( "(" ) )
    {

      throw new IllegalStateException( "Expected tuple beginning with ( at line " + reader.getLineNumber( ) );

    }

    final StringBuffer tuple = new StringBuffer( token );

    while( !token.endsWith( ")" ) )
    {

      token = reader.next( ).trim( );

      tuple.append( token );

    }

    String tupleElements = tuple.toString( );

    tupleElements = tupleElements.substring( 1, tupleElements.length( ) - 1 );

    return tupleElements.split( "[(,)]" );

  }

}

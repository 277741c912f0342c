/*
 * Parses the MINC ASCII line-object text layout into a Shape made of polylines. read takes tokens
 * in a fixed order: the identifier, the line width, the vertex table, the line count, a zero
 * marker, one RGBA color, one end offset per line, and then the vertex indices of each line. The
 * vertices of each polyline are copied out of the shared table into one flat array in line order,
 * so a vertex used by two lines is stored twice, and every copied vertex gets the same color.
 * Tokens come from _nextToken, which keeps a tokenizer and a line counter as instance fields that
 * read does not reset.
 */
package edu.ucla.loni.ccb.shapeio.minc.parser;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeComponent;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.attribute.FloatAttribute;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.geometry.IEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shape.geometry.PolylineEdgeSet;
import edu.ucla.loni.ccb.shape.util.IProgressNotifier;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.minc.plugin.MincShapeConversions;

import java.io.IOException;
import java.util.StringTokenizer;

public class MincAsciiLineParser 
{


  /**
   * Shape ID for the Shape header.
   */
  private static final String MINC_LINE_OBJECT_SHAPE_ID = "MincLineObject";
  /**
   * DIM is the number of coordinates per vertex and COLOR_DIM the number of RGBA components in the
   * single color.
   */
  public static final int DIM = 3;
  public static final int COLOR_DIM = 4;
  /**
   * The value that must appear between the line count and the color.
   */
  public static final int PRE_COLOR_NUM = 0;
  public static final String FILE_ERROR = "The given format does not match the Minc Lines format,  ";

  /**
   * Holds the tokens left on the current line between calls, so one text line can carry several
   * values; it stays null until the first token is read.
   */
  private StringTokenizer _tokenizer = null;
  /**
   * When true, each non-blank input line is printed to standard output with its line number.
   */
  private boolean _echoInputLine = false;
  /**
   * Starts at -1 so the first non-blank line read is numbered 0; blank lines are skipped and never
   * counted.
   */
  private int _lineNumber = -1;
  protected  DataReader _dataReader;
  protected  IProgressNotifier _progress;


  /**
   * Reads a Shape object from a data source.
   *
   * @param dataReader Data source from which to read.
   * @return the Shape object read from the data source.
   * @throws java.io.IOException if the data source is missing or does not match the format
   */
  public Shape read( final DataReader dataReader ) throws IOException 
  {

    if( dataReader == null )
    {

      throw new IOException( "Input dataReader must be set." );

    }

    // Progress is reported as 0, 25, 50, 75 and 100 as each stage of parsing ends.
    setProgress( 0 );

    _dataReader = dataReader;

    //
    // The expected layout is:
    //
    //   <identifier>
    //   <line width>
    //   <number of points>
    //   <x> <y> <z>     for each point
    //   <number of lines>
    //   0
    //   <r> <g> <b> <a>
    //   <end offset>    for each line
    //   <point index>   for each point of each line
    //
    _readIdentifierString( );

    final float lineWidth = this._readFloat( );

    final int numVertices = this._readInt( );

    if( numVertices < 1 )
    {

      throw new IOException( "Expected at least one vertex on line " + _lineNumber + ", but header specifies " + numVertices );

    }

    // Stored coordinate-major, as [axis][vertex], which is the layout handed to IrregularPointSet
    // later.
    final float[][] vertexData = new float[DIM][numVertices];

    for( int i = 0; i < numVertices; i++ )
    {

      for( int j = 0; j < DIM; j++ )
      {

        vertexData[j][i] = this._readFloat( );

      }

    }

    setProgress( 25 );

    // A count of zero yields empty start, end and index arrays and a shape with no polyline
    // vertices.
    final int numLines = this._readInt( );

    // Pre color number 0
    final int buffer = _readInt( );

    if( buffer != PRE_COLOR_NUM )
    {

      throw new IOException( "Expected 0 on line 0 before color specification, but found " + buffer );

    }

    // Read the color
    final float[] color = new float[COLOR_DIM];

    for( int i = 0; i < COLOR_DIM; i++ )
    {

      color[i] = this._readFloat( );

    }

    final int[] lengths = new int[numLines];

    final int[] starts = new int[numLines];

    final int[] ends = new int[numLines];

    int sumLength = 0;

    int nextStart = 0;

    // Each offset read is the exclusive end of line i in the flat index list, and the next line
    // starts there. For example, offsets 3 and 5 give starts {0,3}, ends {2,4}, lengths {3,2} and
    // sumLength 5.
    for( int i = 0; i < numLines; i++ )
    {

      starts[i] = nextStart;
      nextStart = _readInt( );
      ends[i] = nextStart - 1;
      lengths[i] = nextStart - starts[i];
      sumLength += lengths[i];

    }

    setProgress( 50 );

    final int[][] indices = new int[numLines][];

    // The number of index tokens read per line comes from the offsets, so the total read equals
    // the last offset.
    for( int i = 0; i < numLines; i++ )
    {

      indices[i] = new int[lengths[i]];

      for( int j = 0; j < lengths[i]; j++ )
      {

        indices[i][j] = _readInt( );

        // Every index must fall in 0 to numVertices-1, since it is used below to look up
        // vertexData.
        if( ( ( indices[i][j] >= numVertices ) || ( indices[i][j] < 0 ) ) )
        {

          throw new IOException( "Expected a valid vertex index on line " + this._lineNumber + " must be non-negative and less than " + numVertices );

        }

      }

    }

    // The copies are laid out in the same order as the offsets, so starts and ends index this flat
    // array directly rather than the original vertex table.
    final float[][] polylineVertexData = new float[DIM][sumLength];

    int seeker = 0;

    for( int i = 0; i < numLines; i++ )
    {

      for( int j = 0; j < lengths[i]; j++ )
      {

        final int originalIndex = indices[i][j];

        for( int k = 0; k < DIM; k++ )
        {

          polylineVertexData[k][seeker] = vertexData[k][originalIndex];

        }

        seeker++;

      }

    }

    setProgress( 75 );

    // The one color read from the header is repeated for every copied vertex; the 4 matches
    // COLOR_DIM.
    final float[][] vertexColorData = new float[sumLength][4];

    for( int i = 0; i < sumLength; i++ )
    {

      for( int j = 0; j < 4; j++ )
      {

        vertexColorData[i][j] = color[j];

      }

    }

    final IPointSet pointSet = new IrregularPointSet( polylineVertexData );

    pointSet.getAttributeSet().addAttribute( new FloatTupleArrayAttribute( "VertexColors", vertexColorData ) );

    // Marks the VertexColors attribute as the point set's color attribute.
    pointSet.setCommonAttributeName( ShapeComponent.COLOR_ATTRIBUTE, "VertexColors" );

    final IEdgeSet edgeSet = new PolylineEdgeSet( pointSet, starts, ends );

    final Shape shape = new ShapeImpl( );

    shape.setEdges( edgeSet );

    shape.setVertices( pointSet );

    // The line width is kept as a single shape-level attribute, not per vertex.
    shape.getAttributeSet( ).addAttribute( new FloatAttribute( "line_width", lineWidth ) );

    FileTypes.setType( shape, FileTypes.MINC_LINES_OBJ );

    shape.setId( MincAsciiLineParser.MINC_LINE_OBJECT_SHAPE_ID );

    setProgress( 100 );

    return shape;

  }


  public void setProgressNotifier( final IProgressNotifier notifier )
  {

    this._progress = notifier;

  }


  public void setProgress( final int progress )
  {

    if( _progress != null )
    {

      this._progress.setProgress( progress );

    }

  }


  /**
   * The first token must be the identifier string. A numeric first token comes back as a Float
   * from _nextToken and is rejected by the else branch.
   */
  private void _readIdentifierString( ) throws IOException
  {

    final Object token = this._nextToken( );

    if( token instanceof String )
    {

      if( !((String) token).equals( MincShapeConversions.ASCII_LINES_OBJECT_FILE_IDENTIFIER ) )
      {

        throw new IOException( MincAsciiLineParser.FILE_ERROR + " identifier " + token + " at line:" + _lineNumber );

      }

    }

    else
    {

      throw new IOException( MincAsciiLineParser.FILE_ERROR + " identifier " + token + " at line:" + _lineNumber );

    }

  }


  /**
   * Integers are parsed as floats and truncated toward zero by the cast, so a token such as 3.7 is
   * read as 3.
   */
  private int _readInt( ) throws IOException
  {

    return (int) this._readFloat( );

  }


  /**
   * Throws IOException with the current line number when the next token is not numeric.
   */
  private float _readFloat( ) throws IOException
  {

    final Object token = this._nextToken( );

    if( token instanceof Float )
    {

      return (float) (Float) token;

    }

    else
    {

      throw new IOException( MincAsciiLineParser.FILE_ERROR + " reading float on line:" + _lineNumber );

    }

  }


  /**
   * Returns a Float when Float.valueOf accepts the word and the raw String otherwise. A new line
   * is pulled only when the current tokenizer is exhausted; whitespace-only lines are skipped by
   * the recursive call before the counter is incremented.
   */
  public Object _nextToken( ) throws IOException
  {

    if( ( _tokenizer == null ) || ( !_tokenizer.hasMoreTokens( ) ) )
    {

      final String currentLine = _dataReader.readLine( );

      if( currentLine.trim( ).equals( "" ) )
      {

        return this._nextToken( );

      }

      _tokenizer = new StringTokenizer( currentLine );

      _lineNumber++;

      if( _echoInputLine )
      {

        System.out.println( _lineNumber + ":" + currentLine + ":" );

      }

    }

    final String word = _tokenizer.nextToken( );

    Object token;
    try
    {

      token = Float.valueOf( word );

    }

    catch( final NumberFormatException n ) { token = word; }

    return token;

  }

}

/*
 * Parses the ASCII MINC lines format into a Shape made of polylines. Input is read as
 * whitespace-separated tokens across line breaks, in this order: identifier, line width, vertex
 * count and coordinates, line count, a zero marker, one RGBA color, per-line end offsets, and then
 * the vertex indices of every line. The indexed vertices of each polyline are copied into a flat
 * vertex array, so the edge set can describe each line by its start and end positions alone. The
 * single color is copied to every flattened vertex. The tokenizer and line counter keep their
 * state between calls, so one instance parses one stream.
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
import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.minc.plugin.MincShapeConversions;

import java.io.IOException;
import java.util.StringTokenizer;

public class MincAsciiLineParser
{

  private static final  String MINC_LINE_OBJECT_SHAPE_ID = "MincLineObject";

  public static final int DIM = 3;
  public static final int COLOR_DIM = 4;

  /**
   * The format requires this value just before the color; the parser rejects any other value.
   */
  public static final int PRE_COLOR_NUM = 0;

  public static final String FILE_ERROR = "The given format does not match the Minc Lines format,  ";
  private StringTokenizer _tokenizer = null;
  private boolean _echoInputLine = false;
  /**
   * Starts at -1 so the first non-blank line read is numbered 0; blank lines are skipped and not
   * counted.
   */
  private int _lineNumber = -1;
  protected DataReader _dataReader;
  protected IProgressNotifier _progress;
  
  /**
   * Reads one whole lines object and reports progress at 0, 25, 50, 75 and 100 when a notifier is
   * set. Throws IOException on a wrong identifier, a non-numeric token, fewer than one vertex, a
   * negative line count, a wrong color marker, a decreasing end offset or an out-of-range vertex
   * index.
   */
  public Shape read(DataReader input) throws IOException
  {
    if (input == null)
    {
      throw new IOException("Input dataReader must be set.");
    }
    setProgress(0);
    _dataReader = input;
    _readIdentifierString();
    
    float lineWidth = _readFloat();
    
    int numVerts = _readInt();
    
    if (numVerts<1)
    {
      throw new IOException("Expected at least one vertex on line " + _lineNumber + ", but header specifies " + numVerts);
    }
    
    // Coordinates are stored dimension-first as vertexData[d][v], filled in x, y, z order for each
    // vertex as the file lists them.
    float[][] vertexData = new float[DIM][numVerts];
    for (int indexV = 0; indexV < numVerts; indexV++)
    {
      for (int indexD = 0; indexD < DIM; indexD++)
      {
        vertexData[indexD][indexV] = _readFloat();
      }
    }
    
    setProgress(25);
    
    int numLines = _readInt();
    if (numLines < 0)
    {
      throw new IOException("Expected a non-negative line count on line " + _lineNumber + ", but found " + numLines);
    }
    
    int buffer = _readInt();
    if (buffer!= PRE_COLOR_NUM)
    {
      throw new IOException("Expected "+PRE_COLOR_NUM+" on line " + PRE_COLOR_NUM + " before color specification, but found " + buffer);
    }
    float[] color = new float[COLOR_DIM];
    for (int indexD = 0; indexD <COLOR_DIM; indexD++)
    {
      color[indexD] = _readFloat();
    }
    int[] lengths = new int[numLines];
    int[] starts = new int[numLines];
    int[] ends = new int[numLines];
    int sumLength=0;
    int nextStart=0;
    for (int indexL = 0; indexL < numLines; indexL++)
    {
      starts[indexL] = nextStart;
      //the value read is the next line's start
      buffer = _readInt();
      if (buffer < nextStart)
      {
        throw new IOException("Expected a line end index of at least " + nextStart + " on line " + _lineNumber + ", but found " + buffer);
      }
      //subtract 1 to get this line's last edge end index
      ends[indexL] = buffer - 1;
      
      //save the lengths
      lengths[indexL] = buffer - starts[indexL]; 
      
      //sum
      sumLength+=lengths[indexL];
      //set the next one
      nextStart = buffer;
    }
    
    setProgress(50);
    
    //the indices stored per shapeLine
    int[][] indices = new int[numLines][];
    // Reads lengths[l] indices for each line in line order, and each index must fall in 0 to
    // numVerts-1.
    for (int indexL = 0; indexL < numLines; indexL++)
    {
      indices[indexL] = new int[lengths[indexL]];
      for (int indexP = 0; indexP < lengths[indexL]; indexP++)
      {
        indices[indexL][indexP] = _readInt();
        if (indices[indexL][indexP] >= numVerts || indices[indexL][indexP]<0)
            throw new IOException("Expected a valid vertex index on line " + _lineNumber + " must be non-negative and less than " + numVerts);
      }
    }
    
    //transfer the indexed data to a new polylineData.
    float[][] polylineVertexData = new float[DIM][sumLength];
    // seeker walks the flat output in the same order the offsets were summed, so the copies for
    // line l sit at positions starts[l] through ends[l].
    int seeker = 0;
    for (int indexL = 0; indexL < numLines; indexL++)
    {
      for (int indexP = 0; indexP < lengths[indexL]; indexP++)
      {
        //the index in the shared vertex array
        buffer = indices[indexL][indexP];
        //transfer the data in each dimension properly
        for (int indexD = 0; indexD < DIM; indexD++)
        {
          polylineVertexData[indexD][seeker] = vertexData[indexD][buffer];
        }
        //move to the next index            
        seeker++;
      }
    }
    setProgress(75);
    
    //replicate the color data
    float[][] vertexColorData = new float[sumLength][COLOR_DIM];
    for (int indexP = 0; indexP <sumLength; indexP++)
    {
      for (int indexC = 0; indexC < COLOR_DIM; indexC++)
      {
        vertexColorData[indexP][indexC] = color[indexC];
      }
    }
    
    IPointSet vertexSet = new IrregularPointSet(polylineVertexData);
    vertexSet.getAttributeSet().addAttribute(new FloatTupleArrayAttribute("VertexColors", vertexColorData));
    // Marks the VertexColors attribute as the color attribute, so consumers that look up color by
    // role find the replicated RGBA values.
    vertexSet.setCommonAttributeName(ShapeComponent.COLOR_ATTRIBUTE, "VertexColors");

    
    // starts and ends index into the flattened vertex set, not into the vertex numbering of the
    // file.
    IEdgeSet edgeSet = new PolylineEdgeSet(vertexSet, starts, ends);
    //connect to vertices
    Shape shape = new ShapeImpl();
    shape.setEdges(edgeSet);
    shape.setVertices(vertexSet);
    //set the line width attribute
    shape.getAttributeSet().addAttribute(new FloatAttribute("line_width", lineWidth));
    FileType.setType(shape, FileType.MINC_LINES_OBJ);
    shape.setId(MINC_LINE_OBJECT_SHAPE_ID);
    setProgress(100);

    return shape;

  }

  public void setProgressNotifier(IProgressNotifier pn)
  {
    _progress = pn;
  }
  
  /**
   * Does nothing when no notifier has been set.
   */
  public void setProgress(int p)
  {
    if (_progress != null)
    {
      _progress.setProgress(p);
    }
  }
  
  /**
   * Requires the first token to be the ASCII lines identifier; a number or any other word fails
   * with the current line number.
   */
  private void _readIdentifierString() throws IOException 
  {
    // reads the minc lines string from the data file
	  Object token = _nextToken();
	  if (token instanceof String) 
	  {
	    if (!((String) token).equals(MincShapeConversions.ASCII_LINES_OBJECT_FILE_IDENTIFIER)) 
	    {
	      throw new IOException(FILE_ERROR + " identifier " + token + " at line:" + _lineNumber);
	    }
	  } 
	  else 
	  {
	    throw new IOException(FILE_ERROR + " identifier " + token + " at line:" + _lineNumber);
	  }
  }
  
  private int _readInt() throws IOException 
  {
	    float fValue = _readFloat();
	    // Ints are parsed as floats and then truncated toward zero, so a token such as 2.9 reads
	    // as 2.
	    return (int) fValue;
  }

  private float _readFloat() throws IOException 
  {
	    float value = 0;
	    Object token = _nextToken();
	    if (token instanceof Float) 
	    {
	      value = ((Float) token).floatValue();
	    } 
	    else 
	    {
	      throw new IOException(FILE_ERROR + " reading float on line:" + _lineNumber);
	    }
	    return value;
  }

  /**
   * Returns the next whitespace-separated token, as a Float when it parses and as a String
   * otherwise. It reads and trims a new input line whenever the current one is used up. Blank
   * lines are skipped by recursion without advancing the line number.
   */
  public Object _nextToken() throws IOException 
  {
	  if (_tokenizer == null || !_tokenizer.hasMoreTokens()) 
	  {
	    String currentLine = _dataReader.readLine().trim();
	    if (currentLine.equals("")) 
	    {
	      return _nextToken();
	    }
	    _tokenizer = new StringTokenizer(currentLine);
	    _lineNumber++;
	    if (_echoInputLine)
	    {
	      System.out.println(_lineNumber + ":" + currentLine + ":");
	    }
	  }
	  String word = _tokenizer.nextToken();
	  Object token;
	  try 
	  {
	    // Float.valueOf also accepts forms such as NaN, Infinity or a trailing f, so these come
	    // back as numbers.
	    token = Float.valueOf(word);
	  } 
	  catch (NumberFormatException n) 
	  {
	    token = word;
	  }

	  return token;
  }
  
}

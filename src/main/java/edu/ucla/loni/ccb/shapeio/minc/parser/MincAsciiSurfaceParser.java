/*
 * Parses the ASCII MINC polygon surface format into a MincSurface. The vertex and face counts,
 * line number, face vertex counts and verbose flag live in the MincSurfaceParser base and carry
 * state between the section readers. readMincSurface reads the sections in file order: identifier,
 * five lighting values, vertex coordinates, per-vertex normals, face count, colors, cumulative
 * face end offsets, and the flat list of vertex indices. Normals and colors go into one per-vertex
 * DataBufferFloat. Faces become indices into a loops array, and each loop entry points at where
 * that face's vertices begin in the edges array. The tokenizer persists across calls, so one
 * instance reads one stream in sequence.
 */
package edu.ucla.loni.ccb.shapeio.minc.parser;

import edu.ucla.loni.ccb.shapeio.ShapeIO;
import edu.ucla.loni.ccb.shapeio.minc.MincSurface;
import edu.ucla.loni.ccb.shapeio.minc.plugin.MincShapeConversions;

import java.awt.image.DataBufferFloat;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

public class MincAsciiSurfaceParser extends MincSurfaceParser
{
   private StringTokenizer _tokenizer = null;
   private boolean _echoInputLine = false;
	
   public MincAsciiSurfaceParser (Object source)
   {
      // The source is wrapped by ShapeIO.getDataReader. The no-argument constructor leaves
      // _dataReader unset, so readMincSurface throws until a reader is assigned.
      _dataReader = ShapeIO.getDataReader (source);
   }
   
   public MincAsciiSurfaceParser()
   {
   }

   /**
    * Calls follow the file's section order, and later steps size their arrays from counts read
    * earlier. The vertex count sizes the normal and color buffer, and the face count sizes faces
    * and face vertex counts, which then drive index reading. Progress ends at 75 here.
    */
   public MincSurface readMincSurface() throws IOException
   {
      if (_dataReader == null)
      {
         throw new IOException ("Minc ascii surfae input source must be set.");
      }

      setProgress (0);
      _surface = new MincSurface();
      // Marks the surface as coming from ASCII input rather than binary.
      _surface.setFromBinary(false);

      _readIdentifierString();
      _readLightingParameters();
      setProgress (10);
      
      _readSurfaceVertices();
      setProgress (20);
      
      // Normals and colors share this one per-vertex buffer, and it is attached to the surface
      // only after every section has been read.
      DataBufferFloat vertexValues
         = new DataBufferFloat (_vertexCount, MincSurface.VERTEX_DATA_ELEMENT_COUNT);
      _readVertexNormals (vertexValues);
      setProgress (30);
      
      // The file places the face count before the color section, so it is read here even though
      // colors do not use it.
      _readFaceCount();
      _readVertexColors (vertexValues);
      setProgress (40);
      
      _readFaceVertexCounts();
      setProgress (50);
      
      _readFaceIndices();
      setProgress (60);
      
      _readFaceOrder();

      _surface.setVertexValues (vertexValues);
      setProgress (75);

      return _surface;
   }
   
   // reads the object identifier string
   private void _readIdentifierString() throws IOException
   {
      Object token = _nextToken();
      if (token instanceof String)
      {
         if (!((String) token).equals (MincShapeConversions.ASCII_OBJECT_FILE_IDENTIFIER))
         {
            throw new IOException (FILE_ERROR + " identifier " + token + " at line:" + _lineNumber);
         }
      }
      else
      {
         throw new IOException (FILE_ERROR + " identifier " + token + " at line:" + _lineNumber);
      }
   }
   
   private void _readLightingParameters() throws IOException
   {
      float value = _readFloat();
      _surface.setAmbience (value);
   
      value = _readFloat();
      _surface.setDiffusion (value);
   
      value = _readFloat();
      _surface.setSpecularity (value);
   
      value = _readFloat();
      _surface.setSpecularityExponent (value);
   
      value = _readFloat();
      _surface.setOpacity (value);     
   }
   
   private void _readSurfaceVertices() throws IOException
   {  
      // Truncated from a float. A negative count throws, and zero yields empty buffers and skips
      // the coordinate loop.
      _vertexCount = (int) _readFloat();
      if (_vertexCount < 0)
      {
         throw new IOException (FILE_ERROR + " negative vertex count " + _vertexCount + " on line:" + _lineNumber);
      }

      // Vertices get their own buffer with the same per-vertex element count, but only the X, Y
      // and Z slots are filled.
      DataBufferFloat surfaceVertices
         = new DataBufferFloat (_vertexCount, MincSurface.VERTEX_DATA_ELEMENT_COUNT);

      for (int index = 0; index < _vertexCount; index++)
      {
         float coordinate = _readFloat();
         surfaceVertices.setElemFloat (MincSurface.X_ELEMENT_NUMBER, index, coordinate);

         coordinate = _readFloat();
         surfaceVertices.setElemFloat (MincSurface.Y_ELEMENT_NUMBER, index, coordinate);

         coordinate = _readFloat();
         surfaceVertices.setElemFloat (MincSurface.Z_ELEMENT_NUMBER, index, coordinate);
      }

      _surface.setVertices (surfaceVertices);
   }

   private void _readVertexNormals (DataBufferFloat vertexValues) throws IOException
   {
      for (int index = 0; index < _vertexCount; index++)
      {
         float coordinate = _readFloat();
         vertexValues.setElemFloat (MincSurface.NORMAL_X_ELEMENT_NUMBER, index, coordinate);

         coordinate = _readFloat();
         vertexValues.setElemFloat (MincSurface.NORMAL_Y_ELEMENT_NUMBER, index, coordinate);

         coordinate = _readFloat();
         vertexValues.setElemFloat (MincSurface.NORMAL_Z_ELEMENT_NUMBER, index, coordinate);
      }
   }

   private void _readFaceCount() throws IOException
   {
      _faceCount = _readInt();
      if (_faceCount < 0)
      {
         throw new IOException (FILE_ERROR + " negative face count " + _faceCount + " on line:" + _lineNumber);
      }
      // Face slots are allocated here and later filled by _readFaceIndices with loop indices.
      int[] faces = new int [ _faceCount ];
      _surface.setFaces (faces);
   }

   /**
    * Selector 0 reads one RGBA color and applies it to every vertex, selector 2 reads one RGBA
    * color per vertex, and any other selector throws. Either accepted form gives the same buffer
    * layout.
    */
   private void _readVertexColors (DataBufferFloat vertexValues) throws IOException
   {
      int anInt = _readInt();
      float red = 0;
      float blue = 0;
      float green = 0;
      float alpha =0;
      
      int index;

      // 0: one color for the whole surface
      if (anInt == 0)
      {
         red = _readFloat();
         green = _readFloat();
         blue = _readFloat();
         alpha = _readFloat();
         
         if (_verbose)
         {
            System.out.println ("Reading face color:[" + red + "," + green + ","
               + blue + "," + alpha + "," + "]");
         }
         for (index= 0; index < _vertexCount; index++)
         {
            vertexValues.setElemFloat (MincSurface.RED_ELEMENT_NUMBER, index, red);
            vertexValues.setElemFloat (MincSurface.GREEN_ELEMENT_NUMBER, index, green);
            vertexValues.setElemFloat (MincSurface.BLUE_ELEMENT_NUMBER, index, blue);
            vertexValues.setElemFloat (MincSurface.ALPHA_ELEMENT_NUMBER, index, alpha);
         }
      }
      // 2: one color per vertex
      else if (anInt == 2)
      {
         if (_verbose)
         {
            System.out.println ("Reading " + _vertexCount + " vertex colors..");
         }

         for (index = 0; index < _vertexCount; index++)
         {
            red = _readFloat();
            green = _readFloat();
            blue = _readFloat();
            alpha = _readFloat();
            vertexValues.setElemFloat (MincSurface.RED_ELEMENT_NUMBER, index, red);
            vertexValues.setElemFloat (MincSurface.GREEN_ELEMENT_NUMBER, index, green);
            vertexValues.setElemFloat (MincSurface.BLUE_ELEMENT_NUMBER, index, blue);
            vertexValues.setElemFloat (MincSurface.ALPHA_ELEMENT_NUMBER, index, alpha);
        
            }
      }
      else
      {
         throw new IOException (FILE_ERROR + "reading color selector (" + anInt + ") on line:"
            + _lineNumber);
      }
   }
   
   /**
    * Does nothing and consumes no tokens, so the ASCII surface carries no face ordering data.
    */
   private void _readFaceOrder() throws IOException
   {
	   // This file doesn't specify any facial ordering information.
   }

   /**
    * Appends one face's vertex indices to edges and records in loops where they begin, returning
    * the new loop's position. Example: with 3 entries already in edges and 1 in loops, a triangle
    * 4 5 6 grows edges to 6 entries, appends 3 to loops, and returns 1.
    */
   private int _createLoopIndex (int faceVCount, int[] faceVIndices, Vector loops, Vector edges)
      throws IOException
   {
      int vert = 0;
      int loop = 0;
      int vidx = edges.size();

      for (vert = 0; vert < faceVCount; vert++)
      {
         edges.addElement (Integer.valueOf (faceVIndices[ vert ]));
      }

      loop = loops.size();
      loops.addElement (Integer.valueOf (vidx));

      return loop;
   }

   /**
    * Reads each face's vertex indices and builds the loops and edges arrays. faces[i] receives
    * face i's loop index, which equals i because exactly one loop is added per face.
    */
   private void _readFaceIndices() throws IOException
   {
      int index;
      int maxFaceVertices = 0;
      for (index = 0; index < _faceCount; index++)
      {
         if (_faceVertexCounts[index] > maxFaceVertices)
         {
            maxFaceVertices = _faceVertexCounts[index];
         }
      }
      // One scratch array sized to the largest face is reused. Each face overwrites only its first
      // count entries, which _createLoopIndex copies out before the next face is read.
      int[] faceVertexIndices = new int[maxFaceVertices];
      Vector loops = new Vector();
      Vector edges = new Vector();
      int[] intArray = null;
      int[] faces = _surface.getFaces();

      for (index = 0; index < _faceCount; index++)
      {
         int vert = 0;
         int verticesInCurrentFace = _faceVertexCounts[index];

         for (vert = 0; vert < verticesInCurrentFace; vert++)
         {
            faceVertexIndices[vert] = _readInt();
         }

         int loopIndex = _createLoopIndex (verticesInCurrentFace, faceVertexIndices, loops, edges);
         faces[index] = loopIndex;
      }

      intArray = new int[loops.size()];
      for (index = 0; index < loops.size(); index++)
      {
         intArray[index] = ((Integer) loops.elementAt(index)).intValue();
      }
      _surface.setLoops(intArray);

      intArray = new int[edges.size()];
      for (index = 0; index < edges.size(); index++)
      {
         intArray[index] = ((Integer) edges.elementAt(index)).intValue();
      }
      _surface.setEdges(intArray);
   }

   /**
    * Turns cumulative end offsets into per-face vertex counts. Example: offsets 3, 7, 10 give
    * counts 3, 4, 3. A decreasing offset throws, and a repeated offset gives a face with zero
    * vertices.
    */
   private void _readFaceVertexCounts() throws IOException
   {
      int priorVertexIndex = 0;
      int currentVertexIndex = 0;

      _faceVertexCounts = new int [ _faceCount ];

      for (int index= 0; index < _faceCount; index++)
      {
         currentVertexIndex = _readInt();

         int vertexCount = currentVertexIndex - priorVertexIndex;
         if (vertexCount < 0)
         {
            throw new IOException (FILE_ERROR + " face end index " + currentVertexIndex
               + " is less than " + priorVertexIndex + " on line:" + _lineNumber);
         }
         _faceVertexCounts[ index ] = vertexCount;

         priorVertexIndex = currentVertexIndex;
      }
   }
   
   private int _readInt() throws IOException
   {
      int value = 0;
      float fValue = _readFloat();
      // The cast truncates toward zero, so 4.8 becomes 4 and -0.5 becomes 0.
      value = (int) fValue;
      return value;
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
         throw new IOException (FILE_ERROR + " reading float on line:" + _lineNumber);
      }
      return value;
   }

   /**
    * Returns the next token as a Float when numeric and as a String otherwise, reading further
    * trimmed lines as needed. End of input throws IOException with the last line number, and blank
    * lines are skipped without being counted.
    */
   public Object _nextToken() throws IOException
   {
      if (_tokenizer == null || !_tokenizer.hasMoreTokens())
      {
         String currentLine = _dataReader.readLine();
         if (currentLine == null)
         {
            throw new IOException (FILE_ERROR + " unexpected end of file after line:" + _lineNumber);
         }
         currentLine = currentLine.trim();
         if (currentLine.equals(""))
         {
            return _nextToken();
         }
         _tokenizer = new StringTokenizer (currentLine);
         _lineNumber++;
         if (_echoInputLine)
         {
            System.out.println (_lineNumber + ":" + currentLine + ":");
         }
      }
      String word = _tokenizer.nextToken();
      Object token;
      try
      {
         token = Float.valueOf (word);
      }
      catch (NumberFormatException n)
      {
         token = word;
      }

      return token;
   }
   
   public void setVerbose (boolean enabled)
   {
      _verbose = enabled;
   }
}

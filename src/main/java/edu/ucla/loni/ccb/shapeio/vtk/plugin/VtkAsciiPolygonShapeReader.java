/*
 * Reads a legacy VTK polygon-data file into a Shape: the header is parsed first, then a loop
 * dispatches on the first word of each clause line until the input runs out. A POINTS clause must
 * come before any TRIANGLE_STRIPS or POLYGONS clause, because the face readers are handed the
 * point set read so far. Point data attributes collect in an AttributeSet that is attached to the
 * points after the loop. The finished shape is cached in _VtkShape, so getShape parses only once.
 * The header format keyword selects ASCII or big-endian binary reading and decides how the shape
 * is tagged.
 */
package edu.ucla.loni.ccb.shapeio.vtk.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.FloatArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.data.util.DataStreamType;
import edu.ucla.loni.ccb.shape.data.util.PrimitiveDataReader;
import edu.ucla.loni.ccb.shape.geometry.CoordinateDimensionArray;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.EOFException;
import java.io.IOException;

public class VtkAsciiPolygonShapeReader extends VtkShapeReader {

  /**
   * The superclass is built first; any provider other than VtkAsciiPolygonShapeReaderSpi is then
   * rejected.
   */
  public VtkAsciiPolygonShapeReader(ShapeReaderSpi originatingProvider) {
    super(originatingProvider);

    if (!(originatingProvider instanceof VtkAsciiPolygonShapeReaderSpi)) {
      String msg = "Originating provider must be a VtkAsciiPolygonShapeReaderSpi.";
      throw new IllegalArgumentException(msg);
    }
  }

  @Override
  public Shape getShape() throws IOException {
    // A parse that throws leaves the cache null, so a later call parses again.
    if (_VtkShape == null) {
      _readShape();
    }
    return _VtkShape;
  }

  @Override
  public boolean isAscii() {
    return true;
  }

  private void _readShape() throws IOException {
    // Progress follows clause order, not a fixed order: a file with POINTS, then POLYGONS, then
    // POINT_DATA reports 0, 20, 50, 75 and finally 100.
    setProgress(0);
    
    //Create a primitive data reader over the underlying data reader
    PrimitiveDataReader rdr = new PrimitiveDataReader(_dataReader, DataStreamType.ASCII);
    
    VtkHeader header = VtkCommon.readVtkHeader(rdr);
    
    //Read Shape data.  Start by determining if the file is ASCII or BINARY.
    if(!header.getFormat().equals("ASCII"))
    {
      // The header itself was already read as ASCII; only the data after it switches to big-endian
      // binary.
      if(!header.getFormat().equals("BINARY"))
        throw new IllegalArgumentException("Invalid VTK header keyword \"" + header.getFormat()  + "\"");
      //BINARY format is read with big endian byte ordering
      rdr.setStreamType(DataStreamType.BIG_ENDIAN_BINARY);
    }
    
    boolean done = false;
    IPointSet points = null;
    AttributeSet vertexAttributes = new AttributeSet();
    IFaceSet faces = null;
    // This is kept across iterations so that SCALARS or NORMALS clauses following the first
    // attribute reuse the count from the POINT_DATA line; without an earlier POINT_DATA it stays
    // 0.
    int numPointData = 0;
    String clauseDefinition = rdr.readLine();
    rdr.clearTokens();
    
    try {
    
    while(!done)
    {
      // For example, "POINTS  8 float" splits into POINTS, 8 and float; a line with a leading
      // space gives an empty first token and lands in the unsupported branch.
      String[] clauseTokens = clauseDefinition.split(" +"); //There may be n spaces separating tokens.
      String clauseType = clauseTokens[0];

      if (clauseType.equals("POINTS")) {
        int numElements = Integer.parseInt(clauseTokens[1]);
        points = _readPoints(rdr, numElements, clauseTokens[2]);
        setProgress(20);
      }
      else if(clauseType.equals("POLYDATA")) {
        //nothing to read for this clause
      }
      else if(clauseType.equals("POINT_DATA")) {
        numPointData = Integer.parseInt(clauseTokens[1]);
        // The POINT_DATA line carries only the count, so the line after it, such as a SCALARS or
        // NORMALS line, is read here as the first attribute's definition.
        vertexAttributes.addAttribute(_readPointData(rdr, numPointData, rdr.readLine()));
        setProgress(75);
      }
      else if(clauseType.equals("SCALARS") || clauseType.equals("NORMALS")) {
        //a further attribute of the POINT_DATA clause
        vertexAttributes.addAttribute(_readPointData(rdr, numPointData, clauseDefinition));
      }
      else if(clauseType.equals("TRIANGLE_STRIPS")) {
        // Points may still be null here if the POINTS clause has not appeared yet.
        VtkAsciiTriangleStripReader faceReader = new VtkAsciiTriangleStripReader(rdr, points);
        
        int numElements = Integer.parseInt(clauseTokens[1]);
        int clauseSize =Integer.parseInt(clauseTokens[2]);
        faces = faceReader.readCGAL(numElements, clauseSize);
        setProgress(50);
      }
     else if(clauseType.equals("POLYGONS")) {
       int numElements = Integer.parseInt(clauseTokens[1]);
       int clauseSize =Integer.parseInt(clauseTokens[2]);
       VtkAsciiPolygonsReader faceReader = new VtkAsciiPolygonsReader(rdr, points);
       faces = faceReader.read(numElements, clauseSize);
       setProgress(50);
      }
     else {
       throw new IOException("Unsupported clause : \"" + clauseType + "\" in VTK file, on "
           + " line # " + rdr.getLineNumber());
     }

     // A NullPointerException while taking the next clause line is treated as end of input: the
     // loop stops after printing the position.
     try {
        clauseDefinition = rdr.readLine();
        rdr.clearTokens();
      }
      catch(NullPointerException npe)
      {
        done=true;
        System.out.println(npe.getLocalizedMessage() + " line: " + rdr.getLineNumber() + " line=" + rdr.currentLine());
      }
    }
    }
    catch(EOFException eof)
    {
      // End of file at any point, even inside a clause, ends parsing and keeps whatever was read;
      // the check below decides whether that is enough.
      done=true;
    }

    // Point data is optional, but both points and faces must have been read.
    if (points == null || faces == null) {
      throw new IllegalArgumentException("The VTK file does not contain components needed to create a shape");
    }
    points.setAttributeSet(vertexAttributes);
    
    Shape shape = new ShapeImpl();
    shape.setVertices(points);
    shape.setEdges(faces.getEdges());
    shape.setFaces(faces);
    
    // The stream type was set once from the header keyword, so it chooses both the file type tag
    // and the id.
    if(rdr.getStreamType().equals(DataStreamType.ASCII))
    {
      FileTypes.setType(shape, FileTypes.VTK_ASCII_POLYGON);
      shape.setId("VTK Ascii Polygon");
    }
    else
    {
      FileTypes.setType(shape, FileTypes.VTK_BIG_ENDIAN_BINARY_POLYGON);
      shape.setId("VTK BigEndian Binary Polygon");
    }
    
    
    _VtkShape = shape;
    setProgress(100);
  }
  
  /**
   * Coordinates are read in point order, three floats per point: x, y, then z, so two points
   * consume six floats.
   */
  public IPointSet _readPoints(PrimitiveDataReader reader, int numPoints, String dataSize) throws IOException
  {
    if(!dataSize.equals("float"))
    {
     throw new IllegalArgumentException("Vtk Ascii Polygon reader does not read points of "
         + "type :" +  dataSize);
    }
    
    // A negative count is rejected before the coordinate array is allocated.
    if (numPoints < 0) {
      throw new IOException("Invalid number of points " + numPoints
          + " in VTK file at line # " + reader.getLineNumber());
    }

    int dimension = 3;
    CoordinateDimensionArray coords = null;
    try {
      coords = new CoordinateDimensionArray(dimension, numPoints);
      for(int index=0; index < numPoints; index++) {
        for (int dim=0; dim<dimension; dim++) {
          coords.setCoordinate(dim, index, reader.readFloat());
        }
      }
      
    }
    catch(NumberFormatException nfe)
    {
      // Parse failures are rethrown as IOException, carrying the current line number and text.
      throw new IOException("Cannot parse number from VTK file at line # " + reader.getLineNumber() + " line text=\"" + reader.currentLine() + "\"");
    }
    
    return new IrregularPointSet(coords);
  }
  
  /**
   * Dispatches on the first token of the definition line; the second token is the attribute name.
   */
  private IAttribute _readPointData(PrimitiveDataReader reader, int numElements, String pointDataTypeDefinition) throws IOException {
   
     reader.clearTokens();
     
     String[] pointDataDefinitionTokens = pointDataTypeDefinition.split(" +");
     
     IAttribute pointData = null;
     
     if(pointDataDefinitionTokens[0].equals("NORMALS")) {
       // A line such as "NORMALS n float" gives the name n and the type float.
       pointData = _readNormals(reader, numElements, pointDataDefinitionTokens[1], pointDataDefinitionTokens[2]);
     }
     else if(pointDataDefinitionTokens[0].equals("SCALARS")) {
       // Only the name is passed on; any later tokens on the SCALARS line are not read.
       pointData = _readScalars(reader, numElements, pointDataDefinitionTokens[1]);
     }
     else {
       throw new IOException("Unsupported point data : \"" + pointDataDefinitionTokens[0] + "\" in VTK file, on "
           + " line # " + reader.getLineNumber());
     }
  
    return pointData;
  }
  
  private IAttribute _readScalars(PrimitiveDataReader reader, int numElements, String dataName) throws IOException {
    //the LOOKUP_TABLE line comes before the values
    reader.readLine();
    reader.clearTokens();
    float[] scalars = new float[numElements];
    for(int i=0; i < numElements; i++) {
      // One float is read per vertex.
      scalars[i] = reader.readFloat();
    }
    return new FloatArrayAttribute(dataName, scalars);
  }
  
  private IAttribute _readNormals(PrimitiveDataReader reader, int numElements, String dataName, String dataType) throws IOException{
    if(!dataType.equals("float"))
      throw new IllegalArgumentException("VtkPolygonShapeReader does not read normals of data type: " + dataType);
    
    if (numElements < 0) {
      throw new IOException("Invalid number of normals " + numElements
          + " in VTK file at line # " + reader.getLineNumber());
    }

    int numDims = 3;
    // Each of the numElements vertices gets a three-component normal.
    float[][] normals = new float[numElements][numDims];
    for(int i=0; i < numElements; i++) {
      for (int dim=0; dim<numDims; dim++) {
        normals[i][dim] = reader.readFloat();
      }
    }
    
    // The attribute is always named "NORMALS"; the dataName parameter is not used.
    return new FloatTupleArrayAttribute( "NORMALS", normals);
  }
}

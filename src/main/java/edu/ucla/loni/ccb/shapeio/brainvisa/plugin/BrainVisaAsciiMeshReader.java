/*
 * Parses a BrainVisa ASCII mesh. The file holds a header, read by BrainVisaCommon, and then one
 * block per time step: a time step number, vertex tuples, optional normal tuples, an integer, and
 * polygon index tuples. Each tuple is a parenthesised, comma-separated group that _readTuple
 * gathers and that is then parsed as floats or ints, with length and range checks that raise
 * IOException naming the line. Each block becomes a ShapeImpl. Blocks after the first are attached
 * as children of the first, which is the shape returned. A polygon dimension of 2 yields a
 * polyline edge set; any other dimension yields a CGAL face set whose edges are also set on the
 * shape.
 */
package edu.ucla.loni.ccb.shapeio.brainvisa.plugin;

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
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
   Reads Shape data in BrainVisa ASCII mesh format.
 */
public class BrainVisaAsciiMeshReader
    extends BrainVisaMeshReader
{
    /**
     * Construct a BrainVisaAsciiMeshReader for the given originating provider.
     * @param originatingProvider
     */
    public BrainVisaAsciiMeshReader (ShapeReaderSpi originatingProvider)
    {
	super (originatingProvider);
	// The constructor accepts only the ASCII SPI, so this reader is never paired with another
	// provider.
	if (!(originatingProvider instanceof BrainVisaAsciiMeshReaderSpi)) {
	    String msg = "Originating provider must be a BrainVisaAsciiMeshReaderSpi.";
	    throw new IllegalArgumentException (msg);
	}
    }
    
    public boolean isAscii ()
    {
	return true;
    }

    /**
     * Get the number shapes in this input.
     * @return the number of shapes available from this reader
     */
    public int getNumberOfShapes (boolean allowSearch) throws IOException
    {
	// Always 1, whatever allowSearch is, because every time step is returned inside the single
	// shape built by getShape.
	return 1;
    }
    // Reads the header and then one mesh per time step.
    // @return the mesh of the first time step
    public Shape getShape () throws IOException
    {
	verifyInput ();
	setProgress (0);
	// The header must be read first; its mode tells PrimitiveDataReader how to parse the
	// primitives that follow.
	BrainVisaMeshHeader header = BrainVisaCommon.readHeader (_dataReader);
	PrimitiveDataReader reader =
	    new PrimitiveDataReader (_dataReader, header.getMode ());
	// Each time step holds one complete mesh block, so this count sets how many times _readMesh is
	// called.
	int numMeshes = header.getNumTimeSteps ();
	if (numMeshes < 0) {
	    throw new IOException ("Invalid number of time steps: " + numMeshes);
	}
	List<Shape> timeStepMeshes = new ArrayList<Shape> ();
	for (int timeStep = 0; timeStep < numMeshes; timeStep++) {
	    timeStepMeshes.add 
		(_readMesh (reader, header.getPolygonDimension ()));
	}
	// The additional meshes in time will be stored as children of 
	// the first time step mesh
	if (numMeshes > 1) {
	    // For example, with 3 time steps, the meshes for steps 1 and 2 become children of the step
	    // 0 mesh, in file order.
	    for (int timeStep = 1; timeStep < numMeshes; timeStep++) {
		timeStepMeshes.get (0).addChild (timeStepMeshes.get (timeStep));
	    }
	}
	setProgress (100);
	return timeStepMeshes.get (0);
    }  
    private Shape _readMesh (PrimitiveDataReader reader,
			     int polygonDimension) throws IOException
    {
	// Each mesh block starts with its own time step integer, which is stored on the shape.
	int timeStep = reader.readInt ();
	Shape shape = new ShapeImpl ();
	setTimeStep (shape, timeStep);
	IPointSet points = _readVertices (reader);
	shape.setVertices (points);
	// The normals must be read after the vertices, because their count is compared with
	// points.size().
	IAttribute normals = _readNormals (reader, points.size ());
	// Some Brain Visa files do not have normals.
	if (normals != null) {
	    points.getAttributeSet ().addAttribute (normals);
	    points.setCommonAttributeName (ShapeComponent.NORMAL_ATTRIBUTE,
					   "VertexNormals");
	}
	// Reading this integer moves the stream past it, so _readVertexConnections next reads the
	// polygon count.
	int numIndexFaceSets = reader.readInt ();
	// A dimension of 2 means each tuple is a pair of vertex indices, stored as line segments
	// rather than faces.
	if (polygonDimension == 2) {
	    IContourEdgeSet ic = _readContour (reader, points, polygonDimension);
	    shape.setEdges (ic);
	} else {
	    CGALFaceSet faces = _readFaces (reader, points, polygonDimension);
	    shape.setEdges (faces.getEdges ());
	    shape.setFaces (faces);
	}
	FileTypes.setType (shape, FileTypes.BRAIN_VISA_ASCII_MESH);
	shape.setId (FileTypes.BRAIN_VISA_ASCII_MESH);
	return shape;
    }

    private int[][] _readVertexConnections (PrimitiveDataReader reader,
					    IPointSet points,
					    int verticesPerConnection)
	throws IOException
    {
	// The count is followed by that many tuples. Each tuple must hold exactly
	// verticesPerConnection ints, each in [0, number of points). For example, with 4 points, the
	// tuple (1,4) is rejected because 4 is out of range.
	int numConnections = reader.readInt ();
	if (numConnections < 0) {
	    throw new IOException ("Invalid face count " + numConnections +
				   " at line " + reader.getLineNumber ());
	}
	if (verticesPerConnection < 0) {
	    throw new IOException ("Invalid polygon dimension " +
				   verticesPerConnection);
	}
	int numPoints = points.size ();
	List<int[]> connections = new ArrayList<int[]> ();
	for (int index = 0; index < numConnections; index++) {
	    int[] indices = new int[verticesPerConnection];
	    _readFace (reader, indices);
	    for (int vtx = 0; vtx < indices.length; vtx++) {
		if ((indices[vtx] < 0) || (indices[vtx] >= numPoints)) {
		    throw new IOException ("Vertex index " + indices[vtx] +
					   " out of range at line " +
					   reader.getLineNumber ());
		}
	    }
	    connections.add (indices);
	}
	return connections.toArray (new int[connections.size ()][]);
    }

    private CGALFaceSet _readFaces (PrimitiveDataReader reader,
				    IPointSet points,
				    int verticesPerFace)
	throws IOException
    {
	int[][] faceIndices = _readVertexConnections (reader, 
						      points, 
						      verticesPerFace);
	return new CGALFaceSet (points, faceIndices);
    }
 
    private IContourEdgeSet _readContour (PrimitiveDataReader reader,
					  IPointSet points,
					  int polygonsPerFace)
	throws IOException
   {
	int[][] faceIndices = _readVertexConnections (reader, 
						      points, 
						      polygonsPerFace);
	int[] starts = new int[faceIndices.length];
	int[] ends =  new int[faceIndices.length];
	// Each pair tuple gives one segment, for example (2,5) gives start 2 and end 5.
	for (int index = 0; index < starts.length; index++) {
	    starts[index] = faceIndices[index][0];
	    ends[index] = faceIndices[index][1];
	}
	return new PolylineEdgeSet (points, starts, ends);
    }

    private IAttribute _readNormals (PrimitiveDataReader reader, 
				    int numVertices) throws IOException
    {
	int numNormals = reader.readInt ();
	int normalDims = 3;
	// When the normal count differs from the vertex count, no normal tuples are read, and the null
	// return tells _readMesh to attach no normals.
	if (numNormals != numVertices)
	    return null;
	// Every normal is a 3-float tuple, parsed the same way as a vertex.
	float[][] vertexNormals = new float[numNormals][normalDims];
	for (int index = 0; index < numNormals; index++) {
	    _readVertex (reader, vertexNormals[index]);
	}
	FloatTupleArrayAttribute vertexNormalAttribute =
	    new FloatTupleArrayAttribute ("VertexNormals",
					  vertexNormals);
	return vertexNormalAttribute;
    }
    private IPointSet _readVertices (PrimitiveDataReader reader)
	throws IOException
    {
	int numVertices = reader.readInt ();
	int numDims = 3;
	if (numVertices < 0) {
	    throw new IOException ("Invalid vertex count " + numVertices +
				   " at line " + reader.getLineNumber ());
	}
	// All tuples are collected first, because CoordinateDimensionArray is sized up front from
	// numVertices.
	List<float[]> vertices = new ArrayList<float[]> ();
	for (int i = 0; i < numVertices; i++) {
	    float[] coords = new float[numDims];
	    _readVertex (reader, coords);
	    vertices.add (coords);
	}
	CoordinateDimensionArray coord = 
	    new CoordinateDimensionArray (numDims, numVertices);
	// This copies point-major tuples into the array's (dimension, index) layout. For example,
	// vertex 1 = (4,5,6) sets (0,1)=4, (1,1)=5 and (2,1)=6.
	for (int i = 0; i < numVertices; i++) {
	    float[] coords = vertices.get (i);
	    for (int dim = 0; dim < numDims; dim++) {
		coord.setCoordinate (dim, i, coords[dim]);
	    }
	    
	}
	return new IrregularPointSet (coord);       
    }
    
    private void _readVertex (PrimitiveDataReader reader,
			      float[] coords)
	throws IOException, IllegalStateException
    {
	_readFloatTuple (reader, coords);
    }
    
    private void _readFace (PrimitiveDataReader reader, int[] indices)
	throws IOException, IllegalStateException
    {
	_readIntTuple (reader, indices);
    }

    private void _readFloatTuple (PrimitiveDataReader reader,
				  float[] values)
	throws IOException, IllegalStateException
    {
	String[] stringTuple = _readTuple (reader);
	// The tuple must have exactly the expected length, so a 2-element vertex such as (1.0,2.0)
	// fails here instead of leaving a stale third value.
	if (values.length != stringTuple.length) {
	    throw new IOException ("Float tuple length error at line " + 
				   reader.getLineNumber () + 
				   " \"" + Arrays.toString (stringTuple) + "\"");
	} 
	try {
	    for (int i = 0; i < stringTuple.length; i++) {
		values[i] = Float.valueOf (stringTuple[i]);
	    }
	} catch (NumberFormatException nfe) {
	    throw new IOException ("Malformed float tuple element at line " +
				   reader.getLineNumber () + nfe.getMessage ());
	}
    }
    private void _readIntTuple (PrimitiveDataReader reader,
				int[] values)
	throws IOException, IllegalStateException
    {
	String[] stringTuple = _readTuple (reader);
	// The length must match verticesPerConnection exactly, for example 3 ints for a triangle.
	if (values.length != stringTuple.length) {
	    throw new IOException ("Int tuple length error at line " + 
				   reader.getLineNumber () + 
				   " \"" + Arrays.toString (stringTuple) + "\"");
	} 
	try {
	    for (int i = 0; i < stringTuple.length; i++) {
		values[i] = Integer.valueOf (stringTuple[i]);
	    }
	} catch (NumberFormatException nfe) {
	    throw new IOException ("Malformed int tuple element at line " +
				   reader.getLineNumber () + nfe.getMessage ());
	}
    }
    // Returned String is the target of a valueOf in the parse routines
    protected String[] _readTuple (PrimitiveDataReader reader)
	throws IOException, IllegalStateException
    {
	// A tuple may span several whitespace-separated tokens. Tokens are trimmed and concatenated
	// until one ends with ')'.
	String token = reader.next ().trim ();
	if (!token.startsWith ("(")) {
	    throw new IllegalStateException ("Expected tuple beginning with ( at line " +
					     reader.getLineNumber ());
	}
	StringBuffer tuple = new StringBuffer (token);
	while (!token.endsWith (")")) {
	    token = reader.next ().trim ();
	    tuple.append (token);
	}
	// tuple is now the entire tuple.
	String tupleElements = tuple.toString ();
	// strip off the initial and trailing parens
	tupleElements = tupleElements.substring (1,tupleElements.length () - 1);
	// For example, the tokens "(1.0," "2.0," "3.0)" join to "(1.0,2.0,3.0)", lose their outer
	// parentheses, and split on '(', ',' and ')' into "1.0", "2.0" and "3.0".
	return tupleElements.split ("[(,)]");
    }

} // end class BrainVisaAsciiMeshReader

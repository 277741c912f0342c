/*
 * Decodes a binary MINC surface object from a DataReader into a MincSurface, then into a Shape.
 * readMincSurface runs private readers that consume the stream in file order: identifier byte,
 * lighting values, vertex positions, normals, face count, colors, cumulative face ends and face
 * vertex indices. The readers share state through the inherited _surface, _vertexCount, _faceCount
 * and _faceVertexCounts fields, so each step relies on counts set by earlier ones and the order
 * cannot change.
 */
package edu.ucla.loni.ccb.shapeio.minc.parser;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shapeio.ShapeIO;
import edu.ucla.loni.ccb.shapeio.minc.MincSurface;
import edu.ucla.loni.ccb.shapeio.minc.plugin.MincShapeConversions;

import java.awt.image.DataBufferFloat;
import java.io.IOException;
import java.util.Vector;

public class MincBinarySurfaceParser extends MincSurfaceParser {

    /**
     * Gets the reader for the given input from ShapeIO; the no-argument constructor leaves
     * _dataReader null, so readMincSurface throws until a reader is supplied.
     */
    public MincBinarySurfaceParser(Object input) {
	_dataReader = ShapeIO.getDataReader(input);
    }

    public MincBinarySurfaceParser() {}

    /**
     * Parses the stream and converts it with MincShapeConversions.toShape, reporting a geometry
     * conversion failure as an IOException; progress reaches 100 only after the conversion
     * succeeds.
     */
    public Shape read() throws IOException {
	Shape mincShape = null;
	try {
	    MincSurface mincSurface = readMincSurface();
	    mincShape = MincShapeConversions.toShape(mincSurface);
	} catch (InappropriateGeometryException ige) {
	    throw 
		new IOException("Unable to translate Minc binary surface OBJ from input into a Shape."
		    + ige.getMessage());
	}
	setProgress(100);
	return mincShape;
    }

    /**
     * Same flow as read, but converts with toIrregularFaceSetShape instead.
     */
    public Shape readIrregularFaceSetShape() throws IOException {
	Shape mincShape = null;
	try {
	    MincSurface mincSurface = readMincSurface();
	    mincShape = MincShapeConversions.toIrregularFaceSetShape(mincSurface);
	} catch (InappropriateGeometryException ige) {
	    throw 
		new IOException("Unable to translate Minc OBJ from input into a Shape."
		    + ige.getMessage());
	}
	setProgress(100);
	return mincShape;
    }

    public MincSurface readMincSurface() throws IOException {
        if (_dataReader == null) {
	    throw new IOException("Input data source must be set.");
	}
	setProgress(0);
	// A fresh surface is created on each call, so every parse starts from empty state.
	_surface = new MincSurface();
	_surface.setFromBinary(true);
	_readIdentifierString();
	_readLightingParameters();
	setProgress(10);
	_readSurfaceVertices();
	setProgress(20);

	// read vertex colors, but store until after faces are generated.
	DataBufferFloat vertexValues = new DataBufferFloat(_vertexCount, 
	    MincSurface.VERTEX_DATA_ELEMENT_COUNT);
	// Normals and colors share one buffer with a bank per component; in the stream, normals come
	// before the face count and colors come after it.
	_readVertexNormals(vertexValues);
	setProgress(30);
	_readFaceCount();
	_readVertexColors(vertexValues);
	setProgress(40);
	_readFaceVertexCounts();
	_readFaceIndices();
	setProgress(50);
	_readFaceOrder();
	setProgress(60);
	// Attached only here, after the face data, so the surface receives normals and colors
	// together.
	_surface.setVertexValues(vertexValues);
	setProgress(75);
	return _surface;
    }

    private void _readIdentifierString() throws IOException {
	// The identifier is a single byte, compared as a String decoded with the platform default
	// charset.
	byte[] bytes = new byte[1];
	_dataReader.read(bytes);
	String typeId = new String(bytes);
	if (!typeId.equals(MincShapeConversions.BINARY_OBJECT_FILE_IDENTIFIER)) {
	    throw new IOException(FILE_ERROR + " identifier " + typeId + " at line:" + _lineNumber);
	}
    }

    /**
     * Five consecutive floats in fixed order: ambience, diffusion, specularity, specularity
     * exponent, opacity.
     */
    private void _readLightingParameters() throws IOException {
	float value = _dataReader.readFloat();
	_surface.setAmbience(value);
	value = _dataReader.readFloat();
	_surface.setDiffusion(value);
	value = _dataReader.readFloat();
	_surface.setSpecularity(value);
	value = _dataReader.readFloat();
	_surface.setSpecularityExponent(value);
	value = _dataReader.readFloat();
	_surface.setOpacity(value);
    }

    private void _readSurfaceVertices() throws IOException {
	_vertexCount = _dataReader.readInt();
	// A negative count is rejected before the buffer is allocated, and the message names reversed
	// byte order as a possible cause.
	if (_vertexCount < 0) {
	    throw new IOException("Invalid number of vertices (" + 
				  _vertexCount + 
				  ") read from minc binary surface. " +
				  "Possibly the byte order of your file is reversed.");
	}
	// One bank per component, each holding _vertexCount entries, so the x, y and z of vertex i sit
	// at index i of the X, Y and Z banks.
	DataBufferFloat surfaceVertices = new DataBufferFloat(_vertexCount, 
	    MincSurface.VERTEX_DATA_ELEMENT_COUNT);
	float coordinate;
	for (int index=0; index < _vertexCount; index++) {
	    coordinate = _dataReader.readFloat();
	    surfaceVertices.setElemFloat(MincSurface.X_ELEMENT_NUMBER, index, coordinate);
	    coordinate = _dataReader.readFloat();
	    surfaceVertices.setElemFloat(MincSurface.Y_ELEMENT_NUMBER, index, coordinate);
	    coordinate = _dataReader.readFloat();
	    surfaceVertices.setElemFloat(MincSurface.Z_ELEMENT_NUMBER, index, coordinate);
	}
	_surface.setVertices(surfaceVertices);
    }

    private void _readVertexNormals(DataBufferFloat vertexValues) throws IOException {
	float coordinate;
  	// Reads one x, y, z normal triple per vertex, in vertex order, into the normal banks of the
  	// shared buffer.
  	for (int index=0; index < _vertexCount; index++) {
	    coordinate = _dataReader.readFloat();
	    vertexValues.setElemFloat(MincSurface.NORMAL_X_ELEMENT_NUMBER, index, coordinate);
	    coordinate = _dataReader.readFloat();
	    vertexValues.setElemFloat(MincSurface.NORMAL_Y_ELEMENT_NUMBER, index, coordinate);
	    coordinate = _dataReader.readFloat();
	    vertexValues.setElemFloat(MincSurface.NORMAL_Z_ELEMENT_NUMBER, index, coordinate);
       }
    }

    private void _readFaceCount() throws IOException {
	_faceCount = _dataReader.readInt();
	if (_faceCount < 0) {
	    throw new IOException("Invalid number of faces (" + 
				  _faceCount + 
				  ") read from minc binary surface. " +
				  "Possibly the byte order of your file is reversed.");
	}
	// Only allocates the face array here; _readFaceIndices fills its entries with loop indices
	// later.
	int[] faces = new int[_faceCount];
	_surface.setFaces(faces);
    }

    private void _readVertexColors(DataBufferFloat vertexValues) throws IOException {
	// Selector 0 means a single RGBA for the whole surface, and 2 means one RGBA per vertex; any
	// other value aborts the parse.
	int colorsType = _dataReader.readInt();
	float alpha=0.0f, blue=0.0f, green=0.0f, red=0.0f;
	float [] color;
	switch (colorsType) {
	case 0:
	    color = _readMincBinaryObjRGBA(_dataReader);
	    red = color[0];
	    green = color[1];
	    blue = color[2];
	    alpha = color[3];
	    if ( _verbose ) {
		System.out.println("Reading face color:[" + red +
		    "," + green + "," + blue + "," + alpha +
		    ",]");
	    }
	    // Copies the single color into every vertex slot, so the color banks end up filled in both
	    // selector cases.
	    for (int index=0; index<_vertexCount; index++) {
		vertexValues.setElemFloat(MincSurface.RED_ELEMENT_NUMBER, 
		    index, red);
		vertexValues.setElemFloat(MincSurface.GREEN_ELEMENT_NUMBER, 
		    index, green);
		vertexValues.setElemFloat(MincSurface.BLUE_ELEMENT_NUMBER, 
		    index, blue);
		vertexValues.setElemFloat(MincSurface.ALPHA_ELEMENT_NUMBER, 
		    index, alpha);
    	    }
	    break;
	case 2:
	    if (_verbose) {
		System.out.println("Reading " + _vertexCount + " vertex colors..");
	    }
	    for (int index=0; index<_vertexCount; index++ ) {
		color = _readMincBinaryObjRGBA(_dataReader);
		red = color[0];
		green = color[1];
		blue = color[2];
		alpha = color[3];
		vertexValues.setElemFloat(MincSurface.RED_ELEMENT_NUMBER, 
		    index, red);
	        vertexValues.setElemFloat(MincSurface.GREEN_ELEMENT_NUMBER, 
		    index, green);
		vertexValues.setElemFloat(MincSurface.BLUE_ELEMENT_NUMBER, 
		    index, blue);
		vertexValues.setElemFloat(MincSurface.ALPHA_ELEMENT_NUMBER, 
		    index, alpha);
	    }
	    break;
	default:
	    throw new IOException(FILE_ERROR + "reading color selector (" + colorsType +
  	        ") on line:" + _lineNumber);
	}
    }

    /**
     * Reads nothing, so any face order data after the face indices is left unconsumed in the
     * stream.
     */
    private void _readFaceOrder() throws IOException {
	// IGNORE FACE ORDER SPECIFICATION
    }

    /**
     * Appends the face's first vertexCount indices to edges and adds their starting offset as a
     * new loop, then returns that loop's position. Example: with 3 edges and 1 loop already
     * stored, a 4-vertex face adds edges 3 to 6, appends 3 to loops and returns 1.
     */
    private int _createLoopIndex(int vertexCount, int[] vertexIndices,
					Vector loops, Vector edges) throws IOException {
	int firstEdgeIndex=edges.size();
	for (int ii=0; ii<vertexCount; ii++) {
	   edges.addElement(new Integer(vertexIndices[ii]));
	}
	int firstLoopIndex=loops.size();
	loops.addElement(new Integer(firstEdgeIndex));
	return firstLoopIndex;
    }

    private void _readFaceIndices() throws IOException {
	// Finds the largest face size so that one scratch array can be reused for every face.
	int maxFaceVertices=0;
	for (int ii=0; ii<_faceCount; ii++) {
	    if (_faceVertexCounts[ii] > maxFaceVertices) {
		maxFaceVertices=_faceVertexCounts[ii];
	    }
	}
	int[] faceVertexIndices=new int[maxFaceVertices];
	Vector loops=new Vector();
	Vector edges=new Vector();
	int[] faces=_surface.getFaces();
	// Each face adds exactly one loop, so faces[ii] ends up equal to ii, and loops hold start
	// offsets into edges. Example: face sizes 3 and 4 give 7 edges, loops [0, 3] and faces [0, 1].
	for (int ii=0; ii<_faceCount; ii++) {
	     int verticesInCurrentFace=_faceVertexCounts[ii];
	     for (int index=0; index<verticesInCurrentFace; index++) {
		 // Entries beyond verticesInCurrentFace may hold values from an earlier face, but only the
		 // first verticesInCurrentFace are copied.
		 faceVertexIndices[index] = _dataReader.readInt();
	     }
	     int loopIndex=_createLoopIndex(verticesInCurrentFace,
		faceVertexIndices, loops, edges);
	     faces[ii]=loopIndex;
	}
	// Unboxes the Integer vectors into plain int arrays for the surface.
	int[] intArray = new int[loops.size()];
	for (int ii=0; ii<loops.size(); ii++) {
	    intArray[ii] = ((Integer) loops.elementAt(ii)).intValue();
	}
	_surface.setLoops(intArray);
	intArray = new int[edges.size()];
	for (int ii=0; ii<edges.size(); ii++) {
	    intArray[ii] = ((Integer) edges.elementAt(ii)).intValue();
	}
	_surface.setEdges(intArray);

    }

    /**
     * The stream stores each face's cumulative end offset, not its size; subtracting the previous
     * offset gives the count. Example: reading 3, 6, 10 gives counts 3, 3, 4.
     */
    private void _readFaceVertexCounts() throws IOException {
	int priorVertexIndex=0;
	int currentVertexIndex=0;
	_faceVertexCounts=new int[_faceCount];
	for (int ii=0; ii<_faceCount; ii++) {
	    currentVertexIndex = _dataReader.readInt();
	    int vertexCount=currentVertexIndex-priorVertexIndex;
	    _faceVertexCounts[ii] = vertexCount;
	    priorVertexIndex=currentVertexIndex;
	}
    }

    /**
     * Reads four bytes stored as alpha, blue, green, red and returns them as red, green, blue,
     * alpha, each converted by byteToFloat and divided by 255.
     */
    public float[] _readMincBinaryObjRGBA(DataReader reader)
		throws IOException {
	byte[] b = new byte[4];
	reader.read(b);
	float [] rgba = new float[4];
	rgba[0] = MincShapeConversions.byteToFloat(b[3])
		/255.0f;
	rgba[1] = MincShapeConversions.byteToFloat(b[2])
		/255.0f;
	rgba[2] = MincShapeConversions.byteToFloat(b[1])
		/255.0f;
	rgba[3] = MincShapeConversions.byteToFloat(b[0])
		/255.0f;
	return rgba;
    }
}

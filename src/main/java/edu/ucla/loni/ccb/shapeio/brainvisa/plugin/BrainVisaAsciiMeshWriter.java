/*
 * Writes a shape as a BrainVisa ASCII mesh. _write validates the output and derives a header
 * (ASCII mode, texture "VOID", polygon dimension from the first face, and 1 plus the number of
 * children as the time step count). It then writes one block for the shape and one for each child.
 * Each block holds the TimeStamp attribute value, the vertex tuples, the normal tuples, a 0, and
 * the face tuples, each list preceded by its count. Lists break onto a new line after every
 * _numTuplesPerLine tuples. The layout matches what BrainVisaAsciiMeshReader parses, and the
 * output is closed once all blocks are written.
 */
package edu.ucla.loni.ccb.shapeio.brainvisa.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeComponent;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntAttribute;
import edu.ucla.loni.ccb.shape.data.util.DataStreamType;
import edu.ucla.loni.ccb.shape.geometry.CoordinateDimensionArray;
import edu.ucla.loni.ccb.shape.geometry.CoordinateDimensionArrayIterator;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPoint;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.measurements.VertexNormals;
import edu.ucla.loni.ccb.shapeio.ShapeAsciiWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.IOException;

/**
   Write a Shape in BrainVisa ASCII Mesh format.<br>  This writer
 exports vertices, vertex normals and faces for each time step.<p>
*/
public class BrainVisaAsciiMeshWriter
    extends ShapeAsciiWriter
{
    private static String _nl = System.getProperty ("line.separator");
    private static final String _space = " ";
    private static final int _numCountsPerLine = 8;
    /**
     * The line-break interval for the vertex, normal and face lists. For example, 12 vertices put
     * line breaks after the 5th and 10th tuples.
     */
    private int _numTuplesPerLine = 5;
    
    public BrainVisaAsciiMeshWriter (ShapeWriterSpi originatingProvider)
    {
	super (originatingProvider);
    }
    public void write (Shape shape) throws IOException
    {
	_write (shape);
    }
    private void _write (Shape shape) throws IOException
    {
	_checkOutput ();
	BrainVisaMeshHeader meshHeader = _toMeshHeader (shape);
	int numTimeSteps = meshHeader.getNumTimeSteps ();
	String line = _header (meshHeader);
	writeLine (line);
	writeLine (_writeTimeStep (shape));
	if (numTimeSteps > 1) {
	    Shape[] additionalTimeSteps = shape.getChildren ();
	    // The first time step is the shape itself, so only numTimeSteps - 1 children are written,
	    // from child index 0 upward.
	    for (int timeStepIndex = 0; timeStepIndex < numTimeSteps - 1; timeStepIndex++) {
		writeLine (_writeTimeStep (additionalTimeSteps[timeStepIndex]));
	    }
	}
	// The output is closed here, so each writer instance writes exactly one shape.
	close ();
    }

    private String _writeTimeStep (Shape shape) throws IOException
    {
	// The time stamp leads each block, matching the integer that the reader reads first in each
	// mesh.
	IntAttribute timeStampAttr = (IntAttribute) shape.getAttributeSet ().getAttribute ("TimeStamp");
	StringBuffer timeStep = new StringBuffer ();
	timeStep.append (timeStampAttr.get () + _nl);
	IPointSet points = shape.getVertices ();
	timeStep.append (_getVertices (points) + _nl);
	timeStep.append (_getNormals (shape));
	// This 0 fills the integer slot between the normals and the faces that the reader reads and
	// then skips.
	timeStep.append (0 + _nl);
	timeStep.append (_getFaces (shape));
	timeStep.append (_nl);
	return timeStep.toString ();
    }
    private String _getNormals (Shape shape)
    {
	IPointSet points = shape.getVertices ();
	StringBuffer normalString = new StringBuffer ();
	String normalsAttrId = points.getCommonAttributeName
	    (ShapeComponent.NORMAL_ATTRIBUTE);
	float[][] normals = null;
	// Normals stored under the point set's common normal name are used if present; otherwise they
	// are computed from the shape.
	if (normalsAttrId != null) {
	    FloatTupleArrayAttribute normalAttr = 
		(FloatTupleArrayAttribute)points.getAttributeSet ().getAttribute (normalsAttrId);
	    normals = (float[][]) normalAttr.get ();
	} else {
	    VertexNormals normalCalculator = new VertexNormals (shape);
	    normals = normalCalculator.normals ();
	}
	int numVertices = normals.length;
	int numTuplesThisLine = 0;
	// The count must equal the vertex count, or the reader discards the normals.
	normalString.append (numVertices + " ");
	for (int vtxIndex = 0; vtxIndex < numVertices; vtxIndex++) {
	    normalString.append (_toBrainVisaString (normals[vtxIndex]) + " ");
	    numTuplesThisLine++;
	    if (numTuplesThisLine == _numTuplesPerLine) {
		numTuplesThisLine = 0;
		normalString.append (_nl);
	    }
	}
	normalString.append (_nl);
	return normalString.toString ();
    }
    private String _getVertices (IPointSet points)
    {
	StringBuffer v = new StringBuffer ();
	CoordinateDimensionArray coords = points.getCoordinateArray ();
	// The reader sizes its point set from this leading count.
	v.append (coords.size () + " ");
	CoordinateDimensionArrayIterator vertexIter = coords.getIterator ();
	int numTuplesThisLine = 0;
	while (vertexIter.hasNext ()) {
	    IPoint p = vertexIter.nextPoint ();
	    v.append (_toBrainVisaString (p) + " ");
	    numTuplesThisLine++;
	    if (numTuplesThisLine == _numTuplesPerLine) {
		numTuplesThisLine = 0;
		v.append (_nl);
	    }
	}
	return v.toString ();
    }
    private String _getFaces (Shape shape)
    {
	StringBuffer faceBuffer = new StringBuffer ();
	IFaceSet faces = shape.getFaces ();
	int numFaces = faces.size ();
	int numTuplesThisLine = 0;
	faceBuffer.append (numFaces + " ");
	for (int faceIndex = 0; faceIndex < numFaces; faceIndex++) {
	    int[] indices = faces.getVertexIndices (faceIndex);
	    // Each face becomes a tuple such as (0,1,2), which the reader checks against the polygon
	    // dimension in the header.
	    faceBuffer.append (_toBrainVisaString (indices) + " ");
	    numTuplesThisLine++;
	    if (numTuplesThisLine == _numTuplesPerLine) {
		numTuplesThisLine = 0;
		faceBuffer.append (_nl);
	    }
	}
	return faceBuffer.toString ();
    }
    private String _toBrainVisaString (IPoint point)
    {
	return _toBrainVisaString (point.getCoordinates ());
    }

    private String _toBrainVisaString (float[] point)
    {
	StringBuffer buf = new StringBuffer ("(");
	int numDims = point.length;
	for (int i = 0; i < numDims; i++) {
	    buf.append (point[i]);
	    if (i < numDims - 1) {
		buf.append (",");
	    }
	}
	buf.append (")");
	return buf.toString ();
    }

    private String _toBrainVisaString (int[] indices)
    {
	StringBuffer buf = new StringBuffer ("(");
	int numDims = indices.length;
	for (int i = 0; i < numDims; i++) {
	    buf.append (indices[i]);
	    if (i < numDims - 1) {
		buf.append (",");
	    }
	}
	buf.append (")");
	return buf.toString ();
    }

    private String _header (BrainVisaMeshHeader meshHeader)
    {
	StringBuffer header = new StringBuffer ();
	// The mode is written in lower case on the first line, followed by the texture, the polygon
	// dimension and the time step count, each on its own line.
	String mode = new String (meshHeader.getMode () + "").toLowerCase ();
	header.append (mode + _nl);
	header.append (meshHeader.getTexture () + _nl);
	header.append (meshHeader.getPolygonDimension () + _nl);
	header.append (meshHeader.getNumTimeSteps () + _nl);
	return header.toString ();
    }
    private BrainVisaMeshHeader _toMeshHeader (Shape shape)
    {
	IFaceSet faces = shape.getFaces ();
	if (faces == null) {
	    throw new IllegalArgumentException ("Cannot write shape as BrainVisaMesh: no faces found.");
	}
	// The polygon dimension comes from the first face alone, and only triangles or quads are
	// accepted.
	int polygonDimension = faces.getVertexIndices (0).length;
	if ((polygonDimension != 3) &&
	    (polygonDimension != 4)) {
	    throw new IllegalArgumentException ("Cannot write shape as BrainVisaMesh" + 
					       ": polygonDimension \"" +
						polygonDimension + "\" must be 3 or 4.");
	}
	Shape[] children = shape.getChildren ();
	// For example, a shape with 2 children gives 3 time steps.
	int numTimeSteps = 1 + ((children == null) ? 0 : children.length);
	BrainVisaMeshHeader h = new BrainVisaMeshHeader (DataStreamType.ASCII,
							 "VOID",
							 polygonDimension,
							 numTimeSteps);
	return h;
    }
    
    private String _vertices (Shape shape)
    {
	StringBuffer vertices = new StringBuffer ();
	float[][] coords = shape.getVertices ().getPoints ();
	int numVertices = coords[0].length;
	vertices.append (numVertices + _newline);
	for (int i = 0; i < numVertices; i++) {
	    vertices.append (" " + _formatter.format (coords[0][i]) + " " +
			     _formatter.format (coords[1][i]) + " " +
			     _formatter.format (coords[2][i]) + _newline);
	}               
	return vertices.toString ();
    }
    private String _vertexNormals (Shape shape)
    {
	StringBuffer normals = new StringBuffer ();
	AttributeSet attrs = shape.getVertices ().getAttributeSet ();
	String id = "VertexNormals";
	if (!attrs.hasAttribute (id)) {
	    throw new IllegalArgumentException ("Shape must have vertex normals stored " + 
						" in an IPointSet Attribute " + 
						" named " + 
						id);
	}
	FloatTupleArrayAttribute normalsAttr = 
	    (FloatTupleArrayAttribute) attrs.getAttribute (id);
	float[][] coords = (float[][]) normalsAttr.get ();
	int numVertices = coords.length;
	for (int i = 0; i < numVertices; i++) {
	    normals.append (" " + coords[i][0] + " " +
			    coords[i][1] + " " +
			    coords[i][2] + _newline);
	}
	return normals.toString ();
    }
    private String _vertexColors (Shape shape)
    {
	StringBuffer colors = new StringBuffer ();
	AttributeSet attrs = shape.getVertices ().getAttributeSet ();
	
	return colors.toString ();
    }
    
    private String _faces (Shape shape)
    {
	StringBuffer counts = new StringBuffer ();
	
	IFaceSet faces = shape.getFaces ();
	int numFaces = faces.size ();
	int nextIndex = 0;
	int countsThisLine = 0;
	
	int[] faceIndices = null;
	for (int face = 0; face < numFaces; face++) {
	    faceIndices = faces.getVertexIndices (face);
	    nextIndex += faceIndices.length;
	    if (countsThisLine == _numCountsPerLine) {
		counts.append (_newline);
		countsThisLine = 0;
	    }
	    counts.append (" " + nextIndex);
	    countsThisLine++;
	}
	counts.append (_newline);
	counts.append (_newline);
	for (int face = 0; face < numFaces; face++) {
	    faceIndices = faces.getVertexIndices (face);
	    for (int vtx = 0; vtx < faceIndices.length; vtx++) {
		if (vtx > 0) {
		    counts.append (" ");
		}
		counts.append (faceIndices[vtx]);
	    }
	    counts.append (_newline);
	}
	return counts.toString ();
    }

    private void _checkOutput ()
	throws IllegalStateException
    {
	// Writing requires an output to have been set beforehand; otherwise IllegalStateException is
	// thrown before anything is written.
	if (_output == null) {
	    throw new IllegalStateException ("MincShapeWriter output has not been set");
	}
    }
} // end class BrainVisaAsciiMeshWriter

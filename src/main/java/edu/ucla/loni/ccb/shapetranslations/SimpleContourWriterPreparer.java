/*
 * Checks that a shape is a contour shape for a contour file format. canPrepare accepts only shapes
 * with at least two vertices and a contour edge set. prepare refuses any other edge set and leaves
 * the shape unchanged. The format's properties are looked up once, from its file type id, when the
 * preparer is built.
 */
package edu.ucla.loni.ccb.shapetranslations;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.geometry.IContourEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;

/**
 * Preparer for contour (polyline) formats: a shape can be written when it has at least two
 * points and a contour edge set; nothing is changed on the shape.
 */
public class SimpleContourWriterPreparer implements IShapeWriterPreparer {

	public static final float VERSION = 1.0f;
	/**
	 * Static, so every instance of this class and of its subclasses shares one message buffer;
	 * getMessages returns its text as it stands.
	 */
	protected static StringBuffer _messages = new StringBuffer();
	protected String _fileFormat;
	protected FileFormatProperties _properties;
	protected String _options;
	protected String _vertexColorsAttributeID;
	protected float[][] _vertexColors;

	public SimpleContourWriterPreparer(String fileType) throws IllegalArgumentException {
		_fileFormat = fileType;
		_properties = FileType.getProperties(fileType);
	}

	public boolean canPrepare(Shape shape) {
		IPointSet points = shape.getVertices();
		IEdgeSet edges = shape.getEdges();
		// A null edge set fails the instanceof test, so a shape without edges is refused, as is a
		// shape with a single vertex.
		return points != null && points.size() >= 2 && edges instanceof IContourEdgeSet;
	}

	public void prepare(Shape shape) throws ShapePreparerException {
		// prepare repeats only the edge check, not the vertex count, so callers ask canPrepare
		// first to cover both.
		if (!(shape.getEdges() instanceof IContourEdgeSet)) {
			throw new ShapePreparerException("Edge set is not an IContourEdgeSet");
		}
	}

	public String getFileFormat() {
		return _fileFormat;
	}

	public String getMessages() {
		return _messages.toString();
	}

	public String getOptions() {
		return _options;
	}

	public void setOptions(String options) {
		_options = options;
	}

	public String getVertexColorsAttributeID() {
		return _vertexColorsAttributeID;
	}

	public void setVertexColorsAttributeID(String attributeID) {
		_vertexColorsAttributeID = attributeID;
	}

	public void setVertexColors(float[][] colors) {
		_vertexColors = colors;
	}

	/**
	 * The text form of VERSION, "1.0" for 1.0f.
	 */
	public String version() {
		return Float.toString(VERSION);
	}

	public float versionNumber() {
		return VERSION;
	}
}

/*
 * Checks whether a shape can be written as a UCF contour file and, before writing, adds
 * per-contour start-index, end-index and level-number attributes to the shape's attribute set.
 * canPrepare needs at least two vertices, at least one edge, and either contour edges or a source
 * format that already carries polyline starts and ends. prepare makes the same split and returns
 * early in the second case. The color, normal and option setters do nothing, and their getters
 * return null.
 */
package edu.ucla.loni.ccb.shapeio.ucf.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.FloatArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntArrayAttribute;
import edu.ucla.loni.ccb.shape.geometry.IContourEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;
import edu.ucla.loni.ccb.shapetranslations.IShapeWriterPreparer;
import edu.ucla.loni.ccb.shapetranslations.ShapePreparerException;

/**
 * The DataUcfContourWriterPreparer prepares Shape
 * objects for writing to a UCF contour output source.
 */
public class DataUcfContourWriterPreparer implements IShapeWriterPreparer {

	/**
	 * Reported as a float by versionNumber and as a string by version.
	 */
	public static final float VERSION = 1.00f;
	/**
	 * Static, so one buffer is shared by every instance of the class, and getMessages returns its
	 * whole content.
	 */
	protected static StringBuffer _messages = new StringBuffer();
	protected FileFormatProperties _properties;
	
	/**
	 * Rejects a file type that FileType has no properties for, so a constructed instance always
	 * holds non-null _properties.
	 */
	public DataUcfContourWriterPreparer(String fileType) throws IllegalArgumentException {
		_properties = FileType.getProperties(fileType);
		if (_properties == null) {
			throw new IllegalArgumentException("Unknown FileType:"+fileType);
		}	
	}
	
	public boolean canPrepare(Shape shape) {
		boolean canBePrepared = true;
	
		// These are the properties of the format the shape was read from, consulted only when its
		// edges are not contour edges.
		FileFormatProperties shapeFileFormatProperties = FileType.getProperties(shape);
		
		IPointSet points = shape.getVertices();
		if (points == null) { 
			canBePrepared = false;		
		} else if (points.size() < 2) {
			canBePrepared = false;
		} else {
			IEdgeSet edges = shape.getEdges();
			if (edges.size() < 1) { 
				canBePrepared = false;
			} else if ((edges instanceof IContourEdgeSet) == false && !shapeFileFormatProperties.hasPolyLineStartsAndEnds()) {
				canBePrepared = false;
			}
		}

		return canBePrepared;
	}


	public void setDefaultVertexColor(float[] vertexColor)
	throws IllegalArgumentException {
	
		// no colors here.

	}


	public void setDefaultVertexNormal(float[] vertexNormal)
	throws IllegalArgumentException {
	
		// no normals here.

	}


	public String getFaceColorsAttributeID() {
		
		// no colors here.
		
		return null;
	}


	/**
	 * Always the contour UCF format, whatever file type was given to the constructor.
	 */
	public String getFileFormat() {
		return FileType.LONI_CONTOUR_UCF;
	}


	public String getMessages() {
		return _messages.toString();
	}


	public String getOptions() {

		// no options here.

		return null;
	}


	public String getVertexColorsAttributeID() {
	
		// no colors here.
		
		return null;
	}


	public String getVertexNormalsAttributeID() {
	
		// no normals here.

		return null;
	}


	@SuppressWarnings("null")
	public void prepare(Shape shape) throws ShapePreparerException {
	
		// Check to see if the shape has contour edges.

		IEdgeSet edges = shape.getEdges();
		if ((edges instanceof IContourEdgeSet) == false) {
			FileFormatProperties shapeFileFormatProperties = FileType.getProperties(shape);
			if (shapeFileFormatProperties != null && shapeFileFormatProperties.hasPolyLineStartsAndEnds()) {
				// Returns without adding any attributes, which is the case canPrepare accepts for
				// non-contour edges.
				return;
			}
			throw new ShapePreparerException("Edge set is not an IContourEdgeSet");
		}

		IContourEdgeSet contours = (IContourEdgeSet) edges;
		AttributeSet attr = shape.getAttributeSet();
		// starts and ends are indexed by contour, so entry i holds the vertex range of contour i.
		int numContours = contours.numContours();
		int[] starts = new int[numContours];
		int[] ends = new int[numContours];
		for (int contourIndex = 0;  contourIndex < numContours; contourIndex++) {
			starts[contourIndex] = contours.getStartOfContour(contourIndex);
			ends[contourIndex] = contours.getEndOfContour(contourIndex);
		}
		
		String id = "startVertexIndices";
		// Existing attributes are kept and only missing ones are added, so a second call to
		// prepare adds nothing.
		if (attr.hasAttribute(id) == false) {
			IntArrayAttribute sAttr = new IntArrayAttribute(id,starts);
			attr.addAttribute(sAttr);
		}
			
		id = "endVertexIndices";
		if (attr.hasAttribute(id) == false) {
			IntArrayAttribute sAttr = new IntArrayAttribute(id,ends);
			attr.addAttribute(sAttr);
		}
			
		// Contours without level numbers get their contour index as level number.
		
		String levelNumberAttributeID = "levelNumbers";
		if (attr.hasAttribute(levelNumberAttributeID) == false) {
			float[] levelNumbers = new float[numContours];
			for (int level=0; level<numContours; level++) {
				// Each level number is its contour index, so three contours get 0.0, 1.0 and 2.0.
				levelNumbers[level] = level;
			}
			FloatArrayAttribute levelNumbersAttr = new FloatArrayAttribute(levelNumberAttributeID,levelNumbers);
			attr.addAttribute(levelNumbersAttr);
		}
	}


	public void setVertexColorsAttributeID(String attributeID) {

		// no colors here.

		return;
	}


	public void setVertexColors(float[][] vertexColors) {

		// no colors here.

		return;
	}


	public void setFaceColors(float[][] faceColors) {

		// no colors here.

		return;
	}


	public void setFaceColorsAttributeID(String attributeID) {

		// no colors here.

		return;
	}


	public void setOptions(String options) {

		// no options here.

		return;
	}


	public void setVertexNormalsAttributeID(String attributeID) {

		// no normals here.

		return;
	}


	public void setVertexNormals(float[][] vertexNormal) {

		// no normals here.

		return;
	}


	public String version() {
		return Float.toString(VERSION);
	}


	public float versionNumber() {
		return VERSION;
	}

}

package edu.ucla.loni.mast.shapeio.curvedraw.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.geometry.IContourEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.PolylineEdgeSet;
import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.spi.FileFormatProperties;
import edu.ucla.loni.ccb.shapetranslations.ShapePreparerException;
import edu.ucla.loni.ccb.shapetranslations.SimpleContourWriterPreparer;

/**
 * class CurveDrawWriterPreparer is the methods needed to convert a Shape into a
 * CurveDraw Shape file.
 * 
 */
public class CurveDrawWriterPreparer extends SimpleContourWriterPreparer {

	/**
	 * The current version of this preparer.
	 */
	public static final float VERSION = 1.0f;
	/**
	 * The filetype for this filetype when written out.
	 */
	protected FileType _fileType;

	/**
	 * Constructor
	 */
	public CurveDrawWriterPreparer(String fileType)
		throws IllegalArgumentException {
		super(fileType);
		// Sets this preparer's own field to "Untyped", independent of the fileType passed to the
		// superclass.
		_fileType = FileType.getType("Untyped");
	}

	/**
	 * Determines if a specified Shape can be prepared to be saved with the
	 * CurveDraw preparer.
	 * 
	 * The Shape needs at least two points and at least one edge, and its
	 * edges must either be a PolylineEdgeSet or come with FileFormatProperties
	 * that have polyline starts and ends.
	 * 
	 * The criteria order is:
	 * <ol>
	 * <li> PolylineEdgeSet </li>
	 * <li> FileFormatProperties hasPolylineStartsAndEnds </li> <br>
	 * </ol>
	 * 
	 * @param shape
	 *            the Shape to determine if it can be prepared
	 * @return true if a Shape can be prepared
	 */
	public boolean canPrepare(Shape shape) {
		// May be null when the shape carries no format properties, which is handled below.
		FileFormatProperties shapeFileFormatProperties =
			FileType.getProperties(shape);
		boolean canBePrepared = true;

		// A null point set or fewer than two points cannot form a curve.
		IPointSet points = shape.getVertices();

		// make sure a list of points exist
		if (points == null) {
			canBePrepared = false;
		} else if (points.size() < 2) {
			canBePrepared = false;
		} else {
			// check edges
			IEdgeSet edges = shape.getEdges();

			// an empty edge set cannot be written
			if (edges.size() < 1) {
				canBePrepared = false;
			} else if (!(edges instanceof PolylineEdgeSet)) {
				// check if the shapes has the ability to support multiple
				// polylines
				if (shapeFileFormatProperties != null) {

					// A non-polyline edge set is accepted only when the properties report polyline
					// starts and ends.
					if ( !shapeFileFormatProperties.hasPolyLineStartsAndEnds() ) {
						// if not then we cannot write the shape.
						canBePrepared = false;
					}
				} else {
					// or if no properties exist with shape we cannot write the
					// shape
					canBePrepared = false;
				}
			}
		}
		return canBePrepared;
	}

	/**
	 * Get the vertexColorAttributeID of the 3D Vertex colors to export to a
	 * CurveDraw file.
	 * 
	 * @return the vertexColorsAttributeID.
	 * @see #setVertexColorsAttributeID(String attributeID)
	 */
	public String getVertexColorsAttributeID() {
		// Always the fixed ID; setVertexColorsAttributeID does not change it.
		return CurveDrawFileTypeRegistrar.VERTEX_COLOR_ATTRIBUTE_ID;
	}
	
	/**
	 * Checks that the Shape's edge set is an IContourEdgeSet.
	 * 
	 * @param shape the Shape to be prepared
	 * @throws ShapePreparerException if the Shape cannot be prepared. 
	 */
	public void prepare(Shape shape) throws ShapePreparerException {
		IEdgeSet edges = shape.getEdges();
		// Accepts any IContourEdgeSet, while the writer itself requires a PolylineEdgeSet.
		if (!(edges instanceof IContourEdgeSet)) {
			throw new ShapePreparerException(
				"Edge set is not an IContourEdgeSet");
		}
		shape.getAttributeSet(); 
	}

	/**
	 * Set the vertexColors Array for the Shape. Has no effect.
	 * 
	 * @param colors which are RGB values in the range of 0 to 1
	 */
	public void setVertexColors(float[][] colors) {}

	/**
	 * Sets the vertexColorAttributeID for writing the 3D Vertex colors to
	 * export to a CurveDraw file. Has no effect; the ID is fixed.
	 * 
	 * @param attributeID the vertex color attribute ID
	 * @see #getVertexColorsAttributeID()
	 */
	public void setVertexColorsAttributeID(String attributeID) {}

	/**
	 * The version of this preparer.
	 * 
	 * @return the version of this preparer
	 */
	public String version() {
		return Float.toString(VERSION);
	}

	/**
	 * The version of this preparer as a float.
	 * 
	 * @return the version of this preparer
	 */
	public float versionNumber() {
		return VERSION;
	}
}

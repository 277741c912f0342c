/*
 * Decides whether a shape can be written as TrackVis streamlines and checks it before writing.
 * Only shapes with at least two vertices and a non-empty polyline edge set are accepted. Vertex
 * colors are ignored, and the version is reported as 1.0.
 */
package edu.ucla.loni.mast.shapeio.trackvis.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.geometry.IContourEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.PolylineEdgeSet;
import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapetranslations.ShapePreparerException;
import edu.ucla.loni.ccb.shapetranslations.SimpleContourWriterPreparer;

public class TrackVisWriterPreparer extends SimpleContourWriterPreparer {

	public static final float VERSION = 1.0f;

	// Member variables.
	protected FileType _fileType = FileType.getType("Untyped");

	public TrackVisWriterPreparer(String fileType)
		throws IllegalArgumentException {
		super(fileType);
	}

	@Override
	public void setVertexColors(float[][] vertexColors) {
		// Vertex colors are not supported by TrackVisWriter - no action
	}

	@Override
	public void setVertexColorsAttributeID(String identifier) {
		// Vertex color attributes are not used by TrackVisWriter -
		// no action.
	}

	@Override
	public boolean canPrepare(Shape shape) {
		FileType.getProperties(shape);
		boolean canBePrepared = true;

		// Always needs points.
		IPointSet points = shape.getVertices();
		// A missing vertex set, or one with fewer than two points, cannot form a line segment, so
		// a single-point shape yields false.
		if (points == null) {
			canBePrepared = false;
		} else if (points.size() < 2) {
			canBePrepared = false;
		} else {
			IEdgeSet edges = shape.getEdges();
			if (edges.size() < 1) {
				canBePrepared = false;
			} else {
				// Only polyline edge sets pass; any other edge set type is rejected, even a
				// non-empty one.
				if (!(edges instanceof PolylineEdgeSet)) {
					canBePrepared = false;
				}
			}
		}
		return canBePrepared;
	}

	@Override
	public void prepare(Shape shape) throws ShapePreparerException {
		IEdgeSet edges = shape.getEdges();
		// prepare converts nothing: it throws unless the edges are contour edges, and otherwise
		// leaves the shape unchanged.
		if (!(edges instanceof IContourEdgeSet)) {
			throw new ShapePreparerException("Edge set is not an IContourEdgeSet");
		}
	}

	@Override
	public String version() {
		// The string form is derived from VERSION, so 1.0f gives "1.0", which agrees with
		// versionNumber.
		return Float.toString(VERSION);
	}

	@Override
	public float versionNumber() {
		return VERSION;
	}

} // end class TrackVisWriterPreparer

package edu.ucla.loni.ccb.shapeio.duff.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.ByteArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shapeio.ShapeWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.IOException;

/*******************************************************************************
 * The DFSShapeWriter writes Duff shapes of type DFS1 and DFS2.
 * 
 ******************************************************************************/
public abstract class DFSShapeWriter extends ShapeWriter {
	// Assumption: cannot write multiple shapes
	public static final int NUM_SHAPES_PER_STREAM = 1;

	// 3D Shape that is written to dataWriter.
	protected Shape _dfsShape = null;

	/* Error Strings */
	protected static String ERROR_NO_INPUT = "Error: DFS2 ShapeReader input source not set";

	/**
	 * Construct a DFSShapeWriter
	 * 
	 * @param originatingProvider
	 */
	public DFSShapeWriter(ShapeWriterSpi originatingProvider) {
		super(originatingProvider);
		// Accepts only DuffShapeWriterSpi; a DFS2ShapeWriterSpi is not one of those, so it is
		// rejected here.
		if (!(originatingProvider instanceof DuffShapeWriterSpi)) {
			String msg = "Originating provider must be a DFS2ShapeWriterSpi";
			throw new IllegalArgumentException(msg);
		}

	}

	@Override
	public boolean isAscii() {
		return false;
	}

	/**
	 * Sets the output settings
	 * @param output : output stream
	 * @param seekForwardOnly	: this has no meaning
	 * 							  only present because of super classes methods
	 */
	public void setOutput(Object output, boolean seekForwardOnly) {
		// Wraps any supported output in a DataWriter and drops the previously held shape so a new
		// stream starts clean.
		super.setOutput(DataReaderWriterFactory.getDataWriter(output));
		_dfsShape = null;
	}

	/**
	 * Write the face data to the output source.
	 * 
	 * @param dw
	 *            output stream
	 * 
	 */
	protected static void _writeFacesToStream(DataWriter dw, IFaceSet faceSet)
			throws IOException {
		// An empty face set throws instead of writing an empty block. Only the first face's length
		// is checked; later faces write however many indices they hold up to that length.
		if (faceSet.size() != 0) {
			int faceSize = faceSet.getVertexIndices(0).length;
			int numFaces = faceSet.size();
			int[] verts;

			// Check if correct dimensions
			if (faceSize != 3) {
				String msg = "Error, face size does not make triangles.  "
						+ "Face size is " + faceSize + ", but should be "
						+ 3;
				throw new IOException(msg);
			}

			for (int i = 0; i < numFaces; i++) {
				verts = faceSet.getVertexIndices(i);
				dw.writeInts(verts, 0, faceSize);
			}
		} else {
			throw new IOException("There must be faces to write.");
		}
	}

	/**
	 * Write the vertices to the output source.
	 * 
	 * @param dw
	 *            output stream
	 * 
	 */
	protected static void _writeVerticesToStream(DataWriter dw,
			IPointSet pointSet) throws IOException {
		int dimension = pointSet.getPointDimensions();
		int numVertices = pointSet.size();
		if (dimension != 3) {
			throw new IOException("Error, Vertices must be "
					+ 3 + ", these are " + dimension
					+ " dimensional.");
		}

		for (int i = 0; i < numVertices; i++) {
			float[] vert = pointSet.getPoint(i);
			// Each point is written as exactly three floats, matching the 12 bytes per vertex
			// reserved by callers.
			dw.writeFloats(vert, 0, dimension);
		}
	}

	/**
	 * Write float attribute data to a particular stream
	 * 
	 * @param dw
	 *            output stream
	 * 
	 */
	protected static void _writeFloatTupleArrayAttribute(DataWriter dw,
			IAttribute attribute) throws IOException {
		if ((attribute instanceof FloatTupleArrayAttribute) == false) {
			throw new IOException(
					"Error, expected a FloatTupleArrayAttribute for attribute "
							+ attribute.getId());
		}
		FloatTupleArrayAttribute attributeCast = (FloatTupleArrayAttribute) attribute;
		// The tuple width is taken from element 0, so an empty attribute throws before any write.
		int dimension = attributeCast.getFloat(0).length;
		int numVertices = (int) attributeCast.size();
		if (dimension != 3 && dimension != 2) {
			throw new IOException(
					"Error, attributes must be 3-D or 2-D, these are "
							+ dimension + "-D");
		}
		for (int i = 0; i < numVertices; i++) {
			float[] att = attributeCast.getFloat(i);
			dw.writeFloats(att, 0, dimension);
		}
	}

	/**
	 * Write color data to a particular stream
	 * 
	 * @param dw
	 *            output stream
	 * 
	 */
	protected static void _writeColorAttribute(DataWriter dw,
			IAttribute attribute) throws IOException {
		if ((attribute instanceof FloatTupleArrayAttribute) == false) {
			throw new IOException(
					"Error, expected a FloatTupleArrayAttribute for attribute "
							+ attribute.getId());
		}
		FloatTupleArrayAttribute attributeCast = (FloatTupleArrayAttribute) attribute;
		int dimension = attributeCast.getFloat(0).length;
		int numVertices = (int) attributeCast.size();
		if (dimension != 4 && dimension != 3) {
			throw new IOException(
					"Error, color attributes must be 4-D or 3-D, these are "
							+ dimension + "-D");
		}
		for (int i = 0; i < numVertices; i++) {
			float[] att = attributeCast.getFloat(i);
			// Only the first three components are written even for 4-D colors, keeping each record
			// at 12 bytes.
			dw.writeFloats(att, 0, 3);
		}
	}

	/**
	 * Write integer attribute data to a particular stream
	 * 
	 * @param dw
	 *            output stream
	 * 
	 */
	protected static void _writeIntTupleArrayAttribute(DataWriter dw,
			IAttribute attribute) throws IOException {
		if ((attribute instanceof IntTupleArrayAttribute) == false) {
			throw new IOException(
					"Error, expected a IntTupleArrayAttribute for attribute "
							+ attribute.getId());
		}
		IntTupleArrayAttribute attributeCast = (IntTupleArrayAttribute) attribute;
		// Width comes from the first tuple; there is no dimension check, unlike the float writers.
		int dimension = attributeCast.getInt(0).length;
		int num = (int) attributeCast.size();

		for (int i = 0; i < num; i++) {
			int[] att = attributeCast.getInt(i);
			dw.writeInts(att, 0, dimension);
		}
	}

	/**
	 * Write Byte attribute data to a particular stream
	 * 
	 * @param dw
	 *            output stream
	 * 
	 */
	protected static void _writeByteArrayAttribute(DataWriter dw,
			IAttribute attribute) throws IOException {
		if ((attribute instanceof ByteArrayAttribute) == false) {
			throw new IOException(
					"Error, expected a ByteArrayAttribute for attribute "
							+ attribute.getId());
		}

		ByteArrayAttribute attributeCast = (ByteArrayAttribute) attribute;
		// Writes the whole byte array in one call; the length must equal the size() used when
		// computing offsets.
		dw.write(attributeCast.asByte());
	}

}

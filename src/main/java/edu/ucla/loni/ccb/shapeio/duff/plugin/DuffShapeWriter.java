package edu.ucla.loni.ccb.shapeio.duff.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.ByteArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.FloatArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.ShortArrayAttribute;
import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shapeio.ShapeAsciiWriter;
import edu.ucla.loni.ccb.shapeio.duff.DuffIO;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;

/**
 * Provides the binary block writers used by the DFS writers; write(Shape) itself delegates the
 * whole shape to DuffIO.
 */
public class DuffShapeWriter extends ShapeAsciiWriter {
	public DuffShapeWriter(ShapeWriterSpi originatingProvider) {
		super(originatingProvider);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see edu.ucla.loni.ccb.shapeio.ShapeWriter#write(edu.ucla.loni.ccb.shape.
	 * Shape)
	 */
	@Override
	public void write(Shape shape) throws IOException {
		_write(shape);
	}

	/**
	 * Check if current position in stream is what is expected
	 * 
	 * @param pos
	 *            : position to check if stream position is at
	 * @param dw
	 *            : dataWriter connection to some output
	 * @throws IOException
	 */
	protected void _checkPosition(long pos, DataWriter dw) throws IOException {
		// Compares the stream position against an offset computed in advance; a mismatch means the
		// header would point to the wrong bytes, so it throws an unchecked error rather than write
		// a corrupt file.
		if (dw.getStreamPosition() != pos) {
			throw new RuntimeException("Bug, expected to be at " + pos
					+ ", but am at " + dw.getStreamPosition());
		}
	}

	/**
	 * Write the Shape data to the output source.
	 * 
	 * @param shape
	 *            3-dimensional triangulated mesh
	 * @throws IOException
	 */
	private void _write(Shape shape) throws IOException {
		// check errors
		if (shape == null) {
			throw new IllegalArgumentException("Error, shape is null");
		}
		// _output is set through setOutput; reaching here without it is treated as a programming
		// error, not an I/O failure.
		if (_output == null) {
			throw new RuntimeException(
					"Error, stream is null, this is a bug.");
		}
		// Other outputs the provider lists (DataWriter, OutputStream) go through the DataWriter
		// that setOutput made.
		if (_output instanceof ImageOutputStream) {
			ImageOutputStream ios = (ImageOutputStream) _output;
			DuffIO.write(shape, ios);
		} else {
			DuffIO.write(shape, _dataWriter);
			_dataWriter.flush();
		}
		
	}

	/**
	 * Write the face data to the output source.
	 * 
	 * @param dw
	 *            output stream
	 * 
	 */
	protected void _writeFacesToStream(DataWriter dw, IFaceSet faceSet)
			throws IOException {
		if (faceSet.size() != 0) {
			// The face width is read from face 0 alone, and an empty set throws rather than
			// producing a header with zero faces.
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
	protected void _writeVerticesToStream(DataWriter dw, IPointSet pointSet)
			throws IOException {
		int dimension = pointSet.getPointDimensions();
		int numVertices = pointSet.size();
		if (dimension != 3) {
			throw new IOException("Error, Vertices must be "
					+ 3 + ", these are " + dimension
					+ " dimensional.");
		}

		for (int i = 0; i < numVertices; i++) {
			float[] vert = pointSet.getPoint(i);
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
	protected void _writeFloatTupleArrayAttribute(DataWriter dw,
			IAttribute attribute) throws IOException {
		if ((attribute instanceof FloatTupleArrayAttribute) == false) {
			throw new IOException(
					"Error, expected a FloatTupleArrayAttribute for attribute "
							+ attribute.getId());
		}
		FloatTupleArrayAttribute attributeCast = (FloatTupleArrayAttribute) attribute;
		// getFloat(0) fails on an empty attribute; every later tuple is written with the first
		// tuple's width.
		int dimension = attributeCast.getFloat(0).length;
		int numVertices = attributeCast.size();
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
	protected void _writeColorAttribute(DataWriter dw, IAttribute attribute)
			throws IOException {
		if ((attribute instanceof FloatTupleArrayAttribute) == false) {
			throw new IOException(
					"Error, expected a FloatTupleArrayAttribute for attribute "
							+ attribute.getId());
		}
		FloatTupleArrayAttribute attributeCast = (FloatTupleArrayAttribute) attribute;
		int dimension = attributeCast.getFloat(0).length;
		int numVertices = attributeCast.size();
		if (dimension != 4 && dimension != 3) {
			throw new IOException(
					"Error, color attributes must be 4-D or 3-D, these are "
							+ dimension + "-D");
		}
		for (int i = 0; i < numVertices; i++) {
			float[] att = attributeCast.getFloat(i);
			// Alpha is dropped, so 4-D and 3-D colors both take 12 bytes per vertex.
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
	protected void _writeIntTupleArrayAttribute(DataWriter dw,
			IAttribute attribute) throws IOException {
		if ((attribute instanceof IntTupleArrayAttribute) == false) {
			throw new IOException(
					"Error, expected a IntTupleArrayAttribute for attribute "
							+ attribute.getId());
		}
		IntTupleArrayAttribute attributeCast = (IntTupleArrayAttribute) attribute;
		int dimension = attributeCast.getInt(0).length;
		int num = attributeCast.size();

		for (int i = 0; i < num; i++) {
			int[] att = attributeCast.getInt(i);
			dw.writeInts(att, 0, dimension);
		}
	}
	
	/**
	 * Write Short attribute data to a particular stream
	 * 
	 * @param dw
	 *            output stream
	 * 
	 */
	protected void _writeShortArrayAttribute(DataWriter dw,
			IAttribute attribute) throws IOException {
		if ((attribute instanceof ShortArrayAttribute) == false) {
			throw new IOException(
					"Error, expected a ShortArrayAttribute for attribute "
							+ attribute.getId());
		}
		
		ShortArrayAttribute attributeCast = (ShortArrayAttribute) attribute;
		// Each value goes through the short overload of write, two bytes each, to match the label
		// block size reserved by the caller.
		short[] values = (short[]) attributeCast.get();
		for (int i = 0; i < values.length; i++) 
			dw.write(values[i]);
	}
	
	/**
	 * Write float attribute data to a particular stream
	 * 
	 * @param dw
	 *            output stream
	 * 
	 */
	protected void _writeFloatArrayAttribute(DataWriter dw,
			IAttribute attribute) throws IOException {
		if ((attribute instanceof FloatArrayAttribute) == false) {
			throw new IOException(
					"Error, expected a FloatArrayAttribute for attribute "
							+ attribute.getId());
		}
		
		FloatArrayAttribute attributeCast = (FloatArrayAttribute) attribute;
		// Each value goes through the float overload of write, four bytes each, to match the
		// reserved attribute block.
		float[] values = (float[]) attributeCast.get();
		for (int i = 0; i < values.length; i++) 
			dw.write(values[i]);
	}

	/**
	 * Write Byte attribute data to a particular stream
	 * 
	 * @param dw
	 *            output stream
	 * 
	 */
	protected void _writeByteArrayAttribute(DataWriter dw,
			IAttribute attribute) throws IOException {
		if ((attribute instanceof ByteArrayAttribute) == false) {
			throw new IOException(
					"Error, expected a ByteArrayAttribute for attribute "
							+ attribute.getId());
		}

		ByteArrayAttribute attributeCast = (ByteArrayAttribute) attribute;
		dw.write(attributeCast.asByte());
	}
}

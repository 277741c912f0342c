/*
 * Serializes a Shape as a little-endian DFS2 binary: a 184-byte header, triangle indices, vertex
 * coordinates, then optional byte blocks and per-vertex attribute arrays. The long write method
 * first checks each attribute's type and assigns byte offsets to every present section. It stores
 * them in a DFS2Header, and only then streams the data in that same order, comparing the stream
 * position with each precomputed offset. Progress, when a notifier is given, moves through 10, 30
 * and 60.
 */
package edu.ucla.loni.ccb.shapeio.duff.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.ByteArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.FloatArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.ShortArrayAttribute;
import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shape.util.IProgressNotifier;
import edu.ucla.loni.ccb.shapeio.duff.DFS2Header;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.IOException;
import java.nio.ByteOrder;

public class DFS2ShapeWriter extends DuffShapeWriter {
	public DFS2ShapeWriter(ShapeWriterSpi originatingProvider) {
		super(originatingProvider);
	}

	/**
	 * A null attribute leaves its section out and its header offset at 0, while a non-null one of
	 * the wrong class throws IllegalArgumentException during layout, before anything is written.
	 */
	public void write(DataWriter writer, Shape shape,
			IAttribute subjectDataAttribute, IAttribute metaDataAttribute,
			IAttribute normalAttribute, IAttribute uvAttribute,
			IAttribute colorAttribute, IAttribute VertexLabelAttribute,
			IAttribute VertexAttribute, IProgressNotifier progress)
			throws IOException, IllegalArgumentException {
		if (progress != null)
			progress.setProgress(10);
		writer.setByteOrder(ByteOrder.LITTLE_ENDIAN);
		byte[] magic = _getDFS2LEMagic();
		int headerSize = 184;

		int metaDataOffset = 0;
		int subjectDataOffset = 0;
		int normalOffset = 0;
		int uvOffset = 0;
		int colorOffset = 0;
		int labelOffset = 0;
		int attributeOffset = 0;

		// Get sizes
		int numFaces = shape.getFaces().size();
		int numVertices = shape.getVertices().size();
		// No triangle strips are written, so both strip fields are 0 and the strip section takes
		// no bytes.
		int numStrips = 0;
		int stripSize = 0;

		// A triangle is three 4-byte ints and a vertex three 4-byte floats; 2 faces and 4 vertices
		// give 24 and 48 bytes, so optional data would start at 184 + 24 + 48 = 256.
		int faceDataSize = (Integer.SIZE / Byte.SIZE) * 3 * numFaces;
		int vertexDataSize = (Float.SIZE / Byte.SIZE) * 3 * numVertices;
		int triangleStripDataSize = (Integer.SIZE / Byte.SIZE) * numStrips
				* stripSize;

		// Set offsets in bytes
		int spaceUsed = headerSize + faceDataSize + vertexDataSize
				+ triangleStripDataSize;
		// Offsets are assigned in a fixed order that the write phase below repeats. A present
		// section's offset is at least 184, so 0 can mark an absent one.
		if (metaDataAttribute != null) {
			_verifyByteArrayAttribute(metaDataAttribute);
			metaDataOffset = spaceUsed;
			spaceUsed += ((ByteArrayAttribute) metaDataAttribute).size();
		}
		if (subjectDataAttribute != null) {
			_verifyByteArrayAttribute(subjectDataAttribute);
			subjectDataOffset = spaceUsed;
			spaceUsed += ((ByteArrayAttribute) subjectDataAttribute).size();
		}
		// Normals take three floats per vertex; in the 4-vertex example they fill bytes 256 to
		// 303, so the next section starts at 304.
		if (normalAttribute != null) {
			_verifyFloatTupleAttribute(normalAttribute);
			normalOffset = spaceUsed;
			spaceUsed += vertexDataSize;
		}
		if (uvAttribute != null) {
			_verifyFloatTupleAttribute(uvAttribute);
			uvOffset = spaceUsed;
			spaceUsed += (Float.SIZE / Byte.SIZE) * 2 * numVertices;
		}
		if (colorAttribute != null) {
			_verifyFloatTupleAttribute(colorAttribute);
			colorOffset = spaceUsed;
			// Color is budgeted at three floats per vertex even for 4-D tuples, because
			// _writeColorAttribute writes only the first three components of each tuple.
			spaceUsed += vertexDataSize;
		}
		if (VertexLabelAttribute != null) {
			_verifyShortArrayAttribute(VertexLabelAttribute);
			labelOffset = spaceUsed;
			spaceUsed += (Short.SIZE / Byte.SIZE) * numVertices;
		}
		if (VertexAttribute != null) {
			_verifyFloatArrayAttribute(VertexAttribute);
			attributeOffset = spaceUsed;
			spaceUsed += (Float.SIZE / Byte.SIZE) * numVertices;
		}

		DFS2Header header = new DFS2Header(magic, headerSize, metaDataOffset,
				subjectDataOffset, numFaces, numVertices, numStrips, stripSize,
				normalOffset, uvOffset, colorOffset, labelOffset,
				attributeOffset);

		header.write(_dataWriter);
		_writeFacesToStream(_dataWriter, shape.getFaces());
		if (progress != null)
			progress.setProgress(30);
		_writeVerticesToStream(_dataWriter, shape.getVertices());
		if (progress != null)
			progress.setProgress(60);
		// Write arrays
		if (metaDataOffset > 0) {
			// Throws RuntimeException if the position differs from the computed offset. A section
			// that wrote more or fewer bytes than budgeted, such as an attribute whose tuple count
			// differs from the vertex count, is reported at the next checked offset.
			_checkPosition(metaDataOffset, _dataWriter);
			_writeByteArrayAttribute(_dataWriter, metaDataAttribute);
		}
		if (subjectDataOffset > 0) {
			_checkPosition(subjectDataOffset, _dataWriter);
			_writeByteArrayAttribute(_dataWriter, subjectDataAttribute);
		}
		if (normalOffset > 0) {
			_checkPosition(normalOffset, _dataWriter);
			_writeFloatTupleArrayAttribute(_dataWriter, normalAttribute);
		}
		if (uvOffset > 0) {
			_checkPosition(uvOffset, _dataWriter);
			_writeFloatTupleArrayAttribute(_dataWriter, uvAttribute);
		}
		if (colorOffset > 0) {
			_checkPosition(colorOffset, _dataWriter);
			_writeColorAttribute(_dataWriter, colorAttribute);
		}
		if (labelOffset > 0) {
			_checkPosition(labelOffset, _dataWriter);
			_writeShortArrayAttribute(_dataWriter, VertexLabelAttribute);
		}
		if (attributeOffset > 0) {
			_checkPosition(attributeOffset, _dataWriter);
			_writeFloatArrayAttribute(_dataWriter, VertexAttribute);
		}
		_dataWriter.flush();
	}

	@Override
	public void write(Shape shape) throws IOException {
		// Writes without progress reporting.
		write(shape, null);
	}

	public void write(Shape shape, IProgressNotifier progress)
			throws IOException {
		AttributeSet vertAtts = shape.getVertices().getAttributeSet();
		AttributeSet shapeAtts = shape.getAttributeSet();
		// The "Metadata" attribute is passed in the metadata slot and "Patient Data" in the
		// subject-data slot, so "Metadata" is written first.
		this.write(_dataWriter, shape, shapeAtts.getAttribute("Patient Data"),
				shapeAtts.getAttribute("Metadata"),
				vertAtts.getAttribute("Normal"), vertAtts.getAttribute("UV"),
				vertAtts.getAttribute("Color"),
				vertAtts.getAttribute("VertexLabel"),
				vertAtts.getAttribute("VertexAttribute"), progress);
	}

	private void _verifyFloatTupleAttribute(IAttribute attr) {
		if ((attr instanceof FloatTupleArrayAttribute) == false) {
			throw new IllegalArgumentException("Attribute " + attr.getId()
					+ " is not an Float TupleArray");
		}
	}

	private void _verifyFloatArrayAttribute(IAttribute attr) {
		if ((attr instanceof FloatArrayAttribute) == false) {
			throw new IllegalArgumentException("Attribute " + attr.getId()
					+ " is not a FloatArray");
		}
	}

	private void _verifyShortArrayAttribute(IAttribute attr) {
		if ((attr instanceof ShortArrayAttribute) == false) {
			throw new IllegalArgumentException("Attribute " + attr.getId()
					+ " is not a ShortArray");
		}
	}

	private void _verifyByteArrayAttribute(IAttribute attr) {
		if ((attr instanceof ByteArrayAttribute) == false) {
			throw new IllegalArgumentException("Attribute " + attr.getId()
					+ " is not a ByteArray");
		}
	}

	/**
	 * Builds the 12-byte magic: the 11 characters of the version string followed by a zero byte.
	 */
	private byte[] _getDFS2LEMagic() {
		byte[] magicBytes = new byte[12];
		int magicStringLength = "DFS_LE v2.0".length();

		System.arraycopy("DFS_LE v2.0".getBytes(), 0, magicBytes,
				0, magicStringLength);
		magicBytes[magicStringLength] = 0;
		return magicBytes;
	}

}

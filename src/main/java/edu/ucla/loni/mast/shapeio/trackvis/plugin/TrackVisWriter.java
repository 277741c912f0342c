package edu.ucla.loni.mast.shapeio.trackvis.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.INumberArrayAttribute;
import edu.ucla.loni.ccb.shape.geometry.IEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.PolylineEdgeSet;
import edu.ucla.loni.ccb.shapeio.plugin.ShapeWriterImpl;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;
import edu.ucla.loni.mast.shape.attribute.array.INDimArrayAttribute;
import edu.ucla.loni.mast.shape.attribute.array.INumberDim1ArrayAttribute;
import edu.ucla.loni.mast.shape.attribute.array.NDimArrayAttributeUtility;
import edu.ucla.loni.mast.shapeio.trackvis.parser.TrackVisHeader;
import edu.ucla.loni.mast.shapeio.trackvis.parser.TrackVisWriteException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteOrder;
import java.util.Vector;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * Writes a polyline shape as a little endian TrackVis file: a 1000-byte header followed by each
 * curve's points and scalars.
 */
public class TrackVisWriter extends ShapeWriterImpl {

	/**
	 * Line separator.
	 */
	public static String NL = System.getProperty("line.separator");

	public TrackVisWriter(ShapeWriterSpi originatingProvider) {
		super(originatingProvider);
	}

	/**
	 * Write the shape to a TrackVis file.
	 * 
	 * @param shape
	 *            Shape expression to be written.
	 */
	@Override
	public void write(Shape shape) throws IOException {

		IPointSet points = shape.getVertices();
		// At least two points, one edge and a PolylineEdgeSet are required, because each track is
		// written from a polyline's start and end indices.
		if (points.size() < 2) {
			throw new IOException(
					"A TrackVis file must contain at least two points.");
		}
		IEdgeSet edges = shape.getEdges();
		if (edges.size() < 1) {
			throw new IOException(
					"A TrackVis file must contain at least one edge.");
		}
		if (!(edges instanceof PolylineEdgeSet)) {
			throw new IOException(
					"A TrackVis file requires the shape edges be an PolylineEdgeSet.");
		}

		PolylineEdgeSet polyCurves = (PolylineEdgeSet) edges;
		int numCurves = polyCurves.numPolylines();

		// Find the scalar attributes associated with the shape.
		AttributeSet vertexAttrSet = points.getAttributeSet();
		// Get the set of scalar shape that can be written for the track.
		Vector<String> numberArrayAttributeIDs = vertexAttrSet
				.getIdsAsVector(INumberArrayAttribute.class);
		// Vector-valued attributes are listed after the number arrays, and this order defines both
		// the header names and the per-point scalar order.
		Vector<String> dim1ArrayArrayAttributeIDs = vertexAttrSet
				.getIdsAsVector(INumberDim1ArrayAttribute.class);

		// Take every scalar and vector attribute as a scalar.
		numberArrayAttributeIDs.addAll(dim1ArrayArrayAttributeIDs);

		int numScalars = numberArrayAttributeIDs.size();
		String[] scalarNames = new String[0];
		scalarNames = numberArrayAttributeIDs.toArray(scalarNames);
		// No properties.
		int numProperties = 0;
		// With no properties the names array is null, so the header writer depends on
		// TrackVisHeader.getPropertyNames returning a non-null array.
		String[] propertyNames = null;
		TrackVisHeader header = new TrackVisHeader(numCurves, numScalars,
				scalarNames, numProperties, propertyNames,
				ByteOrder.LITTLE_ENDIAN);

		try {

			// Write out the header.
			_writeTrackVisHeader(header);

			// Get a reference to the curve scalar values.
			float[][] scalars = new float[numScalars][];
			// Every scalar array is converted before any curve is written, so one unsupported
			// attribute fails before point data is written; the header has already been written by
			// then.
			for (int i = 0; i < numScalars; ++i) {
				String id = scalarNames[i];
				IAttribute attr = vertexAttrSet.getAttribute(id);
				INDimArrayAttribute ndimAttr = NDimArrayAttributeUtility
						.toNDimArrayAttribute(attr);
				if (ndimAttr instanceof INumberDim1ArrayAttribute) {
					INumberDim1ArrayAttribute dim1Attr = (INumberDim1ArrayAttribute) ndimAttr;
					// Warning - creates a new array of floats of
					// dim1Attr.size() length.
					float[] values = dim1Attr.asFloat();
					scalars[i] = values;
				} else {
					// Cannot be written.
					throw new IOException("Attr " + id
							+ " is not a scalar and cannot be written to a TrackFile.");
				}
			}

			// Write all the individual curves - the order of the shape of the
			// data arrays must be maintained.
			for (int i = 0; i < numCurves; ++i) {
				// End is inclusive, so a contour from 10 to 14 writes 5 points.
				int start = polyCurves.getStartOfContour(i);
				int end = polyCurves.getEndOfContour(i);
				_writeCurveVertices(points, vertexAttrSet, scalars, start, end);
			}

		} catch (TrackVisWriteException tvwe) {
			throw new IOException(tvwe.getMessage());
		}

		// Flush once after the last curve so every buffered byte reaches the output.
		_dataWriter.flush();
	}

	/**
	 * Write the header data to the file.
	 * 
	 * @param header
	 *            - Header values to be written.
	 * @throws IOException
	 * @throws TrackVisWriteException
	 *             The header is not 1000 bytes long.
	 */
	private void _writeTrackVisHeader(TrackVisHeader header)
			throws IOException, TrackVisWriteException {

		// Write the little endian bytes to the stream.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
		// The header is built in memory first so its total size can be checked before anything
		// reaches the output.
		ImageOutputStream os = new MemoryCacheImageOutputStream(baos);

		// * char id_string[6]; // ID string for track file. The first 5
		// characters must be "TRACK".
		os.write("TRACK".getBytes());

		// * char[1] null
		byte[] pad = new byte[1];
		os.write(pad);

		// * short int dim[3]; // Dimension of the image volume. Helpful for
		// track pruning. Leave it [0,0,0] if unknown. Setting it to [1,1,1] is
		// equivalent to unknown
		short[] dim = new short[3];
		// The dimensions, voxel size and origin are written as zero, meaning unknown.
		os.writeShorts(dim, 0, dim.length);

		// * float voxel_size[3]; // Voxel size of the image volume. Helpful for
		// track pruning. Leave it [0.0f,0.0f,0.0f] if unknown. Setting it to
		// [1.0f,1.0f,1.0f] is equivalent to unknown
		float[] voxel_size = new float[3];
		os.writeFloats(voxel_size, 0, voxel_size.length);

		// * float origin[3]; // Origin of the image volume. Helpful for track
		// pruning. Leave it [0.0f,0.0f,0.0f] if unknown. Setting it to
		// [1.0f,1.0f,1.0f] is equivalent to unknown
		float[] origin = new float[3];
		os.writeFloats(origin, 0, origin.length);

		// * short int n_scalars; // Number of scalars saved at each track point
		// (besides x, y and z coordinates).
		short n_scalars = (short) header.getNumScalars();
		// The count is cast to short, so values above 32767 wrap.
		os.writeShort(n_scalars);

		// * char scalar_name[10][20]; // Name of each scalar. Can not be longer
		// than 20 characters each.
		String[] scalar_names = header.getScalarNames();
		for (int i = 0; i < scalar_names.length; ++i) {
			// Names are written with no padding, so the 200-byte scalar name block is only filled
			// when the names add up to 200 bytes; otherwise the size check below fails.
			os.write(scalar_names[i].getBytes());
		}

		// * short int n_properties; // Number of properties saved at each track.
		short n_properties = (short) header.getNumProperties();
		os.writeShort(n_properties);

		// * char property_name[10][20]; // Name of each property. Can not be
		// longer than 20 characters each.
		String[] property_names = header.getPropertyNames();
		for (int i = 0; i < property_names.length; ++i) {
			os.write(property_names[i].getBytes());
		}

		// * float vox_to_ras[4][4]; // 4x4 matrix for voxel to RAS (crs to xyz)
		// transformation. If vox_to_ras[3][3] is 0, it means the matrix is not
		// recorded.
		// For a track point pos(x,y,z), the actual position in RAS coordinates
		// is: float pos_RAS[3]; pos_RAS[0] = vox_to_ras[0][0]*pos[0] +
		// vox_to_ras[0][1]*pos[1] + vox_to_ras[0][2]*pos[2] +
		// vox_to_ras[0][3];
		// pos_RAS[1] = vox_to_ras[1][0]*pos[0] + vox_to_ras[1][1]*pos[1] +
		// vox_to_ras[1][2]*pos[2] + vox_to_ras[1][3];
		// pos_RAS[2] = vox_to_ras[2][0]*pos[0] + vox_to_ras[2][1]*pos[1] +
		// vox_to_ras[2][2]*pos[2] + vox_to_ras[2][3];
		for (int i = 0; i < 16; ++i) {
			// An all-zero matrix leaves vox_to_ras[3][3] at 0, which marks the matrix as not
			// recorded.
			os.writeFloat(0.0f);
		}

		// * char reserved[444]; // Reserved space for future version.
		byte[] skip = new byte[444];
		os.write(skip);

		// * char voxel_order[4]; // Storing order of the original image data.
		// Reserved space
		byte[] voxel_order = new byte[4];
		os.write(voxel_order);

		// * char pad2[4]; // Paddings.
		byte[] pad2 = new byte[4];
		os.write(pad2);

		// * float image_orientation_patient[6]; // Image orientation of the
		// original image. As defined in the DICOM header.
		float[] image_orientation_patient = new float[6];
		os.writeFloats(image_orientation_patient, 0,
				image_orientation_patient.length);

		// * char pad1[2]; // Paddings.
		byte[] pad1 = new byte[2];
		os.write(pad1);

		// * unsigned char invert_x; // Inversion/rotation flags used to
		// generate this track file. For internal use only.
		byte invert_x = 0;
		os.write(invert_x);

		// * unsigned char invert_y; // As above.
		byte invert_y = 0;
		os.write(invert_y);

		// * unsigned char invert_z; // As above.
		byte invert_z = 0;
		os.write(invert_z);

		// * unsigned char swap_xy; // As above.
		byte swap_xy = 0;
		os.write(swap_xy);

		// * unsigned char swap_yz; // As above.
		byte swap_yz = 0;
		os.write(swap_yz);

		// * unsigned char swap_zx; // As above.
		byte swap_zx = 0;
		os.write(swap_zx);

		// * int n_count; // Number of tracks stored in this track file. 0 means
		// the number was NOT stored.
		int n_count = header.getNumTracks();
		// The number of tracks written is stored, so readers know how many curves follow.
		os.writeInt(n_count);

		// * int version; // Version number.
		int version = 2;
		os.writeInt(version);

		// * int hdr_size; // Size of the header. Used to determine byte swap.
		// This has to be properly set.
		int hdr_size = 1000; // Must be 1000!!
		// Readers use this value to detect byte order, so it must be exactly 1000.
		os.writeInt(hdr_size);

		os.close();

		byte[] outputBytes = baos.toByteArray();
		// Any field or name block of the wrong length changes the size, so the mismatch is caught
		// here before writing.
		if (outputBytes.length != 1000)
			throw new TrackVisWriteException("Incorrect output header size:"
					+ outputBytes.length);
		_dataWriter.write(outputBytes);
	}

	/**
	 * Write the x, y, z triples representing the coordinates of the contour out
	 * to the file, each followed by its scalar values.
	 * 
	 * @param points
	 *            - Source of the points for the contour.
	 * @param attrSet
	 *            - Vertex attributes of the shape.
	 * @param scalars
	 *            - Scalar values for every vertex, one array per scalar.
	 * @param startIndex
	 *            - Index of first contour in the source array.
	 * @param endIndex
	 *            - Index of last contour in the source array.
	 * @throws IOException
	 */
	private void _writeCurveVertices(IPointSet points, AttributeSet attrSet,
			float[][] scalars, int startIndex, int endIndex) throws IOException {
		float[] coords = new float[3];
		int numScalars = scalars.length;
		int numVertices = (endIndex - startIndex) + 1;
		// Each curve starts with its point count, then x, y, z and the scalars for each point.
		_dataWriter.write(numVertices);
		for (int vertexIndex = startIndex; vertexIndex <= endIndex; ++vertexIndex) {

			// Get a reference to the precise vertex coordinate.
			points.getPoint(vertexIndex, coords);
			// Write it.
			_dataWriter.writeFloats(coords, 0, 3);
			// Scalars are indexed by global vertex index, so each scalar array must cover every
			// vertex of the shape.
			for (int i = 0; i < numScalars; ++i)
				// Write the scalars.
				_dataWriter.write(scalars[i][vertexIndex]);
		}
	}

}

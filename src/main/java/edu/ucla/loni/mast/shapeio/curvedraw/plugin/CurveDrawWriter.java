package edu.ucla.loni.mast.shapeio.curvedraw.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.INumberTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.ObjectArrayAttribute;
import edu.ucla.loni.ccb.shape.geometry.IEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.PolylineEdgeSet;
import edu.ucla.loni.ccb.shapeio.plugin.ShapeWriterImpl;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;
import edu.ucla.loni.mast.shape.attribute.array.INumberDim2ArrayAttribute;
import edu.ucla.loni.mast.shape.attribute.array.NumberDim1ArrayAttribute;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * CurveDrawWriter writes the polylines of a shape in CurveDraw ascii format:
 * for each curve a header line with its name and colour, followed by its
 * vertices, one per line.
 */
public class CurveDrawWriter extends ShapeWriterImpl {
	public static String NL = System.getProperty("line.separator");

	public CurveDrawWriter(ShapeWriterSpi originatingProvider) {
		super(originatingProvider);
	}

	/**
	 * Writes the Shape to the destination in CurveDraw format.
	 * <p>
	 * The behavior of this method is the same as explained in the base class.
	 * See the base class for further details.
	 * 
	 * @param shape
	 *            a <code>Shape</code> containing the output shape
	 * @throws IOException
	 *             if an error occurs during writing.
	 */

	public void write(Shape shape) throws IOException {

		// Check that the vertices, single polyline edge list is in order
		IPointSet points = shape.getVertices();
		// Rejects shapes the preparer also refuses: fewer than two points, no edges or a
		// non-polyline edge set.
		if (points.size() < 2) {
			throw new IOException(
				"A CurveDraw file must contain at least two points.");
		}
		IEdgeSet edges = shape.getEdges();
		if (edges.size() < 1) {
			throw new IOException(
				"A CurveDraw file must contain at least one edge.");
		}
		if (!(edges instanceof PolylineEdgeSet)) {
			throw new IOException(
				"A CurveDraw file requires the shape edges be an PolylineEdgeSet.");
		}
		PolylineEdgeSet polyCurves = (PolylineEdgeSet) edges;
		int numCurves = polyCurves.numPolylines();

		// See about the curve titles.
		AttributeSet shapeAttr = shape.getAttributeSet();
		String[] curveTitles = null;

		// Supplied names are used only when they are a String array covering every curve;
		// otherwise generic names are made.
		if (shapeAttr.hasAttribute("curveNames")) {
			IAttribute attr = shapeAttr.getAttribute("curveNames");
			if (attr instanceof ObjectArrayAttribute) {
				Object titles = attr.get();
				if (titles instanceof String[]) {
					String[] titlesArray = (String[]) titles;
					if (titlesArray.length >= numCurves) {
						curveTitles = titlesArray;
					} else {
						curveTitles = _createCurveNames(numCurves);
					}
				} else {
					curveTitles = _createCurveNames(numCurves);
				}
			} else {
				curveTitles = _createCurveNames(numCurves);
			}
		} else
			curveTitles = _createCurveNames(numCurves);

		
		// See about the curve colours. 
		int[][] curveColors = null;
		
		AttributeSet pointsAttr = points.getAttributeSet();
		String colorAttributeID = "curveDrawVertexColors";
		// Colour tuples are read per curve, from each curve's first vertex, and scaled from 0..1 to
		// 0..255, e.g. 0.5 gives 127.
		if (pointsAttr.hasAttribute(colorAttributeID)) {
			IAttribute attr = pointsAttr.getAttribute(colorAttributeID);
			if (attr instanceof INumberTupleArrayAttribute) {
				INumberTupleArrayAttribute colorTuplesAttr =
						(INumberTupleArrayAttribute) pointsAttr.getAttribute(
							colorAttributeID);
				float[][] colorTuples = colorTuplesAttr.asFloat();
				// With fewer tuples than curves every curve falls back to grey rather than mixing
				// given and default colours.
				if (colorTuples.length >= numCurves) {
					curveColors =
							new int[numCurves][3];
					for (int i = 0; i < numCurves; i++) {
						float[] firstColor = colorTuples[polyCurves.getStartOfContour(i)];
						curveColors[i][0] =
								(int) (firstColor[0] * 255.0F);
						curveColors[i][1] =
								(int) (firstColor[1] * 255.0F);
						curveColors[i][2] =
								(int) (firstColor[2] * 255.0F);
					}
				} else {
					curveColors = _createCurveColors(numCurves);
				}
			} else if (attr instanceof INumberDim2ArrayAttribute){
				INumberDim2ArrayAttribute colorTuplesAttr =
						(INumberDim2ArrayAttribute) pointsAttr.getAttribute(
							colorAttributeID);
				float[][] colorTuples = colorTuplesAttr.asFloat();
				// The tuples are vertex colours: each curve takes the colour of its first vertex.
				float[][] firstVertexColors = new float[numCurves][];
				for (int i = 0; i < numCurves; i++) {
					firstVertexColors[i] = colorTuples[polyCurves.getStartOfContour(i)];
				}
				curveColors = _floatToInt(
						firstVertexColors, numCurves, 255);
			}  else {
				curveColors = _createCurveColors(numCurves);
			}
		} else
			curveColors = _createCurveColors(numCurves);
		
		// Each curve is written as one header followed by its vertices; start and end are both
		// inclusive.
		for (int i = 0; i < numCurves; i++) {
			_writeCurveHeader(
					curveTitles[i],
					curveColors[i][0],
					curveColors[i][1],
					curveColors[i][2]);
			int start = polyCurves.getStartOfContour(i);
			int end = polyCurves.getEndOfContour(i);
			_writeCurveVertices(points, start, end);
		}
		// Flushes once after all curves so partial output is not left in the buffer.
		_dataWriter.flush();
	}

	/**
	 * Writes the vertices of the contour to the output stream. The vertices
	 * are written in the order they are in the vertex list, controlled by the
	 * start and end indices of the vertex list to be written. Each vertex is
	 * written on its own line as an x, y and z coordinate triplet, preceded by
	 * its mesh index if the points carry one. The floats are written with a
	 * '.' decimal point and no grouping. Each line is terminated by a newline.
	 * 
	 * @param points
	 *            the vertex points to write, in a space-separated list of
	 *            coordinates.
	 * @param startIndex
	 *            the start index in the vertex list for this contour.
	 * @param endIndex
	 *            the end index in the vertex list for this contour.
	 * @throws IOException
	 *             if an error occurs during writing.
	 */
	private void _writeCurveVertices(IPointSet points, int startIndex,
			int endIndex) throws IOException {
		final int PROPERTY_COUNT_3 = 3;
		// '.' as decimal point and no grouping, as the parser reads them; at least six fraction
		// digits are written.
		NumberFormat nf = NumberFormat.getInstance(Locale.US);
		nf.setGroupingUsed(false);
		nf.setMinimumFractionDigits(6);
		StringBuilder output = new StringBuilder();
		
		float[] coords = new float[PROPERTY_COUNT_3];
		AttributeSet attrSet = points.getAttributeSet();
		
		boolean writeMeshIndex = false;
		int[] meshIndices = null;
		String meshIndexID = "meshPointIndices";
		if (attrSet.hasAttribute(meshIndexID)) {
			IAttribute attr = attrSet.getAttribute(meshIndexID);
			// Mesh indices are written only when the attribute is a NumberDim1ArrayAttribute, and
			// must cover every vertex index in this range.
			if (attr instanceof NumberDim1ArrayAttribute) {
				NumberDim1ArrayAttribute meshIndicesAttr = (NumberDim1ArrayAttribute)attr;
				meshIndices = meshIndicesAttr.asInt();
				writeMeshIndex = true;
			}
		}

		for (int vertexIndex = startIndex; vertexIndex <= endIndex; vertexIndex++) {
			if (writeMeshIndex) {
				output.append(Integer.toString(meshIndices[vertexIndex]));
				output.append(" ");
			}
			// coords is reused for every vertex, so only the first three values of each point are
			// written.
			points.getPoint(vertexIndex, coords);
			output.append(nf.format(coords[0]));
			output.append(" ");
			output.append(nf.format(coords[1]));
			output.append(" ");
			output.append(nf.format(coords[2]));
			output.append(NL);
		}
		// A whole curve's vertices are buffered and written in one call.
		_dataWriter.write(output.toString());
	}

	/**
	 * Converts a <code> float[][] </code> to an <code> int[][]</code> 
	 * multiplying each value by the given multiplier. Falls back to default
	 * colours if fewer than <code>numValues</code> values are given.
	 * @param values
	 * @param numValues the number of rows to convert
	 * @param multiplier
	 * @return the converted integer array.
	 */
	private int[][] _floatToInt(float[][] values, int numValues,
			int multiplier) {
		int[][] intValues = null;
		// Only the first numValues rows and first three columns are converted; values are
		// truncated toward zero.
		if (values.length >= numValues) {
			intValues = new int[numValues][3];
			for (int i = 0; i < numValues; i++) {
				intValues[i][0] = (int) (values[i][0] * multiplier);
				intValues[i][1] = (int) (values[i][1] * multiplier);
				intValues[i][2] = (int) (values[i][2] * multiplier);
			}
		} else {
			intValues = _createCurveColors(numValues);
		}
		return intValues;
	}
	/**
	 * Writes the header line of one curve. This is of the form:
	 * "curve name [curve name] color [r] [g] [b]". The line is terminated
	 * with a newline.
	 * 
	 * @param title
	 *            the name of the polyline to be written out.
	 */
	private void _writeCurveHeader(String title, int red, int green, int blue)
			throws IOException {
		StringBuilder header = new StringBuilder();
		header.append("curve");
		header.append(" ");
		header.append("name");
		header.append(" ");
		// The title is written as is, so a title with spaces produces extra tokens on the header
		// line.
		header.append(title);
		header.append(" ");
		header.append("color");
		header.append(" ");
		header.append(Integer.toString(red));
		header.append(" ");
		header.append(Integer.toString(green));
		header.append(" ");
		header.append(Integer.toString(blue));
		header.append(NL);
		_dataWriter.write(header.toString());
	}
	
	/**
	 * Returns a series of simple generic names for the given count.
	 * @param numCurves number to create names for.
	 * @return the array of generated string names.
	 */
	private String[] _createCurveNames(int numCurves) {
		String[] names = new String[numCurves];
		for (int i = 0; i < numCurves;i++) {
			// Names are numbered from 1, e.g. three curves give "curve 1", "curve 2", "curve 3".
			names[i] = "curve " + Integer.toString(i + 1);
		}
		return names;
	}
/**
 * Returns a series of simple generic colours for the given count.
 * @param numCurves
 * @return the array of simple colours.
 */
	int[][] _createCurveColors(int numCurves) {
		// create a gray colour for each curve
		int[] rgb = {128, 128, 128};
		int[][] rgbColors = new int[numCurves][];
		for (int i = 0; i < numCurves;i++) {
			// Each curve gets its own copy, so changing one colour does not affect the others.
			rgbColors[i] = rgb.clone();
		}
		return rgbColors;
	}
}

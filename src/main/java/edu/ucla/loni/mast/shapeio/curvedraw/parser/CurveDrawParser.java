/*
 * Parses CurveDraw text line by line into a Shape of 3D points joined by polylines, one per curve.
 * read collects each vertex's coordinates, color and optional original index in parallel vectors.
 * _addContour handles each curve header: it records the curve's label and start index and returns
 * the color that later vertex lines copy. After the last line, read closes the final curve and
 * passes everything to _createShape. _createShape converts the vectors to arrays and builds a
 * point set with color and index attributes, a polyline edge set, and a shape attribute of curve
 * names.
 */
package edu.ucla.loni.mast.shapeio.curvedraw.parser;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.attribute.ObjectArrayAttribute;
import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shape.geometry.PolylineEdgeSet;
import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.ShapeParser;
import edu.ucla.loni.mast.shape.attribute.array.FloatDim2ArrayAttribute;
import edu.ucla.loni.mast.shape.attribute.array.IntDim1ArrayAttribute;
import edu.ucla.loni.mast.shapeio.curvedraw.CurveDrawIOPluginConstants;

import java.io.IOException;
import java.util.Vector;

/**
 * CurveDrawParser.java This class reads a CurveDraw.txt file format.  It supports both the original format 
 * of (x,y,z) vertices and a revised version that uses (index, x, y, z) vertices.
 */
public class CurveDrawParser extends ShapeParser
{
	/**
	 * Constructor that initializes a CurveDrawParser with a DataReader.
	 * 
	 * @param dataReader
	 *                     The DataReader the CurveDrawParser will use to read a CurveDraw file.
	 */
	public CurveDrawParser(DataReader dataReader) throws CurveDrawParseException
	{
		// Only stored here; read throws IllegalStateException when it is null.
		_dataReader = dataReader;
	}

	public Shape read() throws IOException
	{
		if(_dataReader == null)
		{
			throw new IllegalStateException("DataSource must be set to parse a CurveDraw file.");
		}
		
		// Progress moves from 0 to 50 after parsing and to 100 once the shape is built.
		setProgress(0);
		
		//Temporary values used in reading
		Vector<Float> xCoords = new Vector<Float>();
		
		Vector<Float> yCoords = new Vector<Float>();
		
		Vector<Float> zCoords = new Vector<Float>();
		
		Vector<Integer> originalVertexIndices = new Vector<Integer>();
		
		// One entry per curve in each of these two vectors. An end is added only when the next
		// header arrives or after the loop.
		Vector<Integer> startVertexIndices = new Vector<Integer>();
		
		Vector<Integer> endVertexIndices = new Vector<Integer>();
		
		// One RGBA array per vertex, kept parallel to the coordinate vectors.
		Vector<float[]> vertexColors = new Vector<float[]>();
		
		// Stays null until the first header, which lets read detect vertex lines that come before
		// any header.
		float[] currentContourColor = null;
		
		Vector<String> contourLabels = new Vector<String>();
		
		// The first vertex line alone decides whether vertices carry an original index; a file
		// with no vertex lines leaves the default of true.
		boolean containsOriginalVertexIndices = true;
		
		// Counts every physical line, including blank and comment lines, so messages point at the
		// line in the file.
		int lineNumber = 0;
		
		try
		{
			String line = _dataReader.readLine();
			
			while(line != null)
			{
				++lineNumber;
							
				line = line.trim();
				
				// A blank line trims to "" and splits into one empty token, which is skipped below.
				String[] lineTokens = line.split("\\s+");
				
				int numTokens = lineTokens.length;
				
				if(numTokens > 0 && lineTokens[0].length() > 0)
				{
					String token = lineTokens[0];
					
					if(!token.equals(CurveDrawIOPluginConstants.COMMENT))
					{
						if(token.equals(CurveDrawIOPluginConstants.CURVE_NAME_TEXT))
						{
							// A curve starts at the index its next vertex will get; after 5
							// vertices this is 5.
							int nextVertexIndex = xCoords.size();
							
							// Must run before the vertices it colors; a line before any header is
							// a parse error.
							currentContourColor = _addContour(lineTokens, lineNumber, nextVertexIndex, contourLabels, startVertexIndices, endVertexIndices);
						}
						else if(currentContourColor == null)
						{
							throw new CurveDrawParseException("No curve header before line #" + lineNumber);
						}
						else if(numTokens == 3)
						{
							// A 3-token first vertex line marks the file as coordinate-only; a later
							// 4-token line still parses as indexed, adding indices that are then not
							// stored.
							if(xCoords.isEmpty())
							{
								containsOriginalVertexIndices = false;
							}
							
							_addVertex(lineTokens, lineNumber, currentContourColor, vertexColors, xCoords, yCoords, zCoords, containsOriginalVertexIndices);
						}
						else if(numTokens == 4)
						{
							if(xCoords.isEmpty())
							{
								containsOriginalVertexIndices = true;
							}
							
							_addVertexAndIndex(lineTokens, lineNumber, currentContourColor, vertexColors, originalVertexIndices, xCoords, yCoords, zCoords, containsOriginalVertexIndices);
						}
						else
						{
							// Any other token count, such as 2 or 5, is rejected once a header has
							// been seen.
							throw new CurveDrawParseException("Unintellible line found at line #" + lineNumber);
						}
					}
				}
								
				// read in the next data
				line = _dataReader.readLine();
			}
		}
		catch(CurveDrawParseException cdpe)
		{
			// Rethrown as an IOException to match read's signature; the message already names the
			// line.
			throw new IOException(cdpe.getMessage());
		}
		
		// Closes the last curve at the final vertex. Headers seen at vertex counts 0 and 3, with 5
		// vertices in all, give starts [0,3] and ends [2,4]. A file with no vertices adds -1 here
		// while starts stays empty.
		endVertexIndices.add(new Integer(xCoords.size() - 1));
		
		setProgress(50);
		
		Shape shape = null;
		
		try
		{
			shape = _createShape(xCoords, 
								  yCoords, 
								  zCoords,
								  startVertexIndices, 
								  endVertexIndices,
								  CurveDrawIOPluginConstants.CURVE_NAME_ATTRIBUTE_ID,
								  contourLabels,
								  CurveDrawIOPluginConstants.VERTEX_COLOR_ATTRIBUTE_ID,
								  vertexColors,
								  containsOriginalVertexIndices,
								  CurveDrawIOPluginConstants.VERTEX_ORIGINAL_MESH_POINT_INDEX,
								  originalVertexIndices);
		}
		catch(CurveDrawException cde)
		{
			throw new IOException(cde.getLocalizedMessage());
		}
		
		setProgress(100);

		return shape;
	}
	
	/**
	 * Converts the parallel vectors to arrays and builds the vertices, edges and label attribute.
	 */
	private Shape _createShape(Vector<Float> xCoords,
							   Vector<Float> yCoords, 
							   Vector<Float> zCoords,
							   Vector<Integer> startVertexIndices, 
							   Vector<Integer> endVertexIndices,
							   String labelAttributeID,
							   Vector<String> contourLabels,
							   String vertexColorAttributeID,
							   Vector<float[]> vertexColors,
							   boolean containsOriginalVertexIndices,
							   String originalVertexIndexAttributeID,
							   Vector<Integer> originalVertexIndices
							   ) throws CurveDrawException
	{
		ShapeImpl shape = new ShapeImpl();

		// The three arrays have equal length because every accepted vertex line appends to all
		// three vectors.
		float[] x = _toFloat(xCoords);
		float[] y = _toFloat(yCoords);
		float[] z = _toFloat(zCoords);
		
		//Create and set vertices
		float[][] coords = {x,y,z};

		IrregularPointSet points = new IrregularPointSet(coords);

		// Each row is one vertex's RGBA array, so the result is vertex count by 4.
		float[][] vertexRGBAColors = _toFloatFloat(vertexColors);
		
		FloatDim2ArrayAttribute colors = 	new FloatDim2ArrayAttribute(vertexColorAttributeID, vertexRGBAColors);
		
		points.getAttributeSet().addAttribute(colors);
		
		// Attached only when the first vertex line carried an index.
		if(containsOriginalVertexIndices)
		{
			int[] indices = _toInt(originalVertexIndices);
			
			IntDim1ArrayAttribute indicesAttr = new IntDim1ArrayAttribute(originalVertexIndexAttributeID, indices);

			points.getAttributeSet().addAttribute(indicesAttr);
		}

		shape.setVertices(points);
		
		//Create and set PolylineEdgeSet
		int[] starts = _toInt(startVertexIndices);
		
		int[] ends = 	_toInt(endVertexIndices);
		
		// starts[i] and ends[i] hold the indices of curve i's first and last vertices in point
		// order.
		PolylineEdgeSet edges = new PolylineEdgeSet(points, starts, ends);
		
		shape.setEdges(edges);
		
		//Create Shape Attribute With All Curve Labels
		String id = "curveStartsAndEnds";
		
		String[] array = new String[0];
		
		// Vector.toArray with a zero-length array returns a new String[] sized to the number of
		// labels, in header order.
		array = contourLabels.toArray(array);
		
		ObjectArrayAttribute curveLabelAttr = 	new ObjectArrayAttribute(labelAttributeID, array);
		
		shape.getAttributeSet().addAttribute(curveLabelAttr);

		// Tags the shape with the same file type name that the plugin's main prints.
		FileType.setType(shape, "CurveDrawAscii");
		
		shape.setId("CurveDraw contour set");

		return shape;
	}

	/**
	 * Unboxes into a new primitive array of the same length and order.
	 */
	private float[] _toFloat(Vector<Float> floatVector)
	{
		int numValues = floatVector.size();

		float[] floatValues = new float[numValues];

		for(int i = 0; i < numValues; ++i)
		{
			floatValues[i] = floatVector.get(i);
		}

		return floatValues;
	}
	
	/**
	 * Copies row references; the rows are the per-vertex clones made during parsing.
	 */
	private float[][] _toFloatFloat(Vector<float[]> floatVector)
	{
		int numValues = floatVector.size();

		float[][] floatValues = new float[numValues][];

		for(int i = 0; i < numValues; ++i)
		{
			floatValues[i] = floatVector.get(i);
		}

		return floatValues;
	}

	/**
	 * Unboxes into a new int array of the same length and order.
	 */
	private int[] _toInt(Vector<Integer> intVector)
	{
		int numValues = intVector.size();

		int[] intValues = new int[numValues];

		for(int i = 0; i < numValues; ++i)
		{
			intValues[i] = intVector.get(i);
		}

		return intValues;
	}

	/**
	 * Checks a header of the form "curve name <words> color R G B", records its label and start
	 * index, and closes the previous curve. It returns the color as RGBA.
	 */
	private float[] _addContour(String[] lineTokens, int lineNumber, int nextVertexIndex, Vector<String> contourLabels, Vector<Integer> startVertexIndices, Vector<Integer> endVertexIndices) throws CurveDrawParseException
	{
		int numTokens = lineTokens.length;

		//Verify that this is a contour header
		if(numTokens < 7)
		{
			throw new CurveDrawParseException("Invalid contour header found at line # " + lineNumber);
		}
		
		//Verify that this is a contour header. Line must start with "curve name"
		if(!lineTokens[0].equals(CurveDrawIOPluginConstants.CURVE_NAME_TEXT))
		{
			throw new CurveDrawParseException("In line " + lineNumber + " The contour header must start with " + CurveDrawIOPluginConstants.CURVE_NAME_TEXT);
		}

		if(!lineTokens[1].equals(CurveDrawIOPluginConstants.NAME_HEADER))
		{
			throw new CurveDrawParseException("In line " + lineNumber + " The contour header must start with \"" + CurveDrawIOPluginConstants.CURVE_NAME_TEXT + CurveDrawIOPluginConstants.SPACE + CurveDrawIOPluginConstants.NAME_HEADER + "\"");
		}
		
		// The color keyword is located from the end, so names may have any number of words. "curve
		// name left arm color 255 0 0" has 8 tokens, which puts color at index 4.
		int colorKeyWordIndex = numTokens - 4;
		
		if(!lineTokens[colorKeyWordIndex].equals(CurveDrawIOPluginConstants.CURVE_COLOR_TEXT))
		{
			throw new CurveDrawParseException("In line " + lineNumber + " The contour header must end with \"" + CurveDrawIOPluginConstants.CURVE_COLOR_TEXT + " red_value green_value blue_value \"");
		}
		//This is a contour color

		float[] currentContourColor = new float[4];

		try
		{
			int red = Integer.parseInt(lineTokens[colorKeyWordIndex + 1]);
			
			int green = Integer.parseInt(lineTokens[colorKeyWordIndex + 2]);
			
			int blue = Integer.parseInt(lineTokens[colorKeyWordIndex + 3]);
			
			// Each channel is divided by 255, so 255 gives 1.0 and 128 gives about 0.502. Values
			// outside 0..255 are accepted and give results outside 0..1.
			currentContourColor[0] = ((float)red) / 255.0f;
			
			currentContourColor[1] = ((float)green) / 255.0f;
			
			currentContourColor[2] = ((float)blue) / 255.0f;
			
			currentContourColor[3] = CurveDrawIOPluginConstants.COLOR_ALPHA;

		}
		catch(NumberFormatException nfe)
		{
			throw new CurveDrawParseException("Unable to read color saturation values on line # " + lineNumber);
		}
		
		// Joins tokens 2 up to the color keyword with single spaces; the earlier split on
		// whitespace runs means "left   arm" becomes "left arm".
		StringBuilder curveNameBuilder = new StringBuilder();
		
		for(int i = 2; 
		    i < colorKeyWordIndex; 
		    ++i)
		{
			if(i > 2)
			{
				curveNameBuilder.append(CurveDrawIOPluginConstants.SPACE);
			}
			
			curveNameBuilder.append(lineTokens[i]);
		}

		contourLabels.add(curveNameBuilder.toString());

		startVertexIndices.add(nextVertexIndex);

		// Each header after the first closes the previous curve just before the new start. Two
		// headers with no vertices between them give that curve an end one less than its start.
		if(nextVertexIndex > 0)
		{
			endVertexIndices.add(nextVertexIndex - 1);
		}
		
		// A new array is returned for each header, so earlier curves keep their own color.
		return currentContourColor;
	}

	/**
	 * Parses an "index x y z" line, appending the index, the coordinates and a copy of the current
	 * color.
	 */
	private void _addVertexAndIndex(String[] lineTokens, int lineNumber, float[] currentContourColor, 
			Vector<float[]> vertexColors, Vector<Integer> originalVertexIndices, Vector<Float> xCoords, Vector<Float> yCoords, 
			Vector<Float> zCoords, boolean containsOriginalVertexIndices) throws CurveDrawParseException
	{
		if(lineTokens.length == 3)
		{
			if(containsOriginalVertexIndices)
			{
				throw new CurveDrawParseException("Missing vertex index on line " + lineNumber);
			}
		}
		
		try
		{
			int idx = Integer.parseInt(lineTokens[0]);

			float x = Float.parseFloat(lineTokens[1]);

			float y = Float.parseFloat(lineTokens[2]);

			float z = Float.parseFloat(lineTokens[3]);

			// Nothing is appended until all four values parse, so a bad number leaves every vector
			// unchanged and their lengths equal.
			originalVertexIndices.add(idx);

			xCoords.add(x);

			yCoords.add(y);

			zCoords.add(z);

			// Each vertex gets its own clone, so later edits to one vertex's color do not touch
			// the others.
			vertexColors.add(currentContourColor.clone());
		}
		catch(NumberFormatException nfe)
		{
			throw new CurveDrawParseException("Unintelligible number found on line #" + lineNumber);
		}
	}

	/**
	 * Parses an "x y z" line the same way, but records no original index.
	 */
	private void _addVertex(String[] lineTokens, int lineNumber, float[] currentContourColor, 
							Vector<float[]> vertexColors, Vector<Float> xCoords, 
							Vector<Float> yCoords, Vector<Float> zCoords, boolean containsOriginalVertexIndices) throws CurveDrawParseException
	{
		if(lineTokens.length == 4)
		{
			if(!containsOriginalVertexIndices)
			{
				throw new CurveDrawParseException("Unexpected vertex index on line " + lineNumber);
			}
		}
		
		try
		{
			float x = Float.parseFloat(lineTokens[0]);
			

			float y = Float.parseFloat(lineTokens[1]);

			float z = Float.parseFloat(lineTokens[2]);

			// Appends only after all three values parse; Float.parseFloat also accepts forms such
			// as "1e3" or "NaN".
			xCoords.add(x);

			yCoords.add(y);

			zCoords.add(z);

			vertexColors.add(currentContourColor.clone());
		}
		catch(NumberFormatException nfe)
		{
			throw new CurveDrawParseException("Unintelligible number found on line #" + lineNumber);
		}
	}

	private static final String SPACE = " ";
}

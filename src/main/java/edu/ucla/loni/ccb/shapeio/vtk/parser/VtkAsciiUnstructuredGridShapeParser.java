package edu.ucla.loni.ccb.shapeio.vtk.parser;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.StringAttribute;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shape.geometry.CGALFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shapeio.FileType;

import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

import javax.imageio.stream.ImageInputStream;

/**
 * Reads a legacy ASCII VTK UNSTRUCTURED_GRID from its POINTS, CELLS and CELL_TYPES sections. Any
 * other token in the body is read and dropped.
 */
public class VtkAsciiUnstructuredGridShapeParser extends VtkShapeParser {
	private Shape  	 _shape;	
	private int    	 _vertexCount;	
	private int    	 _faceCount;	
	/**
	 * Each point is always read as 3 coordinates.
	 */
	private int    	 _vertexDims = 3;
	private StringTokenizer _tokenizer = null;	
	private int 	 		 _lineNumber = 0;	
	private int[] 			 _cellTypes;

	public VtkAsciiUnstructuredGridShapeParser() {
	}

	/**
	 * Use this constructor to directly read from an ImageInputStream.
	 * @param imageInputStream
	 */
	public VtkAsciiUnstructuredGridShapeParser(ImageInputStream imageInputStream){
		_dataReader = DataReaderWriterFactory.getDataReader(imageInputStream);
	}

	/**
	 * Use this constructor to directly read from an InputStream.
	 * @param inputStream
	 */
	public VtkAsciiUnstructuredGridShapeParser(InputStream inputStream){
		_dataReader = DataReaderWriterFactory.getDataReader(inputStream);
	}

	/**
	 * Reads a legacy ASCII VTK unstructured grid and returns it as a Shape.
	 */
	public Shape read()
	throws IOException {
		if(_dataReader==null)
			throw new IOException("Input source must be set.");
		IPointSet pointSet = null;
		IFaceSet faces = null;

		// First line 
		String firstLine = _dataReader.readLine();
		// _lineNumber counts every line read and is used only in error messages.
		_lineNumber++;
		String versionAndIdentifier = "# vtk DataFile Version";
		if (!firstLine.startsWith(versionAndIdentifier)) 
			throw new IOException("Invalid VTK file format. Invalid first line.");
		// Takes the text after the identifier and one separator, so "# vtk DataFile Version 3.0"
		// gives "3.0".
		String version = firstLine.substring(versionAndIdentifier.length() + 1);
		// Second line Header
		String header = _skipBlankLine(_dataReader.readLine());
		_lineNumber++;
		// Format
		String format = _skipBlankLine(_dataReader.readLine());
		_lineNumber++;
		// Header and format were read whole with readLine. The tokenizer is still null here, so
		// token reading begins cleanly on the dataset line.
		if(  !_validateFormatType(format))
			throw new IOException("Invalid VTK file format. " +
					"The file format must be either \"ASCII\" or \"BINARY\"");

		// fourth line "DataSet <dataset type>
		String datasetInfo = _nextToken();
		String dataset = _nextToken();
		// Keywords are compared case-insensitively.
		if ( ! datasetInfo.equalsIgnoreCase("DATASET") )
			throw new IOException("Invalid VTK file format. Invalid fourth line.");

		if ( ! dataset.equalsIgnoreCase("UNSTRUCTURED_GRID") ) 
			throw new IOException("Invalid VTK file format. The dataset is not a" +
					"UNSTRUCTURED_GRID"); 

		String currentLine = "";
		boolean pointsNotRead = true;
		boolean cellsNotRead = true;
		boolean cellTypesNotRead = true;
		// Reads sections until the end of input is reached
		try{
			// currentLine never changes. The loop ends only when _nextToken throws at end of
			// input, or when a section fails to parse.
			while ( currentLine != null  ) {
				String  keyword  = _nextToken();
				if (keyword.equalsIgnoreCase("POINTS")) {
					String numOfVertices = _nextToken();
					// The count is checked to be non-negative before it sizes the coordinate
					// array.
					_vertexCount = _parseCount(numOfVertices);
					//  fifth line "(number of points) (data type)"
					pointSet = _readVertices();        
					pointsNotRead=false;
				} else if ( keyword.equalsIgnoreCase("CELLS") ) {
					_faceCount = _parseCount(_nextToken());
					// Faces are built on the point set read so far.
					faces = _readFaces(pointSet);
					cellsNotRead=false;
				} else if ( keyword.equalsIgnoreCase("CELL_TYPES") ) {
					_readCellTypes();	
					cellTypesNotRead=false;
				}
			}
		} catch ( IOException ioe ) {
			// Once all three sections have been read, any IOException, end of input included, ends
			// reading normally. Before that, it is rethrown with only its message.
			if ( pointsNotRead || cellsNotRead || cellTypesNotRead )
				throw new IOException(ioe.getLocalizedMessage());
		}

		_shape = new ShapeImpl();
		_shape.setVertices(pointSet);
		// Edges are derived from the faces rather than read from the file.
		_shape.setEdges(faces.getEdges());	
		_shape.setFaces(faces);
		_shape.setId("Vtk Unstructured Grid");		

		// Must run after setFaces, because it adds CellType to the faces' attribute set.
		_setAttribute(version, header, format, dataset );		

		FileType.setType(_shape, FileType.VTK_ASCII_UNSTRUCTURED_GRID);

		return _shape;
	}


	/**
	 * If the first input line is blank, the method reads the next line.<br />
	 * @param currentLine  first input line 
	 * @return the first non-blank line
	 * @throws IOException
	 */
	private String _skipBlankLine(String currentLine) throws IOException {
		// Blank lines before the wanted one are skipped, and the returned line is trimmed.
		currentLine = currentLine.trim();
		while (currentLine.length() == 0) {
			currentLine = _dataReader.readLine().trim();
			_lineNumber++;
		}
		return currentLine;
	}

	/**
	 * Sets attributes in the existing shape.
	 * @param version
	 * @param header
	 * @param format
	 * @param dataset
	 */
	private void _setAttribute(String version, String header, String format, String dataset) {
		IAttribute versionAttr = new StringAttribute("APP_VERSION", version);
		IAttribute headerAttr = new StringAttribute("Header",header);
		IAttribute formatAttr = new StringAttribute("Format" ,format);
		IAttribute datasetAttr = new StringAttribute("DataSet",dataset);

		AttributeSet attrSet = new AttributeSet();
		attrSet.addAttribute(versionAttr);
		attrSet.addAttribute(headerAttr);
		attrSet.addAttribute(formatAttr);
		attrSet.addAttribute(datasetAttr);

		_shape.setAttributeSet(attrSet);

		// Cell types are attached to the faces, not to the shape's own attribute set.
		AttributeSet attSet = _shape.getFaces().getAttributeSet();		
		IntArrayAttribute celltypeAttr = new IntArrayAttribute("CellType", _cellTypes);
		attSet.addAttribute(celltypeAttr);
	}

	/**
	 * Reads vertices and returns them as an IPointSet.
	 * @return IPointSet
	 * @throws IOException
	 */
	private IPointSet _readVertices() throws IOException {
		// skip the point data type
		_nextToken();
		// The layout is [component][point], transposed from file order. For "x0 y0 z0 x1 y1 z1",
		// coords[0] is {x0, x1}.
		float [][] coords = new float[_vertexDims][_vertexCount];

		for (int index = 0; index < _vertexCount; ++index) {
			for (int component = 0; component < _vertexDims; ++component) {
				String token = _nextToken();
				try {
					// Float parsing also accepts forms such as "1e-3", "NaN" and "Infinity".
					coords[component][index] = new Float(token).floatValue();
				}catch(NumberFormatException nfe) {
					throw new IOException("Unable to parse \""+token
							+"\" as float on line:"+_lineNumber);							
				}
			}
		}
		return new IrregularPointSet(coords);    
	}
	
	/**
	 * Read the cell types.
	 * @throws IOException
	 */
	private void _readCellTypes() throws IOException {
		int numCells = _parseCount(_nextToken());
		_cellTypes = new int[numCells];
		for ( int index=0; index<numCells; index++ ) {
			String cellTypeInfo = _nextToken();
			_cellTypes[index] = Integer.parseInt(cellTypeInfo);
		}
	}

	/**
	 * Reads faces and returns a IFaceSet object
	 * @param points The point set the faces refer to.
	 * @return IFaceSet
	 * @throws IOException
	 */
	private CGALFaceSet  _readFaces(IPointSet points) throws IOException {
		// skip the total size of the cell list
		_nextToken();

		// One row per cell, and rows may differ in length.
		int[][] fa = new int[_faceCount][];

		// for each face, read the number of vertices for the face, and 
		// then read the list of vertices for that face.
		for (int index = 0; index < _faceCount; ++index) {
			int numVertices = 0;
			String strNumVerticesThisFace = _nextToken();
			try{
				numVertices = Integer.parseInt(strNumVerticesThisFace);
			}catch(NumberFormatException nfe) {
				throw new IOException("Unable to parse string \"" + strNumVerticesThisFace + 
						"\" as an integer at input line # " + _lineNumber);
			}
			// A negative count is rejected. A count of zero gives an empty face.
			if (numVertices < 0) {
				throw new IOException("Invalid number of vertices " + numVertices + 
						" at input line # " + _lineNumber);
			}
			int[] vertexIndices = new int[numVertices];
			int vtxIndex = 0;
			while (vtxIndex < numVertices) {
				String strVertexIndex = _nextToken();
				try {				
					vertexIndices[vtxIndex] = Integer.parseInt(strVertexIndex);	
					vtxIndex++;
				} catch (NumberFormatException nfe) {
					throw new IOException("Unable to parse string \"" + strVertexIndex + 
							"\" as a vertex index at input line # " + _lineNumber);
				}
			}
			fa[index] = vertexIndices;
		}
		return new CGALFaceSet( points, fa );
	}

	/**
	 * Parses a non-negative element count read from the VTK data.
	 * @param token the count as a String
	 * @return the count
	 * @throws IOException if the token is not a non-negative integer
	 */
	private int _parseCount(String token) throws IOException {
		int count;
		try {
			count = Integer.parseInt(token);
		} catch (NumberFormatException nfe) {
			throw new IOException("Unable to parse string \"" + token + 
					"\" as a count at input line # " + _lineNumber);
		}
		if (count < 0) {
			throw new IOException("Invalid count " + count + 
					" at input line # " + _lineNumber);
		}
		return count;
	}

	/**
	 *  Get the next token from the VTK data.
	 * @return the next token as a String
	 * @throws IOException
	 */
	private String _nextToken() throws IOException {
		String currentLine=null;
		// A new line is read only when the current one is used up, so tokens flow across line
		// breaks.
		if ( _tokenizer==null || (!_tokenizer.hasMoreTokens()) ) {
			currentLine = _dataReader.readLine();
			if (currentLine == null) {
				// End of input is reported as an IOException. The main read loop relies on this to
				// stop.
				throw new IOException("Input stream EOF");
			}
			_lineNumber++;
			_tokenizer = new StringTokenizer(currentLine);
			// Blank lines are skipped by recursion, one call per consecutive blank line.
			if (!_tokenizer.hasMoreElements()) return _nextToken();
		}
		return _tokenizer.nextToken();	
	}



}

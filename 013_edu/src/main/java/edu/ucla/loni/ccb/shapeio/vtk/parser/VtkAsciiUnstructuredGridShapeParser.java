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
import edu.ucla.loni.ccb.shapeio.FileTypes;

import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

import javax.imageio.stream.ImageInputStream;

/**
 * Reads in a VTK file from an ImageInputStream.  The contents of the stream are
 * assumed to be in VTK Ascii unstructured grid format.  Once constructed the
 * read method is used to generate an instance of Shape.
 */

public class VtkAsciiUnstructuredGridShapeParser extends VtkShapeParser {

  private Shape _shape;
  private int _vertexCount;
  private int _faceCount;
  private int _vertexDims = 3;
  private StringTokenizer _tokenizer = null;
  private int _lineNumber = 0;
  private int _cellTypes[];

  public VtkAsciiUnstructuredGridShapeParser() {
  }

  public VtkAsciiUnstructuredGridShapeParser(ImageInputStream stream) {
    _dataReader = DataReaderWriterFactory.getDataReader(stream);
  }

  public VtkAsciiUnstructuredGridShapeParser(InputStream str) {
    _dataReader = DataReaderWriterFactory.getDataReader(str);
  }

  @Override
  public Shape read() throws IOException {

    if (_dataReader == null) {
      throw new IOException("Input source must be set.");
    }

    IPointSet points = null;
    IFaceSet faces = null;
    String p_VtkVersion = null;
    String p_Header = null;
    String p_Format = null;

    // read first 4 lines (these should be standard)
    String line = _dataReader.readLine();
    _lineNumber++;
    String versionStr = "# vtk DataFile Version";
    if (!line.startsWith(versionStr)) {
      throw new IOException("Invalid VTK file format. Invalid first line.");
    }

    // The +1 skips the space after "Version", so the first line needs at least one character past
    // the prefix.
    p_VtkVersion = (line.substring(versionStr.length() + 1));

    //skip empty line if any
    line = _skipBlankLine(_dataReader.readLine());
    p_Header = line;
    _lineNumber++;

    //skip empty line if any
    line = _skipBlankLine(_dataReader.readLine());
    p_Format = line;
    _lineNumber++;
    if (!_validateFormatType(p_Format)) {
      throw new IOException(
          "Invalid VTK file format. The file format must be either \"ASCII\" or \"BINARY\"");
    }
    // _nextToken reads the next non-blank line, so DATASET and its type are taken from the fourth
    // line with text.
    String tmpString = _nextToken();
    String tmpString2 = _nextToken();
    if (!tmpString.equalsIgnoreCase("DATASET")) {
      throw new IOException("Invalid VTK file format. Invalid fourth line.");
    }
    if (!tmpString2.equalsIgnoreCase("UNSTRUCTURED_GRID")) {
      throw new IOException(
          "Invalid VTK file format. The dataset is not a" +
          "UNSTRUCTURED_GRID");
    }
    // Now the file must be a vtk file. Read data now.
    // The loop only ends when _nextToken throws at end of input.
    line = "";
    // Each flag clears only once its section has been read. The loop below stops only when an
    // exception is thrown, so reaching end of input is accepted only after POINTS, CELLS and
    // CELL_TYPES have all been seen.
    boolean error1_detected = true;
    boolean error2_detected = true;
    boolean error3_detected = true;
    try {
      while (line != null) {
        String token = _nextToken();
        if (token.equalsIgnoreCase("POINTS")) {
          token = _nextToken();
          // A non-numeric count throws NumberFormatException, which is not an IOException, so it
          // escapes the catch below.
          _vertexCount = new Integer(token);
          _checkCount(_vertexCount, token);
          points = _readVertices();
          error1_detected = false;
        }
        else if (token.equalsIgnoreCase("CELLS")) {
          token = _nextToken();
          _faceCount = new Integer(token);
          _checkCount(_faceCount, token);
          // The faces are built on the point set read so far, so CELLS must come after POINTS or
          // the faces get a null point set.
          faces = _readFaces(points);
          error2_detected = false;
        }
        else if (token.equalsIgnoreCase("CELL_TYPES")) {
          _readCellTypes();
          error3_detected = false;
        }

      }
    }
    catch (IOException ioe) {
      // Once all three sections are read, any later IOException, including end of input, is
      // dropped and the shape is built. A section that appears twice replaces the earlier result.
      if (error1_detected || error2_detected || error3_detected) {
        throw new IOException(ioe.getLocalizedMessage());
      }
    }

    _shape = new ShapeImpl();
    _shape.setVertices(points);
    _shape.setEdges(faces.getEdges());
    _shape.setFaces(faces);
    _shape.setId("Vtk Unstructured Grid");

    //set shape attributes.

    _setAttribute(p_VtkVersion, p_Header, p_Format, tmpString2);

    FileTypes.setType(_shape, FileTypes.VTK_ASCII_UNSTRUCTURED_GRID);

    return _shape;
  }

  /**
   * Reads reader forward a line at a time until it encounters a new line with
   * text on a line then returns non-blank text.
   */
  private String _skipBlankLine(String str) throws IOException {
    str = str.trim();
    while (str.length() == 0) {
      str = _dataReader.readLine();
      _lineNumber++;
    }
    return str;
  }


  private void _setAttribute(String p_VtkVersion, String p_Header,
                             String p_Format, String p_DataSet) {
    IAttribute vver = new StringAttribute("APP_VERSION", p_VtkVersion);
    IAttribute header = new StringAttribute("Header", p_Header);
    IAttribute format = new StringAttribute("Format", p_Format);
    IAttribute dataset = new StringAttribute("DataSet", p_DataSet);
    AttributeSet attrs = new AttributeSet();
    attrs.addAttribute(vver);
    attrs.addAttribute(header);
    attrs.addAttribute(format);
    attrs.addAttribute(dataset);
    _shape.setAttributeSet(attrs);

    //CellType
    attrs = _shape.getFaces().getAttributeSet();
    // The cell types are stored on the face set's attributes, not the shape's, in CELL_TYPES
    // order.
    IntArrayAttribute celltypeattr = new IntArrayAttribute("CellType",
        _cellTypes);
    attrs.addAttribute(celltypeattr);

  }

  private IPointSet _readVertices() throws IOException {

    /* ignore format. Only float vertices are being read. */
    _nextToken();

    //Assume vertices are 3 dim floats only. 
    float[][] vertices = new float[_vertexDims][_vertexCount];

    for (int vno = 0; vno < _vertexCount; vno++) {
      int dim = 0;
      // Values are pulled token by token, so a vertex may span lines or share a line with others.
      while (dim < _vertexDims) {
        String floatStr = _nextToken();
        try {
          vertices[dim][vno]
              = (new Float(floatStr)).floatValue();
          dim++;
        }
        catch (NumberFormatException io) {
          throw new IOException("Unable to parse \"" + floatStr
              + "\" as float on line:" + _lineNumber);
        }
      }
    } //end for

    return new IrregularPointSet(vertices);
  }

  private void _readCellTypes() throws IOException {
    String numCellStr = _nextToken();
    int numCells = Integer.parseInt(numCellStr);
    _checkCount(numCells, numCellStr);

    _cellTypes = new int[numCells];

    for (int cNo = 0; cNo < numCells; cNo++) {
      String celltypeStr = _nextToken();
      _cellTypes[cNo] = Integer.parseInt(celltypeStr);
    }
  }

  private CGALFaceSet _readFaces(IPointSet vertexSet) throws IOException {

    // Skip the total size token of the CELLS clause.
    _nextToken();

    // Each cell is a count followed by that many indices. For example, "3 0 1 2" becomes {0, 1,
    // 2}.
    int faces[][] = new int[_faceCount][];

    for (int faceNo = 0; faceNo < _faceCount; faceNo++) {

      String vertexCountStr = _nextToken();
      int numberOfVerticesThisFace = 0;
      try {
        numberOfVerticesThisFace =
            Integer.parseInt(vertexCountStr);
      }
      catch (NumberFormatException nfe) {
        throw new IOException("Unable to parse string \"" + vertexCountStr
            + "\" as an integer at input line # " + _lineNumber);

      }
      // A count of zero is accepted and gives an empty face.
      _checkCount(numberOfVerticesThisFace, vertexCountStr);
      int dataArray[] = new int[numberOfVerticesThisFace];

      int verIndexNo = 0;
      while (verIndexNo < numberOfVerticesThisFace) {
        String vertIndexStr = _nextToken();
        try {
          dataArray[verIndexNo] = Integer.parseInt(vertIndexStr);
          verIndexNo++;
        }
        catch (NumberFormatException nfe) {
          throw new IOException("Unable to parse string \""
              + vertIndexStr + "\" as a vertex index at input line # " + _lineNumber);
        }
      }

      faces[faceNo] = dataArray;
    }
    return new CGALFaceSet(vertexSet, faces);
  }

  /**
   * Ensures a count read from the input is not negative.
   */
  private void _checkCount(int count, String countStr) throws IOException {
    if (count < 0) {
      throw new IOException("Invalid count \"" + countStr
          + "\" at input line # " + _lineNumber);
    }
  }

  /**
   * Moves tokenizer forward 1 element. If end of tokenlist is reached then
   * next line is read and tokenized. If at end of stream then an error is
   * thrown.
   */
  private String _nextToken() throws IOException {
    String currentLine = null;
    // The tokenizer persists between calls, so tokens continue across line ends and counts need
    // not match line boundaries.
    if (_tokenizer == null || !(_tokenizer.hasMoreTokens())) {
      currentLine = _dataReader.readLine();
      if (currentLine == null) {
        throw new IOException("Input stream EOF");
      }
      _lineNumber++;
      _tokenizer = new StringTokenizer(currentLine);
      // there could be blank lines having no tokens
      if (!_tokenizer.hasMoreElements()) {
        // This recurses once per consecutive blank line.
        return _nextToken();
      }
    }

    return _tokenizer.nextToken();
  }

}

/*
 * Parses an ASCII TM surface into a Shape with vertices, faces, edges and a per-face ORIENTATION
 * attribute. The file holds a vertex count and a face count, then three floats per vertex, then
 * three 1-based vertex indices per face, where the sign of the third index gives the orientation.
 * _nextToken supplies every value: it pulls lines only as needed, strips text after '#', skips
 * blank lines and turns each word into a Float when it parses. getShape parses once and caches the
 * result until setInput is called again.
 */
package edu.ucla.loni.ccb.shapeio.tm.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.attribute.IntArrayAttribute;
import edu.ucla.loni.ccb.shape.geometry.CGALFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;
import java.util.Arrays;
import java.util.StringTokenizer;

public class TmShapeReader
    extends ShapeReader {

  public static String COMMENT = "#";

  private static String FILE_ERROR = "Invalid TM file";

  private StringTokenizer _tokenizer = null;

  private Shape _shape;

  private int _vertexCount;

  private int _vertexDims = 3;

  private int _verticesPerFace = 3;

  private int _faceCount;

  private boolean _echoInputLine = false;

  private boolean _verbose = false;

  private int _lineNumber = -1;

  private static final int INITIAL_CAPACITY = 1024;

  protected Shape _TmShape = null;

  protected static String ERROR_NO_INPUT =
      "Error: TmSurfaceReader input source not set";

  protected int lineNumber = 0;

  public TmShapeReader(ShapeReaderSpi originatingProvider) {
    super(originatingProvider);

    // A provider of any other class is rejected with an IllegalArgumentException.
    if (!(originatingProvider instanceof TmAsciiShapeReaderSpi)) {
      String msg = "Originating provider must be a TmShapeReaderSpi.";
      throw new IllegalArgumentException(msg);
    }

  }

  public boolean isAscii() {
    return true;
  }

  public void setInput(Object input,
                       boolean seekForwardOnly) {
    super.setInput(input, seekForwardOnly, false);

    // Clearing the cached shape makes the next getShape call parse the new input.
    _TmShape = null;
    lineNumber = 0;

  }

  public Shape getShape() throws IOException {

    // Repeated calls return the same Shape without reading the input again.
    if (_TmShape == null) {
      _TmShape = _read();
    }

    return _TmShape;
  }

  public int getNumberOfShapes(boolean allowSearch) throws IOException {
    return 1;
  }

  protected Shape _read() throws IOException {

    if (_input == null) {
      throw new IOException("TM shape source must be set.");
    }

    setProgress(0);

    // Create the surface
    _shape = _createShape();

    // Parse vertex and face counts from first line of data section
    _vertexCount = _readInt();
    _faceCount = _readInt();

    // The counts come through _readInt, which truncates floats, so "12.7" gives 12. Negative
    // counts are rejected before any arrays are sized.
    if (_vertexCount < 0 || _faceCount < 0) {
      throw new IOException(FILE_ERROR + " negative vertex or face count");
    }

    setProgress(25);

    // Read vertices
    _readVertices();

    setProgress(50);

    // Read faces
    _readFaces();

    setProgress(75);

    // Set the file type
    FileTypes.setType(_shape, FileTypes.LONI_TRI);

    setProgress(100);

    return _shape;
  }

  private Shape _createShape() {
    Shape shape = new ShapeImpl();
    IPointSet pointSet = new IrregularPointSet();

    shape.setVertices(pointSet);

    return shape;
  }

  private void _readVertices() throws IOException {
    int index, component;

    // Read vertex data
    float[][] coords =
        new float[_vertexDims][Math.min(_vertexCount, INITIAL_CAPACITY)];

    for (index = 0; index < _vertexCount; index++) {
      if (index == coords[0].length) {
        int newLength = _grownLength(coords[0].length, _vertexCount);
        for (component = 0; component < _vertexDims; component++) {
          coords[component] = Arrays.copyOf(coords[component], newLength);
        }
      }
      for (component = 0; component < _vertexDims; component++) {
        // Coordinates are stored component-major as coords[component][index], read x, y, z for
        // each vertex in turn.
        coords[component][index] = _readFloat();
      }
    }

    // The last growth is capped at _vertexCount, so each component array ends exactly _vertexCount
    // long.
    _shape.getVertices().setPoints(coords);
  }

  private void _readFaces() throws IOException {

    int verticesInCurrentFace = 0;

    // Read face data
    int initialFaces = Math.min(_faceCount, INITIAL_CAPACITY);
    int[][] faceVertices = new int[initialFaces][];
    int[] faceOrientation = new int[initialFaces];

    for (int index = 0; index < _faceCount; index++) {

      if (index == faceVertices.length) {
        int newLength = _grownLength(faceVertices.length, _faceCount);
        faceVertices = Arrays.copyOf(faceVertices, newLength);
        faceOrientation = Arrays.copyOf(faceOrientation, newLength);
      }

      faceVertices[index] = new int[_verticesPerFace];

      // File indices are 1-based and are stored 0-based.
      faceVertices[index][0] = _readInt() - 1;
      faceVertices[index][1] = _readInt() - 1;
      // the sign of the third index carries the face orientation
      int vertexIndex = _readInt();
      // A token of -7 gives orientation -1 and vertex index 6.
      faceOrientation[index] = vertexIndex < 0 ? -1 : 1;
      faceVertices[index][2] = Math.abs(vertexIndex) - 1;
    }

    // The face set refers to the vertices already on the shape, so _readVertices must run first.
    CGALFaceSet faces = new CGALFaceSet(_shape.getVertices(), faceVertices);

    // Create the face attributes
    IntArrayAttribute orientationAttr = new IntArrayAttribute("ORIENTATION",
                                                              faceOrientation);
    faces.getAttributeSet().addAttribute(orientationAttr);

    _shape.setFaces(faces);
    _shape.setEdges(faces.getEdges());
  }

  private static int _grownLength(int length, int count) {
    // Long arithmetic keeps 2 * length from overflowing int, and a zero length still grows to 1.
    return (int) Math.min((long) count, Math.max(1L, 2L * length));
  }

  private int _readInt() throws IOException {
    int value = 0;
    float fValue = _readFloat();
    // The cast truncates toward zero, so 3.9 gives 3 and -2.5 gives -2.
    value = (int) fValue;
    return value;
  }

  private float _readFloat() throws IOException {
    float value = 0.0f;
    Object token = _nextToken();

    // Words that did not parse as numbers come back as Strings and end the read here.
    if (token instanceof Float) {
      value = ( (Float) token).floatValue();
    }
    else {
      throw new IOException(FILE_ERROR + " reading float on line:" + _lineNumber);
    }

    return value;
  }

  public Object _nextToken() throws IOException {
    String currentLine = null;
    String word = null;
    Object token = null;

    // read in the next line if the tokenizer is null or if
    // there are no more tokens in the tokenizer
    if ( (_tokenizer == null) || (!_tokenizer.hasMoreTokens())) {
      // A new line is read only when the current one runs out of tokens, so values may share lines
      // or be split across them freely.
      currentLine = _dataReader.readLine();
      if (currentLine == null) {
        throw new IOException(FILE_ERROR + " unexpected end of file after line:" + _lineNumber);
      }

      // remove comments if any
      int commentIndex = currentLine.indexOf(COMMENT);
      // Everything from the first '#' to the end of the line is dropped, so a line beginning with
      // '#' becomes empty.
      if (commentIndex > -1) {
        currentLine = currentLine.substring(0, commentIndex);
      }

      _tokenizer = new StringTokenizer(currentLine);

      // Blank and comment-only lines lead to the next line being read, each adding one stack
      // frame.
      if (!_tokenizer.hasMoreElements()) {
        // recursion - beware!
        return _nextToken();
      }

      // Only lines with tokens are counted, so the line numbers in error messages skip blank and
      // comment lines.
      _lineNumber++;

      if (_echoInputLine) {
        System.out.println(_lineNumber + ":" + currentLine + ":");
      }

    }

    word = _tokenizer.nextToken();

    try {
      // Words that Float.valueOf rejects are returned unchanged as Strings.
      token = Float.valueOf(word);

    }
    catch (NumberFormatException n) {
      token = word;
    }

    return token;
  }

  public void setVerbose(boolean enabled) {
    _verbose = enabled;
  }

  public boolean getVerbose() {
    return this._verbose;
  }
}

package edu.ucla.loni.ccb.shapeio.tm.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.IntArrayAttribute;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shapeio.ShapeAsciiWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.IOException;

/**
 * Writes a shape as TM text: a count line, then one line of three coordinates per vertex, then one
 * line of three 1-based indices per face.
 */
public class TmAsciiShapeWriter
    extends ShapeAsciiWriter {

  private static final String _space = " ";

  /**
   * Only the first three coordinate rows are written, whatever the point set holds.
   */
  private int _numDimensions = 3;

  public TmAsciiShapeWriter(ShapeWriterSpi originatingProvider) {
    super(originatingProvider);
  }

  public void write(Shape shape) throws IOException {
    _write(shape);
  }

  /**
   * Output must be set first. The writer is closed at the end, so a second write on the same
   * instance needs new output.
   */
  private void _write(Shape shape) throws IOException {
    // only write if output set
    if (_output == null) {
      throw new IllegalStateException("TM Shape Writer output has not been set");
    }
    setProgress(0);

    // write vertex and face counts to output
    String line = _counts(shape);
    writeLine(line);

    setProgress(25);

    // write vertex values
    line = _vertices(shape);
    writeLine(line);

    setProgress(50);

    // write face values
    line = _faces(shape);
    writeLine(line);

    setProgress(75);

    // close the open writer resources
    close();
    setProgress(100);
  }

  /**
   * For example, 4 vertices and 2 faces give "4 2 " and a newline. The trailing space is harmless
   * because the reader splits on whitespace.
   */
  private String _counts(Shape shape) {
    StringBuffer counts = new StringBuffer("");

    // number of vertices
    counts.append(shape.getVertices().size() + _space);
    // number of faces
    counts.append(shape.getFaces().size() + _space);
    // the reader spi expects the first vertex on the second line
    counts.append(_newline);

    return counts.toString();
  }

  private String _vertices(Shape shape) {

    StringBuffer vertices = new StringBuffer();

    // get vertex array first
    float[][] coords = shape.getVertices().getPoints();

    // get vertex attributes if any
    AttributeSet vertexAttributes = shape.getVertices().getAttributeSet();

    // number of points
    int numVertices = coords[0].length;

    // Coordinates are stored per dimension, so the vertex count comes from the length of row 0 and
    // each vertex is read as coords[dim][i].
    for (int i = 0; i < numVertices; i++) {
      // append the vertex data
      for (int dim = 0; dim < _numDimensions; dim++) {
        // _formatter is the NumberFormatter object from the parent, ShapeAsciiWriter object
        vertices.append(_formatter.format(coords[dim][i]) + _space);
      }
      vertices.append(_newline);
    }

    return vertices.toString();
  }

  private String _faces(Shape shape) {
    StringBuffer faceLine = new StringBuffer();

    // vertices for 1 face
    int[] faceIndices = null;
    int[] orientations = null;

    // get all the faces
    IFaceSet faces = shape.getFaces();
    int numFaces = faces.size();

    // variable for getting orientations
    int nextIndex = 0;

    // get the orientation attribute for each face
    String name = "ORIENTATION";

    AttributeSet faceAttributes = faces.getAttributeSet();

    // check if orientations are set. If not, set them all to 1
    if (faceAttributes.hasAttribute(name)) {
      IntArrayAttribute orientationsAttr = (IntArrayAttribute) faceAttributes.getAttribute(
          name);
      orientations = (int[]) orientationsAttr.get();
    }
    else {
      // Without an ORIENTATION attribute, every face is written with positive orientation.
      orientations = new int[numFaces];
      for (int i = 0; i < numFaces; i++) {
        orientations[i] = 1;
      }
    }

    // go through every single face in the shape
    for (int face = 0; face < numFaces; face++) {

      // get the vertex indices for the current face
      faceIndices = faces.getVertexIndices(face);

      faceLine.append((1 + faceIndices[0]) + _space);
      faceLine.append((1 + faceIndices[1]) + _space);
      // Indices move from 0-based to 1-based, and the orientation sign is folded into the third
      // index. For example, index 4 with orientation -1 is written as -5. Because indices are
      // 1-based, index 0 can still carry a sign (as -1).
      faceLine.append(((1 + faceIndices[2]) * orientations[face]) + _space);
      faceLine.append(_newline);
    }

    return faceLine.toString();
  }

}

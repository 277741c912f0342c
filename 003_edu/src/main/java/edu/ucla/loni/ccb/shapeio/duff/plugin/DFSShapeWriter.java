/*
 * Base class for binary DFS shape writers. setOutput converts any output object into a DataWriter
 * through DataReaderWriterFactory and clears the cached shape, so a writer can be pointed at a
 * fresh target. The static helpers check one piece of geometry or one attribute and then stream
 * its values to a DataWriter in element order, with no separators or counts. Faces must be
 * triangles, vertices must be 3-D, and float attributes must be 2-D or 3-D. Color attributes may
 * be RGB or RGBA but are written as RGB only.
 */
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

public abstract class DFSShapeWriter extends ShapeWriter {
  
  public static final int NUM_SHAPES_PER_STREAM = 1;
  
  /**
   * Holds the shape for the current output; it is set back to null whenever the output changes, so
   * nothing carries over between targets.
   */
  protected Shape _dfsShape = null;
  
  protected static String ERROR_NO_INPUT = "Error: DFS2 ShapeReader input source not set";
  
  /**
   * Any provider that is not a DuffShapeWriterSpi is rejected with IllegalArgumentException, after
   * the superclass has already stored it.
   */
  public DFSShapeWriter(ShapeWriterSpi originatingProvider) {
    super(originatingProvider);
    if (!(originatingProvider instanceof DuffShapeWriterSpi)) {
      String msg = "Originating provider must be a DFS2ShapeWriterSpi";
      throw new IllegalArgumentException(msg);
    }
  }
  
  /**
   * Always false: every helper writes binary ints, floats or bytes.
   */
  public boolean isAscii() {
    return false;
  }
  
  public void setOutput(Object output, boolean seekForwardOnly) {
    // Only the converted DataWriter reaches the superclass; the seekForwardOnly flag is not passed
    // on.
    super.setOutput(DataReaderWriterFactory.getDataWriter(output));
    _dfsShape = null;
  }
  
  // /////////////////////////////////////////////////////////////////
  // //////////////// BEGIN Writing Helpers Methods //////////////////
  // /////////////////////////////////////////////////////////////////
  
  /**
   * Write out faces to the specified data writer.
   * 
   * @param dw
   * @param faceSet Face set.
   * @throws IOException
   */
  protected static void _writeFacesToStream(DataWriter dw, IFaceSet faceSet) throws IOException {
    // An empty set is rejected first because the face size is read from face 0.
    if (faceSet.size() == 0) {
      throw new IOException("There must be faces to write.");
    }
    
    // The size of face 0 is used for every face. Two triangles therefore produce 6 ints, written
    // as each face's three vertex indices in order.
    int faceSize = faceSet.getVertexIndices(0).length;
    int numFaces = faceSet.size();
    
    if (faceSize != 3) {
      throw new IOException("Error, face size does not make triangles.  Face size is " + faceSize
              + ", but should be " + 3);
    }
    
    int[] verts;
    for (int i = 0; i < numFaces; i++) {
      verts = faceSet.getVertexIndices(i);
      dw.writeInts(verts, 0, faceSize);
    }
  }
  
  /**
   * Write out vertices to the specified data writer.
   * 
   * @param dw
   * @param pointSet Point set.
   * @throws IOException
   */
  protected static void _writeVerticesToStream(DataWriter dw, IPointSet pointSet)
          throws IOException {
    int dimension = pointSet.getPointDimensions();
    int numVertices = pointSet.size();
    
    // Only x, y and z are allowed. For example, 100 points produce 300 floats, written point after
    // point.
    if (dimension != 3) {
      throw new IOException("Error, Vertices must be 3, these are " + dimension + " dimensional.");
    }
    
    float[] vert;
    for (int i = 0; i < numVertices; i++) {
      vert = pointSet.getPoint(i);
      dw.writeFloats(vert, 0, dimension);
    }
  }
  
  /**
   * Write a {@linkplain FloatTupleArrayAttribute} to the data writer.
   * 
   * @param dw
   * @param attribute
   * @throws IOException
   */
  protected static void _writeFloatTupleArrayAttribute(DataWriter dw, IAttribute attribute)
          throws IOException {
    if (!(attribute instanceof FloatTupleArrayAttribute)) {
      throw new IOException("Error, expected a FloatTupleArrayAttribute for attribute "
              + attribute.getId());
    }
    
    FloatTupleArrayAttribute attributeCast = (FloatTupleArrayAttribute) attribute;
    
    // The tuple width is taken from element 0, and that many floats are written for every element.
    int dimension = attributeCast.getFloat(0).length;
    int numVertices = (int) (attributeCast.size());
    
    // For example, 10 tuples of 2 floats produce 20 floats, and 10 tuples of 3 floats produce 30
    // floats.
    if (dimension != 3 && dimension != 2) {
      throw new IOException("Error, attributes must be 3-D or 2-D, these are " + dimension + "-D");
    }
    
    float[] att;
    for (int i = 0; i < numVertices; i++) {
      att = attributeCast.getFloat(i);
      dw.writeFloats(att, 0, dimension);
    }
  }
  
  /**
   * Write a color {@linkplain FloatTupleArrayAttribute} to the data writer.
   * <p>
   * The attribute may be RGB or RGBA, but only the 3 RGB values per vertex are written out.
   * 
   * @param dw
   * @param attribute
   * @throws IOException
   */
  protected static void _writeColorAttribute(DataWriter dw, IAttribute attribute)
          throws IOException {
    if (!(attribute instanceof FloatTupleArrayAttribute)) {
      throw new IOException("Error, expected a FloatTupleArrayAttribute for attribute "
              + attribute.getId());
    }
    
    FloatTupleArrayAttribute attributeCast = (FloatTupleArrayAttribute) attribute;
    
    int dimension = attributeCast.getFloat(0).length;
    int numVertices = (int) (attributeCast.size());
    
    // Three or four channels are accepted, but the loop below always writes exactly 3 floats per
    // vertex. For example, 5 RGBA tuples produce 15 floats, and each alpha value is dropped.
    if (dimension != 4 && dimension != 3) {
      throw new IOException("Error, color attributes must be 4-D or 3-D, these are " + dimension
              + "-D");
    }
    
    float[] att;
    for (int i = 0; i < numVertices; i++) {
      att = attributeCast.getFloat(i);
      dw.writeFloats(att, 0, 3); // only write RGB.
    }
  }
  
  /**
   * Write a {@linkplain IntTupleArrayAttribute} to the data writer.
   * 
   * @param dw
   * @param attribute
   * @throws IOException
   */
  protected static void _writeIntTupleArrayAttribute(DataWriter dw, IAttribute attribute)
          throws IOException {
    if (!(attribute instanceof IntTupleArrayAttribute)) {
      throw new IOException("Error, expected a IntTupleArrayAttribute for attribute "
              + attribute.getId());
    }
    
    IntTupleArrayAttribute attributeCast = (IntTupleArrayAttribute) attribute;
    
    // Unlike the float helpers, this one checks no tuple width: whatever width element 0 has is
    // written for every element.
    int dimension = attributeCast.getInt(0).length;
    int num = (int) (attributeCast.size());
    
    int[] att;
    for (int i = 0; i < num; i++) {
      att = attributeCast.getInt(i);
      dw.writeInts(att, 0, dimension);
    }
  }
  
  /**
   * Write a {@linkplain ByteArrayAttribute} to the data writer.
   * 
   * @param dw
   * @param attribute
   * @throws IOException
   */
  protected static void _writeByteArrayAttribute(DataWriter dw, IAttribute attribute)
          throws IOException {
    if (!(attribute instanceof ByteArrayAttribute)) {
      throw new IOException("Error, expected a ByteArrayAttribute for attribute "
              + attribute.getId());
    }
    
    ByteArrayAttribute attributeCast = (ByteArrayAttribute) attribute;
    
    // The whole byte array is written in a single call, with no length prefix.
    byte[] b = attributeCast.getArrayCopy();
    dw.write(b);
  }
  
  // //////////////////// END Writing Helpers Methods //////////////////
}

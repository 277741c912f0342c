package edu.ucla.loni.ccb.shapeio.ucf.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.IArrayAttribute;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shapeio.ShapeAsciiWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;
import edu.ucla.loni.ccb.shapeio.ucf.UcfIO;
import edu.ucla.loni.ucf.Ucf;
import edu.ucla.loni.ucf.UcfContourSet;
import edu.ucla.loni.ucf.plugin.UcfMetadataConversions;

import java.awt.image.DataBuffer;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.Node;

/**
 * Ucf shape writer.
 */
public class DataUcfShapeWriter extends ShapeAsciiWriter {

  /**
   * Set once the stream header has been written. Contour sets and contours may only be written
   * while it is true, and endWriteContourSetSequence clears it again.
   */
  private boolean _streamMetadataWrit = false;

  /**
   * Construct a Ucf shape writer.
   *
   * @param originatingProvider  shape writer provider.
   */
  public DataUcfShapeWriter(ShapeWriterSpi  originatingProvider) {
    super(originatingProvider);
  }

  /**
   * Writes a shape to the supplied data writer.
   *
   * @param shape  a shape.
   * @throws IOException  if an I/O error occurs or the shape has an illegal geometry type.
   */
  @Override
  public void write(Shape shape) throws IOException {
    // Every array attribute on the vertices is written. With none, the array stays null rather
    // than becoming empty, and UcfIO.write receives that null.
    AttributeSet attrSet = shape.getVertices().getAttributeSet();
    Vector arrayAttributes = attrSet.getIdsAsVector(IArrayAttribute.class);
    String[] attributesToWrite = null;
    int numAttributes = arrayAttributes.size();
    if (numAttributes > 0) {
      attributesToWrite = new String[numAttributes];
      for (int i = 0; i < numAttributes; i++) {
        attributesToWrite[i] = (String) arrayAttributes.get(i);
      }
    }
    try {
      // Rethrown as IOException so callers see one exception type. Only the message is kept.
      UcfIO.write(shape, getOutput(), attributesToWrite);
    } catch (InappropriateGeometryException ige) {
      throw new IOException(ige.getMessage());
    }
  }

  /**
   * Writes a UCF data set to the writer's data writer.
   *
   * @param ucf  a UCF object.
   * @throws IOException  if an I/O error occurs.
   */
  public void write(Ucf ucf) throws IOException {
    _writeUcfToStream(ucf);
  }

//-----------------------------------------------------------------------------------------------------------------
// Extended ShapeWriter methods.

  /**
   * Returns <code>null</code>.  No surface metadata must be specified.
   *
   * @return  <code>null</code>
   * @see ShapeWriter#getDefaultSurfaceMetadata()
   */
  public IIOMetadata getDefaultSurfaceMetadata() {
    return null;
  }

  /**
   * Returns <code>true</code>.  Currently can write a sequence of contour sets.
   *
   * @return  <code>true</code>
   */
  public boolean canWriteContourSetSequence() {
    return true;
  }

  /**
   * Returns <code>true</code>.  Currently can write one contour-set at a time.
   *
   * @return  <code>true</code>
   */
  public boolean canWriteContourSet() {
    return true;
  }

  /**
   * Prepare to write stream metadata.
   *
   * @param streamMetadata  stream metadata.
   * @exception IOException  if an I/O error occurs.
   */
  public void prepareWriteContourSetSequence(IIOMetadata streamMetadata) throws IOException {
    String outputLine = null;

    // This format name must match the native stream metadata format the Spi passes to its
    // superclass, "edu_ucla_loni_ucf_1.0".
    Node streamTree = streamMetadata.getAsTree("edu_ucla_loni_ucf_1.0");
    Ucf streamUcf = UcfMetadataConversions.toUcf(streamTree);
    // The stream header is written once, before any contour set, and it sets the flag that the
    // later steps check.
    outputLine = streamUcf.toHeaderString();
    _writeLine(outputLine);
    _streamMetadataWrit = true;
  }

  /**
   * Prepare to write a contour-set object.  All metadata stored in header and surface tags must be
   * specified.
   *
   * @param contourSetMetadata  metadata for a surface.
   * @exception IOException  if an I/O error occurs.
   */
  public void prepareWriteContourSet(IIOMetadata contourSetMetadata) throws IOException {
    // A contour-set header is only valid after the stream header, so this call is refused until
    // prepareWriteContourSetSequence or write(Ucf) has run.
    if (!_streamMetadataWrit) {
      throw new IllegalStateException("Ucf StreamMetadata hath not been writ.");
    }
    String outputLine = null;

    // This uses the contour-set metadata format, which is distinct from the stream format used in
    // prepareWriteContourSetSequence.
    Node contourSetTree = contourSetMetadata.getAsTree("edu_ucla_loni_ucf_contour_set_1.0");
    UcfContourSet contourSet = UcfMetadataConversions.toUcfContourSet(contourSetTree);
    outputLine = contourSet.toHeaderString(getFormat());
    _writeLine(outputLine);
  }

  /**
   * Write DataBuffer containing one contour to the contour-set object.
   *
   * @param contour  contour.
   * @exception IOException  if an I/O error occurs.
   */
  public void writeToContourSet(DataBuffer contour) throws IOException {
    if (!_streamMetadataWrit) {
      throw new IllegalStateException("Ucf StreamMetadata has not been writ.");
    }
    StringBuffer output = new StringBuffer();

    // Each bank holds one coordinate and each index is one vertex. For a buffer of size 2 with 3
    // banks, the output is "\n<point_num=>\n2\n<contour_data=>\nx0 y0 z0\nx1 y1 z1". The last
    // vertex line is ended by the newline that opens the next contour or "\n<end of level>".
    output.append("\n<point_num=>\n");
    output.append(contour.getSize() + "\n");
    output.append("<contour_data=>");
    int elements = contour.getNumBanks();
    for (int i = 0; i < contour.getSize(); i++) {
      output.append("\n");  // Ucf output needs a new line to end each vertex.  Add it at the beginning of the next vertex.
      for (int element = 0; element < elements; element++) {
        if (element != 0) {
          output.append(" ");
        }
        // The value is appended in Float.toString form, for example "1.0".
        output.append(contour.getElemFloat(element, i));
      }
    }
    _writeLine(output.toString());
  }

  /**
   * Complete writing a contour-set data set.
   *
   * @exception IOException  if an I/O error occurs.
   */
  public void endWriteContourSet() throws IOException {
    // The leading newline also ends the last vertex line of the final contour.
    _writeLine("\n<end of level>");
  }


  /**
   * Complete writing a sequence of contour-set data sets.
   *
   * @exception IOException  if an I/O error occurs.
   */
  public void endWriteContourSetSequence() throws IOException {
    _writeLine("\n<end>");
    // Cleared so that a further sequence must write its stream header again before any contour
    // set.
    _streamMetadataWrit = false;
  }

//-----------------------------------------------------------------------------------------------------------------
// Ucf related methods.

  /**
   * Write the UCF content to the writer's output stream.  Called by the public method <code>write(Ucf)</code>.
   *
   * @param ucf  a Ucf object.
   * @throws IOException  if an I/O error occurs.
   */
  private void _writeUcfToStream(Ucf ucf) throws IOException {
    // The flag is set here directly because this path writes the header itself, and
    // writeToContourSet checks the flag.
    String outputLine = ucf.toHeaderString();
    _writeLine(outputLine);
    _streamMetadataWrit = true;

    UcfContourSet contourSet = null;
    int numberOfContourSets = ucf.getNumberOfContourSets();
    for (int index=0; index < numberOfContourSets; index++) {
      contourSet = ucf.getUcfContourSet(index);
      // The contour-set header is written straight from the UcfContourSet, so
      // prepareWriteContourSet and its metadata conversion are not used. The order per set is
      // header, contours, then "<end of level>", and "<end>" comes after all sets.
      outputLine = contourSet.toHeaderString(getFormat());
      _writeLine(outputLine);

      // Write contours.
      int numberOfContours = contourSet.size();
      for (int contourIndex=0; contourIndex<numberOfContours; contourIndex++) {
        DataBuffer contour = ucf.getContour(index, contourIndex);
        writeToContourSet(contour);
      }
      endWriteContourSet();
    }
    endWriteContourSetSequence();
  }

  /**
   * Write out a line of data to the writer's image output stream.
   *
   * @param line  a string of data.
   * @throws IOException  if an I/O error occurs.
   */
  private void _writeLine(String line) throws IOException {
    // Only an ImageOutputStream is accepted, and every other output type raises an IOException. No
    // newline is added here, so each caller's string carries its own separators.
    Object oStream = getOutput();
    if (oStream instanceof ImageOutputStream) {
      ((ImageOutputStream) oStream).writeBytes(line);
    }
    else {
      throw new IOException("Unsupported OutputStream type" + oStream.getClass());
    }
  }
}

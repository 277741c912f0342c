package edu.ucla.loni.ccb.shapeio.duff;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeComponent;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.ByteArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.DoubleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;
import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.util.IProgressNotifier;
import edu.ucla.loni.ccb.shapeio.ShapeIO;
import edu.ucla.loni.ccb.shapeio.ShapeWriter;
import edu.ucla.loni.ccb.shapeio.duff.plugin.DFS1ShapeReaderSpi;
import edu.ucla.loni.ccb.shapeio.duff.plugin.DFS2ShapeReaderSpi;
import edu.ucla.loni.ccb.shapeio.duff.plugin.DFS2ShapeWriterSpi;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteOrder;

import javax.imageio.stream.ImageOutputStream;

/**
 * Reads and writes DUFF format files.
 */
public abstract class DuffIO extends ShapeIO {


   /**
    * Patient data.
    */
   public static final String PATIENT_DATA_ATTRIBUTE_ID = "Patient Data";
   /**
    * Metadata about the shape.
    */
   public static final String METADATA_ATTRIBUTE_ID = "Metadata";
   /**
    * The precision of the data in the file.
    */
   public static final String PRECISION_ATTRIBUTE_ID = "Precision";
   /**
    * Array of orientations.(Caution, orientations are caritisian (x,y,z),
    * and not spherical).
    */
   public static final String ORIENTATION_ATTRIBUTE_ID = "Orientation";
   /**
    * The version of the file format
    */
   public static final String VERSION_ATTRIBUTE_ID = "Version";
   /**
    * The name of the normal components.
    */
   public static final String NORMAL_ATTRIBUTE_ID = "Normal";
   /**
    * The triangle strip information.
    */
   public static final String TRIANGLE_STRIP_ATTRIBUTE_ID = "Triangle Strip Data";
   /**
    * UV texture mapping.
    */
   public static final String UV_ATTRIBUTE_ID = "UV";
   /**
    * Color data.
    */
   public static final String COLOR_ATTRIBUTE_ID = "Color";
   /**
    * Labels associated with the vetices.
    */
   public static final String LABEL_ATTRIBUTE_ID = "VertexLabel";
   /**
    * Vertex attributes.
    */
   public static final String VERTEX_ATTRIBUTE_ID = "VertexAttribute";
   /**
    * The size of the DFS1 header.
    */
   public static final int DFS1_HEADER_SIZE = 88;
   /**
    * The size of the DFS2 header.
    */
   public static final int DFS2_HEADER_SIZE = 184;
   /**
    * Magic string for little endian files.
    */
   public static final String DFS1_MAGIC_STRING_LITTLE_ENDIAN = "DUFFSURF";
   /**
    * Magic string for big endian files.
    */
   public static final String DFS1_MAGIC_STRING_BIG_ENDIAN = "FRUSFFUD";
   /**
    * Magic string for DFS2 little endian files.
    */
   public static final String DFS2_MAGIC_STRING_LITTLE_ENDIAN = "DFS_LE v2.0";
   /**
    * Magic string for DFS2 big endian files.
    */
   public static final String DFS2_MAGIC_STRING_BIG_ENDIAN = "DFS_BE v2.0";
   /**
    * The length in bytes of the magic string at the beginning of a DUFF file.
    */
   public static final int DFS1_MAGIC_STRING_LENGTH = 8;
   /**
    * The length in bytes of the magic string at the beginning of a DUFF file.
    */
   public static final int DFS2_MAGIC_STRING_LENGTH = 12;
   /**
    * The number of components each vertex has in 3D space.
    */
   public static final int VERTEX_DIM = 3;
   /**
    * The number of vertices each face has.
    */
   public static final int FACE_SIZE = 3;
   /**
    * The number of uv elements per vertex.
    */
   public static final int UV_DIM = 2;
   /**
    * The number of elements for each color (RGBA)
    */
   public static final int COLOR_DIM = 4;
   /**
    * The default alpha value.
    */
   public static final float DEFAULT_ALPHA = 1.0F;
   /**
    * The number of items in the Orientation field.
    */
   public static final int ORIENTATION_SIZE = 4;
   /**
    * The number of items in the Version field.
    */
   public static final int VERSION_SIZE = 4;
   /**
    * The size of 3 floats (in bytes).
    */
   public static final int VERTEX_DATA_SIZE = 12;
   /**
    * The size of 2 floats (in bytes).
    */
   public static final int UV_DATA_SIZE = 8;
   /**
    * The size of 1 short (in bytes).
    */
   public static final int VERTEX_LABEL_DATA_SIZE = 2;
   /**
    * The size of 1 int (in bytes).
    */
   public static final int VERTEX_ATTRIBUTE_DATA_SIZE = 4;
   /**
    * The size of 1 int (in bytes).
    */
   public static final int INT_SIZE = 4;


   /**
    * Write the given shape out to the given file.
    *
    * @param shape    the shape to write out.
    * @param fileName the file to write out to.
    * @throws IOException something happened.
    */
   public static void write(Shape shape, String fileName)
      throws IOException {
      // No close here; the stream is closed at the end of write(Shape, DataWriter,
      // IProgressNotifier).
      BufferedOutputStream bos = new BufferedOutputStream(
         new FileOutputStream(new File(fileName)));
      DataWriter writer = DataReaderWriterFactory.getDataWriter(bos);
      write(shape, writer);
   }


   /**
    * Reads a DFS1 file.
    *
    * @param source the object to read from.  This can be any type the DFS1 shape
    *               reader knows how to read from.
    * @return the representation of the DFS1 shape.
    * @throws IOException problem reading the object.
    */
   public static Shape readDFS1(Object source)
      throws IOException {
      return readDFS1(source, null);
   }


   /**
    * Reads a DFS1 file.
    *
    * @param source the object to read from.  This can be any type the DFS1 shape
    *               reader knows how to read from.
    * @param notify the progress notifier.
    * @return the representation of the shape.
    * @throws IOException problem reading the object.
    */
   public static Shape readDFS1(Object source, IProgressNotifier notify)
      throws IOException {
      DFS1ShapeReaderSpi spi = new DFS1ShapeReaderSpi();
      return readSPI(source, spi, notify);
   }


   /**
    * Reads a DFS2 file.
    *
    * @param source the object to read from.  This can be any type the DFS2 shape
    *               reader knows how to read from.
    * @param notify the progress notifier.
    * @return the representation of the DFS2 shape.
    * @throws IOException problem reading the object.
    */
   public static Shape readDFS2(Object source, IProgressNotifier notify)
      throws IOException {
      DFS2ShapeReaderSpi spi = new DFS2ShapeReaderSpi();
      return readSPI(source, spi, notify);
   }


   /**
    * Reads a DFS2 file.
    *
    * @param source the object to read from.  This can be any type the DFS2 shape
    *               reader knows how to read from.
    * @return the representation of the DFS2 shape.
    * @throws IOException problem reading the object.
    */
   public static Shape readDFS2(Object source)
      throws IOException {
      return readDFS2(source, null);
   }


   /**
    * Reads a DFS2 file.
    *
    * @param source the object to read from.  This can be any type the DFS2 shape
    *               reader knows how to read from.
    * @param notify the progress notifier.
    * @return the representation of the DFS2 shape.
    * @throws IOException problem reading the object.
    */
   public static Shape read(Object source, IProgressNotifier notify)
      throws IOException {
      // The generic read always treats the source as DFS2.
      return readDFS2(source, notify);
   }

   /**
    * Reads a DFS2 file.
    *
    * @param source the object to read from.  This can be any type the DFS2 shape
    *               reader knows how to read from.
    * @return the representation of the DFS2 shape.
    * @throws IOException problem reading the object.
    */
   public static Shape read(Object source)
      throws IOException {
      return readDFS2(source, null);
   }


   /**
    * Determines if the given String is a DFS1 magic string.
    *
    * @param magic the String to test.
    * @return true if the given String is a DFS1 magic string, false otherwise.
    */
   public static boolean isDFS1MagicString(String magic) {
      boolean isMagic = false;
      // DFS1 magic strings fill the 8-byte field exactly, so equality is used.
      isMagic = magic.equals(DFS1_MAGIC_STRING_LITTLE_ENDIAN) ? true :
         magic.equals(DFS1_MAGIC_STRING_BIG_ENDIAN);
      return isMagic;
   }


   /**
    * Determines if the given String is a DFS2 magic string.
    *
    * @param magic the String to test.
    * @return true if the given String is a DFS2 magic string, false otherwise.
    */
   public static boolean isDFS2MagicString(String magic) {
      boolean isMagic = false;
      // DFS2 magic strings are 11 characters, while the field holds DFS2_MAGIC_STRING_LENGTH (12)
      // bytes. A prefix test therefore accepts the field with its trailing byte still attached.
      if (magic.startsWith(DFS2_MAGIC_STRING_LITTLE_ENDIAN)) {
         isMagic = true;
      }
      else if (magic.startsWith(DFS2_MAGIC_STRING_BIG_ENDIAN)) {
         isMagic = true;
      }
      return isMagic;
   }


   /**
    * Returns the byte order of a DFS1 shape given the magic string.
    *
    * @param magic the magic string.
    * @return the byte order of a DFS1 shape given the magic string.
    * @throws IllegalArgumentException the given magic string is not for a DFS1
    *                                  shape.
    */
   public static ByteOrder getDFS1ByteOrder(String magic)
      throws IllegalArgumentException {
      // Any string other than the big-endian magic, including one that is not a DFS1 magic at all,
      // yields little endian. No exception is raised.
      ByteOrder order = ByteOrder.LITTLE_ENDIAN;
      if (magic.equals(DFS1_MAGIC_STRING_BIG_ENDIAN)) {
         order = ByteOrder.BIG_ENDIAN;
      }

      return order;
   }


   /**
    * Returns the byte order of a DFS2 shape given the magic string.
    *
    * @param magic the magic string.
    * @return the byte order of a DFS2 shape given the magic string.
    * @throws IllegalArgumentException the given magic string is not for a DFS2
    *                                  shape.
    */
   public static ByteOrder getDFS2ByteOrder(String magic)
      throws IllegalArgumentException {
      // Only a string starting with the big-endian magic yields big endian. Anything else yields
      // little endian, and no exception is raised.
      ByteOrder order = ByteOrder.LITTLE_ENDIAN;
      if (magic.startsWith(DFS2_MAGIC_STRING_BIG_ENDIAN)) {
         order = ByteOrder.BIG_ENDIAN;
      }
      return order;
   }


   /**
    * Write information from the shape to the stream.
    *
    * @param shape  the shape to write out.
    * @param writer the writer to write to.
    * @param notify the progress notifier.
    * @throws IOException problem writing to the stream.
    */
   public static void writeDFS2(Shape shape, DataWriter writer, IProgressNotifier
                                                                   notify)
      throws IOException {
      // This path goes through the DFS2 writer plugin, whereas write(...) below lays out a DFS1
      // header and data blocks directly.
      DFS2ShapeWriterSpi spi = new DFS2ShapeWriterSpi();
      ShapeWriter shapeWriter = spi.createWriterInstance();
      shapeWriter.setOutput(writer);
      shapeWriter.setProgressNotifier(notify);
      shapeWriter.write(shape);
   }


   /**
    * Write information from the shape to the stream.
    *
    * @param shape the shape to write out.
    * @param ios   the stream to write to.
    */
   public static void write(Shape shape, DataWriter ios)
      throws IOException {
      write(shape, ios, null);
   }


   /**
    * Write information from the shape to the stream.
    *
    * @param shape    the shape to write out.
    * @param ios      the stream to write to.
    * @param progress the progress notifier.
    */
   public static void write(Shape shape,
                            DataWriter ios,
                            IProgressNotifier progress)
      throws IOException {
      AttributeSet vertexAttributes = shape.getVertices().getAttributeSet();
      IAttribute orientationAttribute = shape.getAttributeSet()
         .getAttribute(ORIENTATION_ATTRIBUTE_ID);
      IAttribute precisionAttribute = shape.getAttributeSet()
         .getAttribute(PRECISION_ATTRIBUTE_ID);
      IAttribute versionAttribute = shape.getAttributeSet()
         .getAttribute(VERSION_ATTRIBUTE_ID);
      IAttribute patientDataAttribute = shape.getAttributeSet()
         .getAttribute(PATIENT_DATA_ATTRIBUTE_ID);
      IAttribute metaDataAttribute = shape.getAttributeSet()
         .getAttribute(METADATA_ATTRIBUTE_ID);
      IAttribute triangleStripAttribute = shape.getAttributeSet()
         .getAttribute(TRIANGLE_STRIP_ATTRIBUTE_ID);
      IAttribute uvAttribute = vertexAttributes.getAttribute(UV_ATTRIBUTE_ID);
      IAttribute colorAttribute = null;
      IAttribute normalAttribute = null;

      String colorAttributeName = shape.getVertices().getCommonAttributeName(
         ShapeComponent.COLOR_ATTRIBUTE);
      if (colorAttributeName != null) {
         colorAttribute = vertexAttributes.getAttribute(colorAttributeName);
      }
      String normalAttributeName = shape.getVertices().getCommonAttributeName(
         ShapeComponent.NORMAL_ATTRIBUTE);
      if (normalAttributeName != null) {
         normalAttribute = vertexAttributes.getAttribute(normalAttributeName);
      }
      if (progress != null) {
         // Progress is reported as rough milestones (10, 25, 50, 75, 100), not in proportion to
         // bytes written.
         progress.setProgress(10);
      }
      // set up the header
      DFS1Header header = new DFS1Header();
      // Face and vertex counts determine the sizes of the first two data blocks.
      header.numFaces = shape.getFaces().size();
      header.numVertices = shape.getVertices().size();
      if (triangleStripAttribute != null && triangleStripAttribute instanceof IntTupleArrayAttribute) {
         IntTupleArrayAttribute cast = (IntTupleArrayAttribute)
            triangleStripAttribute;
         // The strip count and length come from the attribute. Their product sizes the strip block
         // in ints, and the block is later written tuple by tuple using the first tuple's length.
         header.numStrips = cast.size();
         // ASSUME all the strips are the same length
         header.stripSize = cast.asInt(0).length;
      }
      // A face is three ints (3 * 4 bytes), which happens to equal VERTEX_DATA_SIZE. For example,
      // 2 faces and 4 vertices give 24 bytes of faces and 48 bytes of vertices.
      int faceDataSize = VERTEX_DATA_SIZE * header.numFaces;
      int vertexDataSize = VERTEX_DATA_SIZE * header.numVertices;
      // integers per strip
      int triangleStripDataSize = INT_SIZE * header.numStrips * header.stripSize;

      // compute the size of the data chunks
      int spaceUsed = header.dataOffset + faceDataSize + vertexDataSize + triangleStripDataSize;
      // set the NORMALS data offset.
      if (normalAttribute != null) {
         // An offset of zero means the block is absent, and the write phase tests offset > 0. Each
         // optional block's offset is the running total, which then grows by that block's byte
         // size.
         header.normalOffset = spaceUsed;
         spaceUsed += vertexDataSize;
      }
      // set the COLORS data offset.
      if (colorAttribute != null) {
         header.colorOffset = spaceUsed;
         // Colour is reserved at 12 bytes per vertex because only RGB is written, even when the
         // attribute holds RGBA.
         spaceUsed += vertexDataSize;
      }
      // set the UVS data offset.
      if (uvAttribute != null) {
         header.uvOffset = spaceUsed;
         // UVs take two floats per vertex. For example, 4 vertices reserve 32 bytes.
         spaceUsed += UV_DATA_SIZE * header.numVertices;
      }
      // set the METADATA data offset.
      if (metaDataAttribute != null && metaDataAttribute instanceof ByteArrayAttribute) {
         ByteArrayAttribute buff = (ByteArrayAttribute) metaDataAttribute;
         header.metaDataOffset = spaceUsed;
         spaceUsed += buff.size();
      }
      // set the PATIENT data offset.
      if (patientDataAttribute != null && patientDataAttribute
         instanceof ByteArrayAttribute) {
         // Patient data is the last block, so nothing after it needs spaceUsed advanced.
         header.patientDataOffset = spaceUsed;
      }
      // There is a precision attribute listed.
      if (precisionAttribute != null && precisionAttribute instanceof IntAttribute) {
         // An IntAttribute's value is expected to be an Integer here.
         header.precision = (Integer) precisionAttribute.get();
      }
      // There is a version listed.
      if (versionAttribute != null && versionAttribute instanceof ByteArrayAttribute) {
         ByteArrayAttribute buff = (ByteArrayAttribute) versionAttribute;
         // A version of the wrong length is ignored and the header keeps its own value.
         if (buff.size() != VERSION_SIZE) {
            ;
         }
         else {
            header.setVersion((byte[]) buff
               .get());
         }
      }
      // There is a orientation listed.
      if (orientationAttribute != null && orientationAttribute instanceof DoubleArrayAttribute) {
         DoubleArrayAttribute buff = (DoubleArrayAttribute) orientationAttribute
            ;
         // An orientation that does not have exactly ORIENTATION_SIZE doubles is ignored and the
         // header keeps its own value.
         if (buff.size() != ORIENTATION_SIZE) {
            ;
         }
         else {
            header.setOrientation((double[]) buff
               .get());
         }
      }
      // write the header
      header.write(ios);
      if (progress != null) {
         progress.setProgress(25);
      }
      // This confirms that the header wrote exactly dataOffset bytes before any face data follows.
      _checkPosition(header.dataOffset, ios);
      // Face records come first at dataOffset, then vertices, then strips. Each later block is
      // checked against the offset computed above, so the write order here must match the order in
      // which the offsets were summed.
      _writeFacesToStream(ios, shape.getFaces());
      if (progress != null) {
         progress.setProgress(50);
      }
      _writeVerticesToStream(ios, shape.getVertices());

      if (progress != null) {
         progress.setProgress(50);
      }
      // Strips have no offset field of their own. They sit directly after the vertices, so they
      // are written whenever any strip was counted.
      if (header.numStrips > 0) {
         _writeIntTupleArrayAttribute(ios,
                                      triangleStripAttribute);
      }
      // write the normals
      if (header.normalOffset > 0) {
         // This throws if the bytes written so far differ from the precomputed offset, which
         // catches any mismatch between the sizing above and the writers below.
         _checkPosition(header.normalOffset, ios);
         _writeFloatTupleArrayAttribute(ios,
                                        normalAttribute);
      }
      // write colors
      if (header.colorOffset > 0) {
         _checkPosition(header.colorOffset, ios);
         // Writes three floats per vertex, matching the 12 bytes per vertex reserved above.
         _writeColorAttribute(ios, colorAttribute);
      }
      if (progress != null) {
         progress.setProgress(75);
      }
      // write the uvs
      if (header.uvOffset > 0) {
         _checkPosition(header.uvOffset, ios);
         _writeFloatTupleArrayAttribute(ios,
                                        uvAttribute);
      }
      // write the metadata
      if (header.metaDataOffset > 0) {
         _checkPosition(header.metaDataOffset, ios);
         _writeByteArrayAttribute(ios, metaDataAttribute);
      }
      // write the patient data
      if (header.patientDataOffset > 0) {
         _checkPosition(header.patientDataOffset, ios);
         _writeByteArrayAttribute(ios,
                                  patientDataAttribute);
      }
      // The writer is closed here, so the stream passed in by the caller is closed as well. The
      // write(Shape, String) overload relies on this to release its file.
      ios.close();
      if (progress != null) {
         progress.setProgress(100);
      }
   }


   /**
    * Writes the the given shape to the given OutputStream.
    *
    * @param shape the Shape to write.
    * @param os    the OutputStream to write to.
    * @throws IOException problem writing the object.
    */
   public static void write(Shape shape, OutputStream os)
      throws IOException {
      DataWriter writer = DataReaderWriterFactory.getDataWriter(os);
      write(shape, writer, null);
   }


   /**
    * Writes the the given shape to the given OutputStream.
    *
    * @param shape    the Shape to write.
    * @param os       the OutputStream to write to.
    * @param progress the progress notifier.
    * @throws IOException problem writing the object.
    */
   public static void write(Shape shape,
                            OutputStream os,
                            IProgressNotifier progress)
      throws IOException {
      DataWriter writer = DataReaderWriterFactory.getDataWriter(os);
      write(shape, writer, progress);
   }


   /**
    * Writes the the given shape to the given ImageOutputStream.
    *
    * @param shape the Shape to write.
    * @param ios   the ImageOutputStream to write to.
    * @throws IOException problem writing the object.
    */
   public static void write(Shape shape, ImageOutputStream ios)
      throws IOException {
      DataWriter writer = DataReaderWriterFactory.getDataWriter(ios);
      write(shape, writer, null);
   }


   /**
    * Writes the the given shape to the given ImageOutputStream.
    *
    * @param shape    the Shape to write.
    * @param ios      the ImageOutputStream to write to.
    * @param progress the progress notifier.
    * @throws IOException problem writing the object.
    */
   public static void write(Shape shape,
                            ImageOutputStream ios,
                            IProgressNotifier progress)
      throws IOException {
      DataWriter writer = DataReaderWriterFactory.getDataWriter(ios);
      write(shape, writer, progress);
   }


   /**
    * Checks that the writer is at the position we expect to be writing at.
    *
    * @param pos position we think we should be at
    * @param dw  the DataWriter that we are testing
    * @throws IOException something happened.
    */
   private static void _checkPosition(long pos, DataWriter dw)
      throws IOException {
      if (dw.getStreamPosition() != pos) {
         // This is unchecked rather than an IOException, so callers that catch only IOException
         // will not see it.
         throw new RuntimeException(
            "Bug, expected to be at " + pos + ", but am at " +
            dw.getStreamPosition());

      }
   }


   /**
    * Write the given faces out to the data writer.
    *
    * @param dw      the data writer to write to.
    * @param faceSet the face set to write out.
    * @throws IOException something happened.
    */
   private static void _writeFacesToStream(DataWriter dw, IFaceSet faceSet)
      throws IOException {
      // An empty face set is rejected outright. Otherwise the face size is taken from face 0 and
      // assumed for all the others.
      if (faceSet.size() == 0) {
         throw new IOException(
            "There must be faces to write.");
      }
      int faceSize = faceSet.getVertexIndices(0).length;
      int numFaces = faceSet.size();
      if (faceSize != FACE_SIZE) {
         throw new IOException(
            "Error, face size does not make triangles.  Face size is " +
            faceSize + ", but should be " + FACE_SIZE);
      }
      for (int i = 0; i < numFaces; i++) {
         int[] verts = faceSet.getVertexIndices(i);
         // Each face is written as FACE_SIZE ints of vertex indices.
         dw.writeInts(verts, 0, faceSize);
      }
   }


   /**
    * Write the given point set to the stream.
    *
    * @param dw       the writer to write to.
    * @param pointSet the point set to write out.
    * @throws IOException problem writing out the point set.
    */
   private static void _writeVerticesToStream(DataWriter dw, IPointSet pointSet)
      throws IOException {
      int dimension = pointSet.getPointDimensions();
      int numVertices = pointSet.size();
      // Only 3-D points are accepted, matching VERTEX_DATA_SIZE bytes per vertex.
      if (dimension != VERTEX_DIM) {
         throw new IOException("Error, Vertices must be " + VERTEX_DIM +
                              ", these are " + dimension + " dimensional.");
      }
      for (int i = 0; i < numVertices; i++) {
         float[] vert = pointSet.getPoint(i);
         dw.writeFloats(vert, 0, dimension);
      }
   }


   /**
    * Write the given attribute to the stream.
    *
    * @param dw        the writer to write to.
    * @param attribute the attribute to write out.
    * @throws IOException problem writing out the point set.
    */
   private static void _writeFloatTupleArrayAttribute(DataWriter dw,
                                                      IAttribute attribute)
      throws IOException {
      if (!(attribute instanceof FloatTupleArrayAttribute)) {
         throw new IOException("Error, expected a FloatTupleArrayAttribute " +
                               "for attribute " + attribute.getId());
      }
      FloatTupleArrayAttribute attributeCast = (FloatTupleArrayAttribute)
         attribute;
      // The tuple width is taken from element 0 and used for every element. Both 3-D normals and
      // 2-D UVs pass through this method.
      int dimension = attributeCast.getFloat(0).length;
      int numVertices = attributeCast.size();
      if (dimension != VERTEX_DIM && dimension != UV_DIM) {
         throw new IOException("Error, attributes must be " + VERTEX_DIM +
                               "-D or " + UV_DIM + "-D, these are " +
                               dimension + "-D");
      }
      for (int i = 0; i < numVertices; i++) {
         float[] att = attributeCast.getFloat(i);
         dw.writeFloats(att, 0, dimension);
      }
   }


   /**
    * Write the given Color attribute to the stream.
    *
    * @param dw        the writer to write to.
    * @param attribute the attribute to write out.
    * @throws IOException problem writing out the attribute
    */
   private static void _writeColorAttribute(DataWriter dw, IAttribute attribute)
      throws IOException {
      if (!(attribute instanceof FloatTupleArrayAttribute)) {
         throw new IOException("Error, expected a FloatTupleArrayAttribute " +
                               "for attribute " + attribute.getId());
      }
      FloatTupleArrayAttribute attributeCast = (FloatTupleArrayAttribute)
         attribute;
      int dimension = attributeCast.getFloat(0).length;
      int numVertices = attributeCast.size();
      // Either RGB or RGBA is accepted, since only the first three components are written.
      if (dimension != COLOR_DIM && dimension != VERTEX_DIM) {
         throw new IOException("Error, color attributes must be " + COLOR_DIM +
                               "-D or " + COLOR_DIM + "-D, these are " +
                               dimension + "-D");
      }
      // only the RGB components are written, alpha is dropped
      for (int i = 0; i < numVertices; i++) {
         float[] att = attributeCast.getFloat(i);
         dw.writeFloats(att, 0, 3);
      }
   }


   private static void _writeIntTupleArrayAttribute(DataWriter dw,
                                                    IAttribute attribute)
      throws IOException {
      if (!(attribute instanceof IntTupleArrayAttribute)) {
         throw new IOException(
            "Error, expected a FloatTupleArrayAttribute for attribute " +
            attribute.getId());
      }
      IntTupleArrayAttribute attributeCast = (IntTupleArrayAttribute) attribute;
      // The width of the first tuple is applied to every tuple.
      int dimension = attributeCast.asInt(0).length;
      int num = attributeCast.size();
      for (int i = 0; i < num; i++) {
         int[] att = attributeCast.asInt(i);
         dw.writeInts(att, 0, dimension);
      }
   }


   private static void _writeByteArrayAttribute(DataWriter dw,
                                                IAttribute attribute)
      throws IOException {
      if (!(attribute instanceof ByteArrayAttribute)) {
         throw new IOException(
            "Error, expected a ByteArrayAttribute for attribute " +
            attribute.getId());
      }
      ByteArrayAttribute attributeCast = (ByteArrayAttribute) attribute;
      // The whole byte array is written, matching the size used when the offsets were computed.
      dw.write(attributeCast.asByte());
   }

}

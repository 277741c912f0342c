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

/**
 * The abstract ShapeWriter class for Duff shapes.  This shape
 * writer can be used to write surfaces
 */
public abstract class DFSShapeWriter extends ShapeWriter {
    /** Used for determining how many shapes are in the file */
    public static final int NUM_SHAPES_PER_STREAM = 1;
    /** The Duff shape */
    protected Shape _dfsShape = null;
    /** Error message when input source not set */
    protected static String ERROR_NO_INPUT = 
        "Error: DFS2 ShapeReader input source not set";

    /** 
     * Constructor of the DFSShapeWriter 
     * 
     * @param originatingProvider The 
     * <code>ShapeWriterSpi</code> that created this 
     * <code>DFSShapeWriter</code>
     * 
     * @throws IllegalArgumentException If the
     * <code>originatingProvider</code> is not a 
     * <code>DuffShapeWriterSpi</code>.
     */
    public DFSShapeWriter(ShapeWriterSpi originatingProvider) {
        super(originatingProvider);
        // Rejects providers that are not Duff SPIs even though the superclass would accept any
        // provider.
        if (!(originatingProvider instanceof DuffShapeWriterSpi)) {
            String msg = "Originating provider must be a " +
                "DFS2ShapeWriterSpi";
            throw new IllegalArgumentException(msg);
        }
    }

    /** 
     * DFS Streams are not Ascii
     * 
     * @return The streams are not Ascii, false
     */
    @Override
    public boolean isAscii() {
        return false;
    }

    /** 
     * Connects the output to this writer through a
     * <code>DataWriter</code>
     * 
     * @param output The output destination
     * @param seekForwardOnly Whether output can seek only forward
     */
    public void setOutput(Object output, boolean seekForwardOnly) {
        // Any supported output object is wrapped in a DataWriter; the seekForwardOnly flag is not
        // passed on.
        super.setOutput(DataReaderWriterFactory.getDataWriter(output));
        // Drops any shape cached for the previous output.
        _dfsShape = null;
    }
    
    /**
     * Writes out the face data to <code>OutputStream</code>
     * @param dw Output data stream.
     * @param faceSet Face data.
     * 
     * @throws IOException If there is an IO error while writing.
     */
    protected static void _writeFacesToStream(DataWriter dw, IFaceSet faceSet) throws IOException {
        // An empty face set is rejected, which also keeps getVertexIndices(0) below from failing.
        if (faceSet.size() == 0) {
            throw new IOException("There must be faces to write.");
        }
        // Only the first face is inspected; every face is then written with that same count of
        // three indices.
        int faceSize = faceSet.getVertexIndices(0).length;
        int numFaces = faceSet.size();
        if (faceSize != 3) {
            throw new IOException("Error, face size does not make " + 
                    "triangles.  Face size is " + faceSize + ", but should be "
                    + 3);
        }
        for (int i = 0; i < numFaces; i++) {
            int[] verts = faceSet.getVertexIndices(i);
            dw.writeInts(verts, 0, faceSize);
        }
    }
    
    /**
     * Write the vertices to the given stream
     * @param dw Output stream.
     * @param pointSet Set of vertex data.
     * 
     * @throws IOException If there is an IO error while writing.
     */
    protected static void _writeVerticesToStream(DataWriter dw, IPointSet pointSet) throws IOException {
        int dimension = pointSet.getPointDimensions();
        int numVertices = pointSet.size();
        
        // Header sizes assume 12 bytes per vertex, so only 3-D points keep offsets correct.
        if (dimension != 3) {
            throw new IOException("Error, Vertices must be 3, " +
            		"these are " + dimension + " dimensional.");
        }
        for (int i = 0; i < numVertices; i++) {
            float[] vert = pointSet.getPoint(i);
            dw.writeFloats(vert, 0, dimension);
        }
    }
    
    /**
     * Writes out FloatTupleArrayAttribute.
     * @param dw Output stream 
     * @param attribute Attribute to write
     * 
     * @throws IOException If there is am IO error while writing. 
     */
    protected static void _writeFloatTupleArrayAttribute(DataWriter dw, IAttribute attribute) throws IOException {
        if (!(attribute instanceof FloatTupleArrayAttribute)) {
            throw new IOException("Error, expected a " +
                    "FloatTupleArrayAttribute for attribute " + attribute.getId());
        }
        FloatTupleArrayAttribute attributeCast = (FloatTupleArrayAttribute)attribute;
        // Dimension comes from the first tuple; all tuples are written with it, so e.g. a 2-D UV
        // set takes 8 bytes per vertex.
        int dimension = attributeCast.getFloat(0).length;
        int numVertices = attributeCast.size();
        if ((dimension != 3) && (dimension != 2)) {
            throw new IOException("Error, attributes must be 3-D or 2-D, " +
                    "these are " + dimension + "-D");
        }
        for (int i = 0; i < numVertices; i++) {
            float[] att = attributeCast.getFloat(i);
            dw.writeFloats(att, 0, dimension);
        }
    }
    
    /**
     * Writes out a color FloatTupleArrayAttribute, three components
     * per color.
     * @param dw Output stream
     * @param attribute Attribute to write
     * 
     * @throws IOException If there is am IO error while writing.
     */
    protected static void _writeColorAttribute(DataWriter dw, IAttribute attribute) throws IOException {
        if (!(attribute instanceof FloatTupleArrayAttribute)) {
            throw new IOException("Error, expected a " +
                    "FloatTupleArrayAttribute for attribute " + attribute.getId());
        }
        FloatTupleArrayAttribute attributeCast = (FloatTupleArrayAttribute)attribute;
        
        int dimension = attributeCast.getFloat(0).length;
        int numVertices = attributeCast.size();
        // Four-component colors are accepted but only the first three floats are written, so alpha
        // is lost; this keeps colors at 12 bytes per vertex as the header assumes.
        if ((dimension != 4) && (dimension != 3)) {
            throw new IOException("Error, color attributes must be 4-D or 3-D, " +
                    "these are " + dimension + "-D");
        }
        for (int i = 0; i < numVertices; i++) {
            float[] att = attributeCast.getFloat(i);
            dw.writeFloats(att, 0, 3);
        }
    }
    
    /**
     * Writes out IntTupleArrayAttribute
     * @param dw Output stream
     * @param attribute Attribute to write
     * 
     * @throws IOException If there is an IO error while writing.
     */
    protected static void _writeIntTupleArrayAttribute(DataWriter dw, IAttribute attribute) throws IOException {
        if (!(attribute instanceof IntTupleArrayAttribute)) {
            throw new IOException("Error, expected a " +
                    "IntTupleArrayAttribute for attribute " + attribute.getId());
        }
        IntTupleArrayAttribute attributeCast = (IntTupleArrayAttribute)attribute;
        // Tuple width is taken from the first element and applied to all.
        int dimension = attributeCast.asInt(0).length;
        int num = attributeCast.size();
        for (int i = 0; i < num; i++) {
            int[] att = attributeCast.asInt(i);
            dw.writeInts(att, 0, dimension);
        }
    }
    
    /**
     * Writes out ByteArrayAttribute
     * @param dw Output stream
     * @param attribute Attribute to write
     * 
     * @throws IOException If there is an IO error while writing.
     */
    protected static void _writeByteArrayAttribute(DataWriter dw, IAttribute attribute) throws IOException {
        if (!(attribute instanceof ByteArrayAttribute)) {
            throw new IOException("Error, expected a " +
                    "ByteArrayAttribute for attribute " + attribute.getId());
        }
        ByteArrayAttribute attributeCast = (ByteArrayAttribute)attribute;
        // Writes the raw bytes with no length prefix; the reader finds the end from the next
        // section offset or the stream end.
        dw.write(attributeCast.asByte());
    }
}

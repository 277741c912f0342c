package edu.ucla.loni.ccb.shapeio.duff.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.ByteArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.FloatArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.ShortArrayAttribute;
import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shape.util.IProgressNotifier;
import edu.ucla.loni.ccb.shapeio.duff.DFS2Header;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.IOException;
import java.nio.ByteOrder;

/**
 * A shape writer for writing Duff shapes in the little endian
 * DFS2 format.  It is best used to write out a single shape.
 */
public class DFS2ShapeWriter extends DuffShapeWriter {

    /**
     * Duff 2 Shape writer constructor
     * 
     * @param originatingProvider The <code>DFS2ShapeWriterSpi</code> that created this
     */
    public DFS2ShapeWriter(ShapeWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    /**
     * Writes faces and vertices, along with the passed in attributes, to the
     * current output.
     * 
     * @param writer the data writer
     * @param shape the shape with faces and vertices
     * @param subjectDataAttribute subject data attribute
     * @param metaDataAttribute meta-data attribute
     * @param normalAttribute vertex attribute "Normal"
     * @param uvAttribute vertex attribute "UV"
     * @param colorAttribute vertex attribute "Color"
     * @param vertexLabelAttribute vertex attribute "VertexLabel"
     * @param vertexAttribute vertex attribute "VertexAttribute"
     * @param progress Class to notify about progress
     * @throws IOException If writing go wrong, or if some attributes cannot be
     * written given the DFS format class.
     * @throws IllegalArgumentException If attributes are in the wrong format
     */
    public void write(DataWriter writer,
                      Shape shape,
                      IAttribute subjectDataAttribute, 
                      IAttribute metaDataAttribute, 
                      IAttribute normalAttribute,
                      IAttribute uvAttribute,
                      IAttribute colorAttribute, 
                      IAttribute vertexLabelAttribute, 
                      IAttribute vertexAttribute,
                      IProgressNotifier progress) 
                        throws IOException, IllegalArgumentException {

        if (progress != null) {
            progress.setProgress(10);
        }
        writer.setByteOrder(ByteOrder.LITTLE_ENDIAN);
        byte[] magic = _getDFS2LEMagic();
        int headerSize = 184;
        int metaDataOffset = 0;
        int subjectDataOffset = 0;
        int normalOffset = 0;
        int uvOffset = 0;
        int colorOffset = 0;
        int labelOffset = 0;
        int attributeOffset = 0;
        int numFaces = shape.getFaces().size();
        int numVertices = shape.getVertices().size();
        int numStrips = 0;
        int stripSize = 0;
        int faceDataSize = 3 * 4 * numFaces;
        int vertexDataSize = 3 * 4 * numVertices;
        int triangleStripDataSize = 4 * numStrips * stripSize;
        
        int spaceUsed = headerSize + faceDataSize + vertexDataSize + triangleStripDataSize;
        if (metaDataAttribute != null) {
            _verifyByteArrayAttribute(metaDataAttribute);
            metaDataOffset = spaceUsed;
            spaceUsed += ((ByteArrayAttribute)metaDataAttribute).size();
        }
        if (subjectDataAttribute != null) {
            _verifyByteArrayAttribute(subjectDataAttribute);
            subjectDataOffset = spaceUsed;
            spaceUsed += ((ByteArrayAttribute)subjectDataAttribute).size();
        }
        if (normalAttribute != null) {
            _verifyFloatTupleAttribute(normalAttribute);
            normalOffset = spaceUsed;
            spaceUsed += vertexDataSize;
        }
        if (uvAttribute != null) {
            _verifyFloatTupleAttribute(uvAttribute);
            uvOffset = spaceUsed;
            spaceUsed += 2 * 4 * numVertices;
        }
        if (colorAttribute != null) {
            _verifyFloatTupleAttribute(colorAttribute);
            colorOffset = spaceUsed;
            spaceUsed += vertexDataSize;
        }
        if (vertexLabelAttribute != null) {
            _verifyShortArrayAttribute(vertexLabelAttribute);
            labelOffset = spaceUsed;
            spaceUsed += 2 * numVertices;
        }
        if (vertexAttribute != null) {
            _verifyFloatArrayAttribute(vertexAttribute);
            attributeOffset = spaceUsed;
            spaceUsed += 4 * numVertices;
        }
        
        
        DFS2Header header = new DFS2Header(magic, headerSize, metaDataOffset,
                                           subjectDataOffset, numFaces, 
                                           numVertices, numStrips, stripSize,
                                           normalOffset, uvOffset, colorOffset,
                                           labelOffset, attributeOffset);
        header.write(_dataWriter);
        _writeFacesToStream(_dataWriter, shape.getFaces());
        if (progress != null) {
            progress.setProgress(30);
        }
        _writeVerticesToStream(_dataWriter, shape.getVertices());
        if (progress != null) {
            progress.setProgress(60);
        }
        
        if (metaDataOffset > 0) {
            _checkPosition(metaDataOffset, _dataWriter);
            _writeByteArrayAttribute(_dataWriter, metaDataAttribute);
        }
        if (subjectDataOffset > 0) {
            _checkPosition(subjectDataOffset, _dataWriter);
            _writeByteArrayAttribute(_dataWriter, subjectDataAttribute);
        }
        if (normalOffset > 0) {
            _checkPosition(normalOffset, _dataWriter);
            _writeFloatTupleArrayAttribute(_dataWriter, normalAttribute);
        }
        if (uvOffset > 0) {
            _checkPosition(uvOffset, _dataWriter);
            _writeFloatTupleArrayAttribute(_dataWriter, uvAttribute);
        }
        if (colorOffset > 0) {
            _checkPosition(colorOffset, _dataWriter);
            _writeColorAttribute(_dataWriter, colorAttribute);
        }
        if (labelOffset > 0) {
            _checkPosition(labelOffset, _dataWriter);
            _writeShortArrayAttribute(_dataWriter, vertexLabelAttribute);
        }
        if (attributeOffset > 0) {
            _checkPosition(attributeOffset, _dataWriter);
            _writeFloatArrayAttribute(_dataWriter, vertexAttribute);
        }
        
        _dataWriter.flush();
    }

    /**
     * Write a shape to the current stream in the Duff format
     * 
     * @param shape The shape to be written
     * 
     * @throws IOException If writing go wrong, or if some
     * attributes cannot be written given the DFS format class.
     * @throws IllegalArgumentException If attributes are in the
     * wrong format
     */
    @Override
    public void write(Shape shape) throws IOException {
        write(shape, null);
    }

    /**
     * Writes faces and vertices to Duff format stream, along with
     * the shape and vertex attributes
     * @param shape The DFS shape to be written to the stream 
     * @param progress Notifier for progress 
     * @throws IOException If writing go wrong
     * @throws IllegalArgumentException If attributes are in the
     * wrong format
     */
    public void write(Shape shape, IProgressNotifier progress) throws IOException {

        AttributeSet vtxAttr = shape.getVertices().getAttributeSet();
        AttributeSet shapeAttr = shape.getAttributeSet();
        write (_dataWriter, shape,
               shapeAttr.getAttribute("Patient Data"),
                                  shapeAttr.getAttribute("Metadata"),
                                  vtxAttr.getAttribute("Normal"),
                                  vtxAttr.getAttribute("UV"),
                                  vtxAttr.getAttribute("Color"),
                                  vtxAttr.getAttribute("VertexLabel"),
                                  vtxAttr.getAttribute("VertexAttribute"),
                                  progress);
    }
    
    /**
     * Checks if attribute is a <code>FloatTupleArrayAttribute</code>
     * 
     * @param attr Attribute to verify
     * 
     * @throws IllegalArgumentException If the attribute isn't a
     * <code>FloatTupleArrayAttribute</code>
     */
    private void _verifyFloatTupleAttribute(IAttribute attr) {
        if (!(attr instanceof FloatTupleArrayAttribute)){
            throw new IllegalArgumentException("Attribute " + 
                attr.getId() + " is not an Float TupleArray");
        }
    }
    
    /**
     * Checks if attribute is an <code>FloatArrayAttribute</code>
     * 
     * @param attr Attribute to verify
     * 
     * @throws IllegalArgumentException If the attribute isn't a
     * <code>FloatArrayAttribute</code>
     */
    private void _verifyFloatArrayAttribute(IAttribute attr) {
        if (!(attr instanceof FloatArrayAttribute)){
            throw new IllegalArgumentException("Attribute " + 
                attr.getId() + " is not a FloatArray");
        }
    }
    
    /**
     * Checks if attribute is an <code>ShortArrayAttribute</code>
     * 
     * @param attr Attribute to verify
     * 
     * @throws IllegalArgumentException If the attribute isn't a
     * <code>ShortArrayAttribute</code>
     */
    private void _verifyShortArrayAttribute(IAttribute attr) {
        if (!(attr instanceof ShortArrayAttribute)){
            throw new IllegalArgumentException("Attribute " + 
                attr.getId() + " is not a ShortArray");
        }
    }
    
    /**
     * Checks if attribute is a <code>ByteArrayAttribute</code>
     * 
     * @param attr Attribute to verify
     * 
     * @throws IllegalArgumentException If the attribute isn't a
     * <code>ByteArrayAttribute</code>
     */
    private void _verifyByteArrayAttribute(IAttribute attr) {
        if (!(attr instanceof ByteArrayAttribute)) {
            throw new IllegalArgumentException("Attribute " + 
            attr.getId() + " is not a ByteArray");
        }
    }
    
    /**
     * This creates the magic for little endian files: the magic string
     * followed by a terminating zero byte, in a 12 byte array.
     * @return Byte array with the correct magic for little endian byte order
     */
    private byte[] _getDFS2LEMagic() {
        byte[] magicBytes = new byte[12];
        int magicStringLength = "DFS_LE v2.0".length();
        System.arraycopy("DFS_LE v2.0".getBytes(), 0, magicBytes, 0, magicStringLength);
        magicBytes[magicStringLength] = '\u0000';
        return magicBytes;
    }
}

/*
 * Writes a shape's vertices and triangular faces as a binary stream. The header comment comes from
 * the shape's file comment attribute when that attribute is present; otherwise it is a default
 * naming this writer class. The counts, coordinates and face indices follow, and progress is
 * reported at 0, 50 and 100.
 */
package edu.ucla.loni.ccb.shapeio.freesurfer.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shapeio.ShapeWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.IOException;
import java.nio.ByteOrder;

/**
 * Writes a triangle surface in the layout FreeSurferBinaryTriangleShapeParser reads: the magic
 * 0xFFFFFE, a comment line ended by two newlines, the vertex and face counts, the vertex
 * coordinates as floats and three int vertex indices per face, all big-endian.
 */
public class FreeSurferBinaryTriangleShapeWriter extends ShapeWriter {

    public FreeSurferBinaryTriangleShapeWriter(ShapeWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void write(Shape shape) throws IOException {
        checkOutput();
        setProgress(0);
        IPointSet points = shape.getVertices();
        IFaceSet faces = shape.getFaces();
        int faceCount = (faces == null) ? 0 : faces.size();
        String comment = "created by " + getClass().getName();
        AttributeSet attrs = shape.getAttributeSet();
        if (attrs != null && attrs.hasAttribute(FreeSurferConstants.FILE_COMMENT_ATTRIBUTE)) {
            comment = String.valueOf(attrs.getAttribute(FreeSurferConstants.FILE_COMMENT_ATTRIBUTE).get());
        }
        // The byte order must be set before the first multi-byte value, so that the counts, floats
        // and indices all come out big-endian.
        _dataWriter.setByteOrder(ByteOrder.BIG_ENDIAN);
        _dataWriter.write(new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFE});
        _dataWriter.write(comment + "\n\n");
        _dataWriter.write(points.size());
        _dataWriter.write(faceCount);
        float[] point = new float[points.getPointDimensions()];
        for (int i = 0; i < points.size(); i++) {
            points.getPoint(i, point);
            for (int d = 0; d < 3; d++) {
                // Points with fewer than three coordinates are padded with 0, and any extra
                // coordinates are dropped.
                _dataWriter.write(d < point.length ? point[d] : 0f);
            }
        }
        setProgress(50);
        for (int f = 0; f < faceCount; f++) {
            int[] v = faces.getVertexIndices(f);
            // A non-triangle face throws only after the header and all the vertices have been
            // written, so the output is left incomplete.
            if (v.length != 3) {
                throw new IOException("FreeSurfer triangle surfaces hold triangles only; face " + f
                        + " has " + v.length + " vertices");
            }
            // Indices are written exactly as the face set stores them, with no 1-based shift.
            _dataWriter.writeInts(v, 0, 3);
        }
        _dataWriter.flush();
        setProgress(100);
    }
}

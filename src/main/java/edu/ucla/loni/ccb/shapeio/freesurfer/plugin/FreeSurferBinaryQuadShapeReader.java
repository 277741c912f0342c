/*
 * Parses a quadrangle surface straight from the data reader, with no separate parser: first the
 * header counts, then the vertices, then the faces. From these it builds a point set and a face
 * set and tags the shape with its file type. The result is cached until setInput is called again.
 */
package edu.ucla.loni.ccb.shapeio.freesurfer.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.geometry.CGALFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;

/**
 * Reads a FreeSurfer binary quadrangle surface: the magic 0xFFFFFF, 3-byte vertex and face
 * counts, vertex coordinates as shorts in hundredths, then four 3-byte vertex indices per face.
 */
public class FreeSurferBinaryQuadShapeReader extends ShapeReader {

    private Shape _shape = null;

    public FreeSurferBinaryQuadShapeReader(ShapeReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    @Override
    public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata) {
        super.setInput(input, seekForwardOnly, ignoreMetadata);
        _shape = null;
    }

    @Override
    public int getNumberOfShapes(boolean allowSearch) throws IOException {
        return 1;
    }

    @Override
    public Shape getShape() throws IOException {
        verifyInput();
        if (_shape != null) {
            return _shape;
        }
        setProgress(0);
        // The three magic bytes are skipped, and the counts follow directly.
        _dataReader.skip(3L);
        int vertexCount = _readInt3();
        int faceCount = _readInt3();
        // Coordinates are stored per axis, so coords[d][i] is axis d of vertex i; this is the
        // layout IrregularPointSet receives.
        float[][] coords = new float[3][vertexCount];
        for (int i = 0; i < vertexCount; i++) {
            for (int d = 0; d < 3; d++) {
                // readShort is signed, so a stored -250 becomes -2.5 and 1234 becomes 12.34.
                coords[d][i] = _dataReader.readShort() / 100f;
            }
        }
        setProgress(50);
        int[][] faces = new int[faceCount][4];
        for (int i = 0; i < faceCount; i++) {
            for (int k = 0; k < 4; k++) {
                // Face indices are kept exactly as read, with no offset added.
                faces[i][k] = _readInt3();
            }
        }
        Shape shape = new ShapeImpl();
        IrregularPointSet points = new IrregularPointSet(coords);
        CGALFaceSet faceSet = new CGALFaceSet(points, faces);
        shape.setVertices(points);
        shape.setFaces(faceSet);
        shape.setEdges(faceSet.getEdges());
        FileTypes.setType(shape, FileTypes.FREESURF_BINARY_QUAD);
        shape.setId("FreeSurfer Binary Quad");
        setProgress(100);
        _shape = shape;
        return _shape;
    }

    /**
     * Joins three bytes, most significant first, into an unsigned value from 0 to 16777215; for
     * example, bytes 0x01 0x02 0x03 give 66051.
     */
    private int _readInt3() throws IOException {
        int b1 = _dataReader.readByte() & 0xFF;
        int b2 = _dataReader.readByte() & 0xFF;
        int b3 = _dataReader.readByte() & 0xFF;
        return (b1 << 16) | (b2 << 8) | b3;
    }
}

/*
 * Reads a FreeSurfer binary triangle surface into a Shape. read() consumes the stream in a strict
 * order: a 3-byte signature, a comment line and one byte after it, a vertex count and a face
 * count, then three floats per vertex, then three ints per face. Vertices go into an irregular
 * point set. Faces become a face set built over those vertices, and the shape's edges are taken
 * from that face set. setInput must be called first; progress is reported at fixed milestones.
 */
package edu.ucla.loni.ccb.shapeio.freesurfer.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.StringAttribute;
import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.geometry.CGALFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shape.util.IProgressNotifier;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeIO;

import java.io.IOException;
import java.util.Arrays;

/**
 * Read FreeSurferBinaryTriangle format files and convert them to Shapes
 *
 */
public class FreeSurferBinaryTriangleShapeParser implements IFreeSurferParser {

    /**
     * Caps the first allocation of the vertex and face arrays; both grow by doubling only as
     * entries are actually read.
     */
    private static final int INITIAL_CAPACITY = 4096;
    private DataReader _dataReader = null;
    private IProgressNotifier _progress = null;
    private Shape _shape;
    private int _vertexCount;
    private int _vertexDims = 3;
    private int _verticesPerFace = 3;
    private int _faceCount;
    private boolean _verbose = false;

    /**
     * Constructor
     *
     * @param source File or stream that provides FreeSurfer binary triangle surface data
     */
    public FreeSurferBinaryTriangleShapeParser(Object source) {
        this.setInput(source);
    }

    public FreeSurferBinaryTriangleShapeParser() {
    }

    @Override
    public void setInput(Object input) {
        // Binary fields are read directly from the data reader, with no ASCII tokenizer in
        // between.
        _dataReader = ShapeIO.getDataReader(input);
    }

    @Override
    public void setProgressNotifier(IProgressNotifier notifier) {
        this._progress = notifier;
    }

    public void setProgress(int percentage) {
        if (this._progress != null) {
            this._progress.setProgress(percentage);
        }
    }

    public Shape read() throws IOException {

        if (_dataReader == null) {
            throw new IOException("FreeSurferBinaryTriangleShape parser input must be set.");
        }

        setProgress(0);

        // create shape
        _shape = _createShape();

        // skip the three magic bytes
        _dataReader.skip(3L);
        // get comment text
        String comment = _readComment();
        // The comment text is kept on the shape under the file-comment attribute name.
        StringAttribute cAttr = new StringAttribute(FreeSurferConstants.FILE_COMMENT_ATTRIBUTE, comment);
        AttributeSet attrSet = _shape.getAttributeSet();
        attrSet.addAttribute(cAttr);
        setProgress(5);

        // get vertex and face counts
        _vertexCount = _dataReader.readInt();
        // The face count is read immediately after the vertex count, so these two reads must stay
        // in this order.
        _faceCount = _dataReader.readInt();
        // Negative counts are rejected before any array is sized from them.
        if (_vertexCount < 0 || _faceCount < 0) {
            throw new IOException("Invalid FreeSurfer vertex or face count: "
                    + _vertexCount + ", " + _faceCount);
        }
        setProgress(10);

        // Vertices must be read before faces, because the face set is built over the filled point
        // set.
        _readVertices();
        setProgress(33);

        _readFaces();
        setProgress(66);

        // set Shape type attribute
        FileTypes.setType(_shape, FileTypes.FREESURF_BINARY_TRIANGLE);
        setProgress(90);

        _shape.setId("FreeSurfer Binary Triangle");
        setProgress(100);
        return _shape;
    }

    /**
     * Reads the comment line, then consumes one more byte, which leaves the stream at the vertex
     * count.
     */
    private String _readComment() throws IOException {
        String comment = _dataReader.readLine();
        _dataReader.readByte();
        return comment;

    }

    private Shape _createShape() {
        Shape shape = new ShapeImpl();
        IPointSet pointSet = new IrregularPointSet();
        shape.setVertices(pointSet);

        return shape;
    }

    /**
     * All coordinates are stored as three per-component arrays, x, y and z, each indexed by
     * vertex.
     */
    private void _readVertices() throws IOException {
        int capacity = Math.min(_vertexCount, INITIAL_CAPACITY);
        float[][] coords = new float[_vertexDims][capacity];

        for (int index = 0; index < _vertexCount; index++) {
            if (index == capacity) {
                // Worked example with 5000 vertices: capacity starts at 4096, then grows to
                // min(5000, 8192) = 5000 at index 4096. The long math prevents int overflow when
                // doubling.
                capacity = (int) Math.min((long) _vertexCount, 2L * capacity);
                for (int component = 0; component < _vertexDims; component++) {
                    coords[component] = Arrays.copyOf(coords[component], capacity);
                }
            }
            for (int component = 0; component < _vertexDims; component++) {
                coords[component][index] = _dataReader.readFloat();
            }
        }
        _shape.getVertices().setPoints(coords);
    }

    /**
     * Face rows are allocated lazily and grown like the vertex arrays; with 0 faces, an empty
     * array reaches the face set.
     */
    private void _readFaces() throws IOException {
        int capacity = Math.min(_faceCount, INITIAL_CAPACITY);
        int[][] faceVertices = new int[capacity][];

        for (int index = 0; index < _faceCount; index++) {
            if (index == capacity) {
                capacity = (int) Math.min((long) _faceCount, 2L * capacity);
                faceVertices = Arrays.copyOf(faceVertices, capacity);
            }
            // Each face holds three vertex indices, read in file order; they are not checked
            // against the vertex count here.
            faceVertices[index] = new int[_verticesPerFace];
            faceVertices[index][0] = _dataReader.readInt();
            faceVertices[index][1] = _dataReader.readInt();
            faceVertices[index][2] = _dataReader.readInt();
        }
        CGALFaceSet faces = new CGALFaceSet(_shape.getVertices(),
                faceVertices);

        _shape.setFaces(faces);
        // Edges are derived from the faces rather than read from the file.
        _shape.setEdges(faces.getEdges());
    }

    @Override
    public void setVerbose(boolean enabled) {
        this._verbose = enabled;
    }
}

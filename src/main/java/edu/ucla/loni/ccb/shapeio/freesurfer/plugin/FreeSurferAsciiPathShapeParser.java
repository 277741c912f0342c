/*
 * Reads a FreeSurfer ASCII path into a Shape whose vertices form one polyline. setInput wraps the
 * source in a token-based ASCII reader, and read() must follow it. read() takes the point count
 * from the header, fills a point set and a parallel vertex-index attribute, and then links every
 * point into a single polyline. Progress is reported at fixed milestones from 0 to 100 through the
 * optional notifier.
 */
package edu.ucla.loni.ccb.shapeio.freesurfer.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.attribute.IntArrayAttribute;
import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.util.DataStreamType;
import edu.ucla.loni.ccb.shape.data.util.PrimitiveDataReader;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shape.geometry.PolylineEdgeSet;
import edu.ucla.loni.ccb.shape.util.IProgressNotifier;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeIO;

import java.io.IOException;
import java.util.Arrays;

/**
 * Read FreeSurferAsciiPath format files and convert them to Shapes
 *
 */
public class FreeSurferAsciiPathShapeParser implements IFreeSurferParser {

    /**
     * Caps the first allocation, so a large declared point count is not allocated up front; the
     * arrays grow by doubling only as points are actually read.
     */
    private static final int INITIAL_CAPACITY = 4096;
    private DataReader _dataReader = null;
    private PrimitiveDataReader _pReader = null;
    private IProgressNotifier _progress = null;
    private Shape _shape;
    private int _vertexCount;
    private int _vertexDims = 3;
    private boolean _verbose = false;

    /**
     * Constructor
     *
     * @param source File or stream that provides FreeSurfer ASCII path data
     */
    public FreeSurferAsciiPathShapeParser(Object source) {
        this.setInput(source);
    }

    public FreeSurferAsciiPathShapeParser() {
    }

    @Override
    public void setInput(Object input) {
        _dataReader = ShapeIO.getDataReader(input);
        // Both the header factory and the point reader consume this one ASCII reader, so they
        // share a single read position.
        _pReader = new PrimitiveDataReader(_dataReader, DataStreamType.ASCII);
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

    /**
     * Reads the header first, so that the reader is positioned past the path header before any
     * point is read.
     */
    public Shape read() throws IOException {

        if (_pReader == null) {
            throw new IOException("FreeSurferAsciiPathShape parser primtive input must be set.");
        }

        setProgress(0);
        FreeSurferPathHeader header = FreeSurferPathHeaderFactory.read(_pReader);

        if (header == null) {
            throw new IOException("Cannot create FreeSurferPathHeder ");
        }
        setProgress(5);

        // get vertex count
        _vertexCount = header.size();
        // The header factory already rejects negative counts; this check guards a header built any
        // other way.
        if (_vertexCount < 0) {
            throw new IOException("Invalid FreeSurfer path point count: " + _vertexCount);
        }

        // create shape
        _shape = _createShape();
        setProgress(10);

        _readVertices();
        setProgress(33);

        // create PolyLine Edges
        int[] starts = new int[]{0};
        // A single polyline spans the whole point list, from index 0 to the last point.
        int[] ends = new int[]{_vertexCount - 1};
        PolylineEdgeSet edges = new PolylineEdgeSet(_shape.getVertices(), starts, ends);
        _shape.setEdges(edges);

        setProgress(66);

        // set Shape type attribute
        FileTypes.setType(_shape, FileTypes.FREESURF_ASCII_PATH);
        setProgress(90);

        _shape.setId("FreeSurfer Ascii Path");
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
        // Drops any tokens still buffered from header parsing, so the first readFloat starts on
        // point data.
        _pReader.clearTokens();
        // Worked example with 10000 points: capacity starts at 4096, grows to 8192 at index 4096,
        // then to min(10000, 16384) = 10000 at index 8192. With 0 points, the arrays are empty and
        // the loop never runs.
        int capacity = Math.min(_vertexCount, INITIAL_CAPACITY);
        float[][] coords = new float[_vertexDims][capacity];
        int[] vertexIndices = new int[capacity];

        for (int index = 0; index < _vertexCount; index++) {
            if (index == capacity) {
                // Doubling in long arithmetic keeps 2 * capacity from overflowing int before it is
                // clamped to the point count.
                capacity = (int) Math.min((long) _vertexCount, 2L * capacity);
                for (int component = 0; component < _vertexDims; component++) {
                    coords[component] = Arrays.copyOf(coords[component], capacity);
                }
                vertexIndices = Arrays.copyOf(vertexIndices, capacity);
            }
            for (int component = 0; component < _vertexDims; component++) {
                coords[component][index] = _pReader.readFloat();
            }
            // Each point is three float coordinates followed by one integer vertex index, read in
            // that order.
            vertexIndices[index] = _pReader.readInt();
        }
        _shape.getVertices().setPoints(coords);
        String id = FreeSurferConstants.VERTEX_INDEX_ID;
        IntArrayAttribute attr = new IntArrayAttribute(id, vertexIndices);
        // Stores the per-point vertex indices under VERTEX_INDEX_ID, parallel to the coordinate
        // arrays.
        _shape.getVertices().getAttributeSet().addAttribute(attr, true);
    }

    @Override
    public void setVerbose(boolean enabled) {
        this._verbose = enabled;
    }
}

/*
 * Reads a binary mesh stream into a tree of Shapes. getShape reads the header and sets the
 * reader's byte order from the header's mode. It then calls _readMesh once per time step. Each
 * mesh block holds a time step int, the vertices, optional normals and one skipped int, followed
 * by faces or 2D contour edges depending on the header's polygon dimension. Every helper reads in
 * sequence from the same DataReader, so their call order mirrors the file layout. Meshes after the
 * first become children of the first mesh, which is returned.
 */
package edu.ucla.loni.ccb.shapeio.brainvisa.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.ShapeComponent;
import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.util.DataStreamType;
import edu.ucla.loni.ccb.shape.geometry.CGALFaceSet;
import edu.ucla.loni.ccb.shape.geometry.CoordinateDimensionArray;
import edu.ucla.loni.ccb.shape.geometry.IContourEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.IrregularPointSet;
import edu.ucla.loni.ccb.shape.geometry.PolylineEdgeSet;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * The BrainVisaBinaryMeshReader extends BrainVisaMeshReader, specifically for
 * binary BrainVisa format. It is responsible for reading and returning mesh data
 * from a 2D or 3D BrainVisa mesh file.
 */
public class BrainVisaBinaryMeshReader extends BrainVisaMeshReader {

    public BrainVisaBinaryMeshReader(ShapeReaderSpi originatingProvider) {
        super(originatingProvider);
        // Only the binary reader provider is accepted as origin.
        if (!(originatingProvider instanceof BrainVisaBinaryMeshReaderSpi)) {
            String msg = "Originating provider must be a BrainVisaBigEndianMeshReaderSpi.";
            throw new IllegalArgumentException(msg);
        }
    }

    public boolean isAscii() {
        return false;
    }

    /**
     * Always one top-level shape, because extra time steps are nested as children rather than
     * returned separately.
     */
    public int getNumberOfShapes(boolean allowSearch) throws IOException {
        return 1;
    }

    public Shape getShape() throws IOException {
        verifyInput();
        setProgress(0);

        // Reading the header moves the reader past it, so the mesh blocks are read next.
        BrainVisaMeshHeader header = BrainVisaCommon.readHeader(_dataReader);
        // The byte order must be set before any body int or float is read, because every later
        // read depends on it.
        if (header.getMode() == DataStreamType.BIG_ENDIAN_BINARY) {
            _dataReader.setByteOrder(ByteOrder.BIG_ENDIAN);
        } else {
            if (header.getMode() == DataStreamType.LITTLE_ENDIAN_BINARY) {
                _dataReader.setByteOrder(ByteOrder.LITTLE_ENDIAN);
            } else {
                // Non-binary modes stop here. The provider's canDecodeInput accepts only the two
                // binary modes.
                throw new IllegalStateException("Unsupported data source mode: " +
                                                header.getMode());
            }
        }
        int numMeshes = header.getNumTimeSteps();
        // A negative count is rejected before any mesh block is read.
        if (numMeshes < 0) {
            throw new IOException("Invalid number of time steps: " + numMeshes);
        }
        int timeStep;
        List<Shape> timeStepMeshes = new ArrayList<Shape>();
        Shape m = null;
        // Each iteration consumes one whole mesh block, so meshes are built strictly in file
        // order.
        for (timeStep = 0; timeStep < numMeshes; timeStep++) {
            m = _readMesh(_dataReader, header.getPolygonDimension());
            timeStepMeshes.add(m);
        }
        // Later time steps are attached as children of the first mesh.
        if (numMeshes > 1) {
            for (timeStep = 1; timeStep < numMeshes; timeStep++) {
                // For example, with 3 time steps, meshes 1 and 2 are both added as children of
                // mesh 0.
                timeStepMeshes.get(0).addChild(timeStepMeshes.get(timeStep));
            }
        }
        setProgress(100);
        return timeStepMeshes.get(0);
    }

    /**
     * Reads the next mesh of the data source and packs it into a Shape.
     * @return the next Shape stored in the data source.
     * @throws IOException if the data source is not readable.
     */
    private Shape _readMesh(DataReader reader, int polygonDimension) throws IOException {
        // The first int of each block is that mesh's time step.
        int timeStep = reader.readInt();
        Shape shape = new ShapeImpl();
        setTimeStep(shape, timeStep);
        IPointSet points = _readVertices(reader);
        shape.setVertices(points);

        // Normals are read right after the vertices. If the normal count differs from the vertex
        // count, null comes back and no normal floats are read.
        IAttribute normals = _readNormals(reader, points.size());
        if (normals != null) {
            points.getAttributeSet().addAttribute(normals);
            points.setCommonAttributeName(ShapeComponent.NORMAL_ATTRIBUTE,
                                          "VertexNormals");
        }

        // One int between the normals and the polygons is read and discarded to keep the stream
        // aligned.
        reader.readInt();
        // With dimension 2, each polygon is a pair of indices and becomes a contour edge set.
        // Otherwise each polygon has that many vertex indices and becomes a face set, whose edges
        // are also stored.
        if (polygonDimension == 2) {
            IContourEdgeSet ic = _readContour(reader, points, polygonDimension);
            shape.setEdges(ic);
        } else {
            CGALFaceSet faces = _readFaces(reader, points, polygonDimension);
            shape.setEdges(faces.getEdges());
            shape.setFaces(faces);
        }
        // Tags the shape by the byte order that getShape set on the _dataReader field, which is
        // the same reader passed in here.
        if (_dataReader.getByteOrder() == ByteOrder.BIG_ENDIAN) {
            shape.setId(FileTypes.BRAIN_VISA_BIG_ENDIAN_BINARY_MESH);
            FileTypes.setType(shape, FileTypes.BRAIN_VISA_BIG_ENDIAN_BINARY_MESH);
        } else {
            shape.setId(FileTypes.BRAIN_VISA_LITTLE_ENDIAN_BINARY_MESH);
            FileTypes.setType(shape, FileTypes.BRAIN_VISA_LITTLE_ENDIAN_BINARY_MESH);
        }
        return shape;
    }

    private IPointSet _readVertices(DataReader reader) throws IOException {
        // The count is checked to be non-negative. A count of zero gives an empty point set.
        int numVertices = _readCount(reader);
        int dim, index, numDims = 3;
        // Coordinates are collected per vertex first, then copied into a dimension-by-index array.
        List<float[]> vertices = new ArrayList<float[]>();
        for (index = 0; index < numVertices; index++) {
            float[] coords = new float[numDims];
            _readVertex(reader, coords);
            vertices.add(coords);
        }
        // For example, 4 vertices give a 3 x 4 coordinate array filled through setCoordinate(dim,
        // index).
        CoordinateDimensionArray coord = new CoordinateDimensionArray(numDims, vertices.size());
        for (index = 0; index < vertices.size(); index++) {
            float[] coords = vertices.get(index);
            for (dim = 0; dim < numDims; dim++) {
                coord.setCoordinate(dim, index, coords[dim]);
            }
        }
        return new IrregularPointSet(coord);
    }

    private CGALFaceSet _readFaces(DataReader reader, IPointSet points,
                                   int verticesPerFace) throws IOException {
        int[][] faceIndices =
                _readVertexConnections(reader, points, verticesPerFace);
        // The face indices are used as read, with no range check against the number of points.
        return new CGALFaceSet(points, faceIndices);
    }

    private IContourEdgeSet _readContour(DataReader reader, IPointSet points,
                                         int polygonsPerFace) throws IOException {
        int[][] faceIndices =
                _readVertexConnections(reader, points, polygonsPerFace);
        int index;
        int[] starts = new int[faceIndices.length];
        int[] ends = new int[faceIndices.length];
        // Each two-index connection becomes one edge; for example, {5, 7} gives start 5 and end 7.
        // Only the first two indices are used.
        for (index = 0; index < starts.length; index++) {
            starts[index] = faceIndices[index][0];
            ends[index] = faceIndices[index][1];
        }
        return new PolylineEdgeSet(points, starts, ends);
    }

    private IAttribute _readNormals(DataReader reader, int numVertices) throws IOException {
        int numNormals = reader.readInt();
        int index, normalDims = 3;
        if (numNormals != numVertices) {
            return null;
        }
        // Each normal is three floats, read the same way as a vertex.
        float[][] vertexNormals = new float[numNormals][normalDims];
        for (index = 0; index < numNormals; index++) {
            _readVertex(reader, vertexNormals[index]);
        }
        FloatTupleArrayAttribute vertexNormalAttribute = new
                FloatTupleArrayAttribute("VertexNormals", vertexNormals);
        return vertexNormalAttribute;
    }

    private int[][] _readVertexConnections(DataReader reader, IPointSet points,
                                           int verticesPerConnection) throws IOException {
        // The count is followed by count times verticesPerConnection ints; for example, 2
        // triangles take 6 ints.
        int numConnections = _readCount(reader);
        List<int[]> connectionIndices = new ArrayList<int[]>();
        for (int index = 0; index < numConnections; index++) {
            int[] indices = new int[verticesPerConnection];
            _readFace(reader, indices);
            connectionIndices.add(indices);
        }
        return connectionIndices.toArray(new int[connectionIndices.size()][]);
    }

    private static int _readCount(DataReader reader) throws IOException {
        int count = reader.readInt();
        // A negative count throws an IOException, while zero yields empty results in the callers.
        if (count < 0) {
            throw new IOException("Invalid element count: " + count);
        }
        return count;
    }

    /**
     * Fills the first three slots in stream order, so the array needs a length of at least 3.
     */
    private void _readVertex(DataReader reader, float[] coords) throws IOException {
        coords[0] = reader.readFloat();
        coords[1] = reader.readFloat();
        coords[2] = reader.readFloat();
    }

    private void _readFace(DataReader reader, int[] indices) throws IOException,
            IllegalStateException {
        // Fills every slot of the array, so its length sets how many ints are consumed.
        for (int index = 0; index < indices.length; index++) {
            indices[index] = reader.readInt();
        }
    }
}

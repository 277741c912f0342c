package edu.ucla.loni.ccb.shape.geometry;

import edu.ucla.loni.ccb.shape.ShapeComponent;
import edu.ucla.loni.ccb.shape.util.IntegerPair;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The {@code TriangleStripFaceSet} represents a set of triangles which
 * are specified as triangle strips using a list of ArrayLists. Each
 * list contains a number of vertex indices which describe the vertices
 * to create a triangle strip. After the first two vertex indices, each
 * subsequent vertex index defines a single triangle.
 * Strips <em>may</em> have common vertex indices. For every odd triangle
 * in a strip the first two vertex indices are swapped to keep a
 * consistent rotational ordering.
 */
public class TriangleStripFaceSet extends ShapeComponent implements IFaceSet {
    public final static int FACE_VERTEX_COUNT = 3;

    private ArrayList<ArrayList<Integer>> _triangleStrips = null;
    /**
     * Maps a vertex index to the indices of all edges that start or end at it. Filled only by
     * updateStructure.
     */
    private Hashtable<Integer, ArrayList<Integer>> _incidentEdgeTable = null;
    protected IEdgeSet _edgeSet;
    protected IPointSet _points;
    /**
     * Only meaningful after updateStructure has run over the current strips.
     */
    protected int _numUndirectedEdges = 0;


    /**
     * Starts with no strips. The incident edge table stays null until updateStructure runs, which
     * needs at least one strip.
     */
    public TriangleStripFaceSet(final IPointSet pointSet) {
        _points = pointSet;
        _triangleStrips = new ArrayList<ArrayList<Integer>>();
        _edgeSet = new TriangleStripEdgeSet(_points, this);
    }

    /**
     * @param triangleStrips all the strips which make up this triangle
     *   strip set. All the strips must contain vertex indices which
     *   lie in the range of 0 and <code>pointSet.size() -1</code>.
     * @param pointSet the set of {@link IPoint}s which this set of
     *   triangles uses.
     * @throws InappropriateGeometryException IF some of strips in the new
     *  ArrayList contain invalid vertex indices.
     */
    public TriangleStripFaceSet(final ArrayList<ArrayList<Integer>> triangleStrips,
            final IPointSet pointSet) throws InappropriateGeometryException {
        _points = pointSet;
        // The caller's outer list and its strips are kept, not copied, so later changes to them
        // change this face set.
        _triangleStrips = triangleStrips;
        // numOfStrips reads _triangleStrips, so the field must be assigned first.
        final int numOfStrips = this.numOfStrips();

        for (int index = 0; index < numOfStrips; index++) {
            ArrayList<Integer> strip = triangleStrips.get(index);

            if (!_validateStrip(strip)) {
                throw new InappropriateGeometryException(index
                        + " th strip includes invalid vertex index.");
            }
        }
        // Tables are built before the edge set is created around this object. An empty strip list
        // makes this call throw IllegalArgumentException rather than
        // InappropriateGeometryException.
        this.updateStructure();
        _edgeSet = new TriangleStripEdgeSet(_points, this);
    }

    /**
     * @param stripIndices all the strips which make up the
     *   triangle strip set and all of their vertex indices. All the
     *   vertex indices in the strips must lie in the range of 0 and
     *   <code>pointSet.size() -1</code>.
     * @param pointSet the set of {@link IPoint}s which this set of
     *   TriangleStrips uses.
     * @throws InappropriateGeometryException IF some of strips in the new
     *  ArrayList contain invalid vertex indices.
     */
    public TriangleStripFaceSet(final int[][] stripIndices, final IPointSet pointSet)
            throws InappropriateGeometryException {
        // The int arrays are copied into new lists, so the caller's arrays are not kept.
        ArrayList<ArrayList<Integer>> triangleStrips = new ArrayList<ArrayList<Integer>>();
        final int numOfStrips = stripIndices.length;
        int length = 0;
        ArrayList<Integer> strip;

        for (int stripCollectionIndex = 0; stripCollectionIndex < numOfStrips; stripCollectionIndex++) {
            length = stripIndices[stripCollectionIndex].length;
            strip = new ArrayList<Integer>(length);

            for (int stripIndex = 0; stripIndex < length; stripIndex++) {
                strip.add(stripIndex,
                        Integer.valueOf(stripIndices[stripCollectionIndex][stripIndex]));
            }
            triangleStrips.add(strip);
        }
        _points = pointSet;
        _triangleStrips = triangleStrips;

        for (int index = 0; index < numOfStrips; index++) {
            strip = triangleStrips.get(index);

            if (!_validateStrip(strip)) {
                throw new InappropriateGeometryException(index
                        + " th strip includes invalid vertex index.");
            }
        }
        this.updateStructure();
        _edgeSet = new TriangleStripEdgeSet(_points, this);
    }

    /**
     * Get the number of strips of this triangle face set.
     */
    public synchronized int numOfStrips() {
        return _triangleStrips.size();
    }

    /**
     * Get array of indices of the vertices in the given triangle strip.
     *
     * @param stripIndex the index of the triangle strip.
     * @throws IllegalArgumentException IF the strip index is invalid.
     */
    public synchronized int[] getStrip(final int stripIndex) throws IllegalArgumentException {
        if (stripIndex < 0 || stripIndex >= this.numOfStrips()) {
            throw new IllegalArgumentException("Non exist strip index " + stripIndex);
        }
        // The returned array is a fresh copy, and writing to it does not alter the strip.
        ArrayList<Integer> strip = _triangleStrips.get(stripIndex);
        int size = strip.size();
        int[] vertexIndices = new int[size];

        for (int i = 0; i < size; i++) {
            vertexIndices[i] = strip.get(i).intValue();
        }

        return vertexIndices;
    }

    public void addStrip(final int[] triangleStrip_,
            final boolean update) throws InappropriateGeometryException {
        if (triangleStrip_ == null) {
            throw new InappropriateGeometryException("The strip is null.");
        }
        ArrayList<Integer> strip = new ArrayList<Integer>();
        final int size = triangleStrip_.length;

        for (int i = 0; i < size; i++) {
            strip.add(Integer.valueOf(triangleStrip_[i]));
        }

        if (!this._validateStrip(strip)) {
            throw new InappropriateGeometryException(
                    "The strip includes invalid vertex index.");
        }
        _triangleStrips.add(strip);

        // With update false, the incident table and undirected count stay as they were until
        // updateStructure is called. Lookups by vertex then ignore the new strip.
        if (update) {
            updateStructure();
        }
    }

    public void addStrip(final int[] triangleStrip_) throws InappropriateGeometryException {
        this.addStrip(triangleStrip_, true);
    }

    public synchronized void addStrip(final ArrayList<Integer> triangleStrip_)
            throws InappropriateGeometryException {
        if (triangleStrip_ == null) {
            throw new InappropriateGeometryException("The strip is null.");
        }

        if (!this._validateStrip(triangleStrip_)) {
            throw new InappropriateGeometryException(
                    "The strip includes invalid vertex index.");
        }
        // The caller's list itself is stored, not a copy.
        _triangleStrips.add(triangleStrip_);
        updateStructure();
    }

    public void addFace(final int[] edges) {
        throw new java.lang.UnsupportedOperationException(
                "Faces may not be added to a "
                + "TriangleStripFaceSet as a list of edges.");
    }

    public int countFaces(final int edgeIndex) {
        return 1;
    }

    public int[] getEdgeIndices(final int faceIndex) throws IllegalArgumentException {
        if (faceIndex < 0 || faceIndex >= this.size()) {
            throw new IllegalArgumentException("Invalid face index " + faceIndex);
        }
        // Matches the numbering in updateStructure: face f owns edges 3f, 3f+1 and 3f+2.
        final int[] edgeIndices = new int[3];
        edgeIndices[0] = (faceIndex * 3);
        edgeIndices[1] = (faceIndex * 3) + 1;
        edgeIndices[2] = (faceIndex * 3) + 2;

        return edgeIndices;
    }

    public IEdgeSet getEdges() {
        return _edgeSet;
    }

    public IPointSet getPoints() {
        return _points;
    }

    public int[] getFaceIndicesWithEdge(final int edgeIndex) throws IllegalArgumentException {
        final int edgeSize = _edgeSet.size();

        if (edgeSize < 0 || edgeSize > edgeSize) {
            throw new IllegalArgumentException("Invalid edge index " + edgeIndex);
        }
        final int[] faceIndex = new int[1];
        // Inverse of the face numbering, so edge 14 belongs to face 4.
        faceIndex[0] = edgeIndex / 3;

        return faceIndex;
    }

    /**
     * Get the array of the index of the vertices of a input triangle.
     * For odd triangles within a strip the first two vertices are swapped
     * to keep a consistent rotational ordering.
     *
     * @param faceIndex the input face index.
     */
    public synchronized int[] getVertexIndices(final int faceIndex) throws IllegalArgumentException {
        if (faceIndex < 0 || faceIndex >= this.size()) {
            throw new IllegalArgumentException("Invalid face index " + faceIndex);
        }
        int numOfStrips = this.numOfStrips();
        int faceCount = 0;
        int preFaceCount = 0;
        int[] vertexIndices = new int[3];

        // Walks the strips summing faces until the one holding faceIndex is reached. With strips
        // of 5 and 4 vertices (3 and 2 faces), face 4 is face 1 of strip 1, an odd one.
        for (int i = 0; i < numOfStrips; i++) {
            preFaceCount = faceCount;
            faceCount += this._numberOfFaceAtStrip(i);

            if (faceIndex + 1 <= faceCount) {
                /** For calculating relative face index in a strip. */
                int index = faceIndex - preFaceCount;

                // Parity is taken from the position inside the strip, not the global face index,
                // because the even/odd alternation restarts with every strip.
                if (index % 2 == 0) {
                    _copyEvenIndex(vertexIndices, _triangleStrips.get(i), index);
                } else {
                    _copyOddIndex(vertexIndices, _triangleStrips.get(i), index);
                }
                break;
            }
        }

        return vertexIndices;
    }

    /**
     * Produces a short string describing this {@code TriangleStripFaceSet}
     * and returns that string.
     */
    public String info() {
        final StringBuffer buf = new StringBuffer("Info(" + this + ") ");
        buf.append(" Size " + size());
        buf.append(" Number of strips " + numOfStrips());
        buf.append("");

        return buf.toString();
    }

    public void setEdges(final IEdgeSet edges) {
        // A null argument is also rejected, since instanceof is false for null.
        if (!(edges instanceof TriangleStripEdgeSet)) {
            throw new IllegalArgumentException(
                    "EdgeSet must be a TriangleStripEdgeSet");
        }
        _edgeSet = edges;
    }

    public void setPoints(final IPointSet vertices) throws IllegalArgumentException {
        if (vertices == null) {
            throw new IllegalArgumentException("IPointSet provided is null.");
        }
        // _validateStrip reads _points, so the new set is assigned before the strips are checked
        // against it. A failing check leaves the new set assigned.
        final int size = numOfStrips();
        _points = vertices;

        for (int i = 0; i < size; i++) {
            if (!this._validateStrip(_triangleStrips.get(i))) {
                throw new IllegalArgumentException(
                        "New Pointset is not compatible with trianlge strips.");
            }
        }
    }

    public int countUndirectedEdges() {
        return _numUndirectedEdges;
    }

    /**
     * This is the directed count, one per face side. Shared sides are counted once by
     * countUndirectedEdges instead.
     */
    public int countEdges() {
        // Count the number of edges. Each triangle in a strip has 3 edges 
        // (even if it shares edges with neighbouring triangles)
        return this.size() * 3;
    }

    public int countEdges(final int vertexIndex) throws IllegalArgumentException {
        return this.getConnectedPoints(vertexIndex).length;
    }

    /**
     * Each edge of a triangle starting from 0 to 2 corresponds to the index
     * of a vertex in triangle.
     */
    public synchronized int[] getEdgeVertices(final int edgeIndex) {
        final int edgeSize = _edgeSet.size();

        if (edgeIndex < 0 || edgeIndex >= edgeSize) {
            throw new IllegalArgumentException("Invalid edge index " + edgeIndex);
        }
        // Edge id 0 is v0→v1, 1 is v1→v2 and 2 is v2→v0. Edge 7 is therefore face 2, side 1, from
        // its second to its third vertex.
        final int faceIndex = edgeIndex / 3;
        final int size = _triangleStrips.size();
        int count = 0;
        int[] vertexConnected = new int[2];
        ArrayList<Integer> strip;
        int[] vertexIndices;
        int preCount = 0;

        for (int i = 0; i < size; i++) {
            strip = _triangleStrips.get(i);
            // Same n - 2 face count per strip as size(), so face numbering here matches
            // getVertexIndices and toFaceTriples.
            count += Math.max(0, strip.size() - 2);
            vertexIndices = new int[3];

            if (faceIndex < count) {
                int index = faceIndex - preCount;

                if (index % 2 == 0) {
                    _copyEvenIndex(vertexIndices, strip, index);
                } else {
                    _copyOddIndex(vertexIndices, strip, index);
                }
                int id = edgeIndex % 3;
                vertexConnected[0] = vertexIndices[id];

                if (id == 2) {
                    vertexConnected[1] = vertexIndices[0];
                } else {
                    vertexConnected[1] = vertexIndices[id + 1];
                }
                break;
            }
            preCount = count;
        }

        return vertexConnected;
    }

    public int[] getConnectedPoints(final int pointIndex) {
        // Input validation
        if (!this.validatePointIndex(pointIndex)) {
            throw new IllegalArgumentException("Vertex index " + pointIndex + " is invalid.");
        }

        // Get all of the edges that point is a part of
        final ArrayList<Integer> edgeIndices =
                (_incidentEdgeTable == null) ? null : _incidentEdgeTable.get(pointIndex);
        final int size = (edgeIndices == null) ? 0 : edgeIndices.size();
        int edgeIndex;
        final ArrayList<Integer> vertexConnected = new ArrayList<Integer>();
        int[] vertexIndices;
        int numOfVertex;
        int[] vertexList;

        // For each of the edges get the vertices that compose it and add the
        // vertex that is not equal to pointIndex to the vertexConnected ArrayList
        for (int index = 0; index < size; index++) {
            edgeIndex = edgeIndices.get(index).intValue();
            vertexIndices = this.getEdgeVertices(edgeIndex);

            for (int i = 0; i < 2; i++) {
                if (vertexIndices[i] != pointIndex
                        && !vertexConnected.contains(vertexIndices[i])) {
                    vertexConnected.add(Integer.valueOf(vertexIndices[i]));
                }
            }
        }
        numOfVertex = vertexConnected.size();
        vertexList = new int[numOfVertex];

        // Transfer all of the vertex indices from the vertexConnected ArrayList
        // to the vertexList array.
        for (int i = 0; i < numOfVertex; i++) {
            vertexList[i] = vertexConnected.get(i).intValue();
        }

        return vertexList;
    }

    /**
     * Find out the edge element from start to end vertex. If they're not connected
     * in directional way(from start to end), return -1.
     *
     * @param start the start vertex index.
     * @param end the end vertex index.
     * @return the edge index of two vertices.
     */
    public int getEdge(final int start, final int end)
            throws IllegalArgumentException {
        // Validates input
        if (!this.validatePointIndex(start)) {
            throw new IllegalArgumentException("Start vertex index " + start + " is invalid.");
        }
        if (!this.validatePointIndex(end)) {
            throw new IllegalArgumentException("End vertex index " + end + " is invalid.");
        }
        // Because every edge index sits under both endpoints, an index found in both lists is a
        // side joining start and end. The check on the first vertex keeps only the start→end
        // direction. Returns the first match in end's list, or -1.
        final ArrayList<Integer> edgeList1 = _incidentEdgeTable.get(start);
        final ArrayList<Integer> edgeList2 = _incidentEdgeTable.get(end);
        if (edgeList1 == null || edgeList2 == null) {
            return -1;
        }
        final int size = edgeList2.size();
        int edgeIndex = -1;

        for (int i = 0; i < size; i++) {
            int edgeNumber = edgeList2.get(i).intValue();

            /**
             * Get the edge from start to end, not the other way.
             */
            if (edgeList1.contains(edgeNumber)) {
                if (start == this.getEdgeVertices(edgeNumber)[0]) {
                    edgeIndex = edgeNumber;
                    break;
                }
            }
        }

        return edgeIndex;
    }

    public int[] getFaceIndices(final int vertexIndex) throws IllegalArgumentException {
        if (!this.validatePointIndex(vertexIndex)) {
            throw new IllegalArgumentException("Vertex index " + vertexIndex + " is invalid.");
        }
        final ArrayList<Integer> edgeIndices = _incidentEdgeTable.get(vertexIndex);
        int[] faceList = null;
        int edgeIndex;
        int size;
        ArrayList<Integer> faces;

        // A vertex used by no triangle has no table entry, and the result is then null rather than
        // an empty array.
        if (edgeIndices != null) {
            int faceIndex;
            size = edgeIndices.size();
            faces = new ArrayList<Integer>();

            for (int i = 0; i < size; i++) {
                edgeIndex = edgeIndices.get(i).intValue();
                // Several edges of one face touch the vertex, so duplicates are dropped after
                // dividing by three.
                faceIndex = edgeIndex / 3;

                if (!faces.contains(faceIndex)) {
                    faces.add(Integer.valueOf(faceIndex));
                }
            }
            size = faces.size();
            faceList = new int[size];

            for (int i = 0; i < size; i++) {
                faceList[i] = faces.get(i).intValue();
            }
        }

        return faceList;
    }

    public int[] getEdges(final int pointIndex) {
        if (!this.validatePointIndex(pointIndex)) {
            throw new IllegalArgumentException("Vertex index " + pointIndex + " is invalid.");
        }
        int[] edgeList = null;
        final ArrayList<Integer> edgeIndices = _incidentEdgeTable.get(pointIndex);

        // Null when the vertex belongs to no triangle.
        if (edgeIndices != null) {
            final int size = edgeIndices.size();
            edgeList = new int[size];

            for (int i = 0; i < size; i++) {
                edgeList[i] = edgeIndices.get(i).intValue();
            }
        }

        return edgeList;
    }

    public boolean areConnected(final int start, final int end)
            throws IllegalArgumentException {
        return areConnected(start, end, false);
    }

    public boolean areConnected(final int index0,
            final int index1, final boolean directional)
            throws IllegalArgumentException {
        // Validates input
        if (!this.validatePointIndex(index0)) {
            throw new IllegalArgumentException("Vertex index " + index0 + " is invalid.");
        }
        if (!this.validatePointIndex(index1)) {
            throw new IllegalArgumentException("Vertex index " + index1 + " is invalid.");
        }
        boolean areConnected = false;
        int edgeNumber = this.getEdge(index0, index1);

        if (edgeNumber >= 0) {
            areConnected = true;
        } else {
            // Non-directional lookup also accepts an edge running from index1 to index0.
            if (!directional) {
                edgeNumber = this.getEdge(index1, index0);

                if (edgeNumber >= 0) {
                    areConnected = true;
                }
            }
        }

        return areConnected;
    }

    /**
     * A strip of n vertices holds n - 2 triangles, so strips of 5 and 4 vertices give 5 faces. A
     * strip of fewer than three vertices holds none.
     */
    public synchronized int size() {
        int numOfStrips = _triangleStrips.size();
        int numOfFaces = 0;

        for (int index = 0; index < numOfStrips; index++) {
            int vertexIndiceSize = _triangleStrips.get(index).size();
            int numOfTriangle = Math.max(0, vertexIndiceSize - 2);
            numOfFaces += numOfTriangle;
        }

        return numOfFaces;
    }

    /*
     * Validate vertex index.
     *
     * @param index the input vertex index.
     *
     * @return if the input vertex index is valid.
     */
    public boolean validatePointIndex(final int index) {
        boolean valid = true;

        // Valid range is 0 to size - 1 of the point set assigned now, so it changes after
        // setPoints.
        if (index < 0 || index >= _points.size()) {
            valid = false;
        }

        return valid;
    }

    /**
     * Turn a collection of triangle strips into simple face triples.
     * For odd triangles within a strip the first two vertices are swapped
     * to keep a consistent rotational ordering.
     *
     * @return {@code int[][]} the array of the vertex indices of every
     *    triangle, three per triangle.
     */
    public synchronized int[][] toFaceTriples() {
        if (_triangleStrips == null) {
            throw new IllegalArgumentException("triangleStrip may not be null.");
        }
        if (_triangleStrips.size() == 0) {
            throw new IllegalArgumentException(
                    "triangleStrip must have more then 0 elements. .");
        }
        final int numFaces = this.size();
        final int numStrips = this.numOfStrips();
        final int[][] triples = new int[numFaces][];
        ArrayList<Integer> strip;
        int faceCount;
        // Runs on across strip boundaries, so row i of the result is global face i, the same
        // numbering used for edge indices.
        int faceIndex = 0;

        for (int i = 0; i < numFaces; i++) {
            triples[i] = new int[3];
        }

        for (int stripIndex = 0; stripIndex < numStrips; stripIndex++) {
            strip = _triangleStrips.get(stripIndex);
            faceCount = strip.size() - 2;

            // Assign the vertices in this strip to the array of
            // face vertex indices
            for (int index = 0; index < faceCount; index++) {
                if (index % 2 == 0) {
                    _copyEvenIndex(triples[faceIndex], strip, index);
                } else {
                    _copyOddIndex(triples[faceIndex], strip, index);
                }
                faceIndex++;
            }
        }

        return triples;
    }

    /**
     * Odd triangles take the first two vertices reversed, so strip [a,b,c,d] yields (a,b,c) then
     * (c,b,d). Both keep the same rotational ordering instead of flipping on every step.
     */
    private static void _copyOddIndex(final int[] to,
            final ArrayList<Integer> from, final int startAt) {
        // Copy the vertex index numbers into the faceVertices array
        // as a[startAt+1],a[startAt],a[startAt+2]
        to[0] = from.get(startAt + 1).intValue();
        to[1] = from.get(startAt).intValue();
        to[2] = from.get(startAt + 2).intValue();
    }

    /**
     * Function to facilitate the traversal of the
     * triangle strip and parsing of the vertex
     * indicies that are a part of the triangles based on
     * the structure of a triangle strip. A triangle strip
     * uses each vertex index in multiple triangles.
     *
     * @param to 3 element integer array which the vertex indices will be
     *   placed into.
     * @param from the list of integer vertex indices used to construct the
     *   triangle from
     * @param startAt the integer offset into the <code>from</code>
     *   array of the first vertex index for the triangle
     */
    private static void _copyEvenIndex(final int[] to,
            final ArrayList<Integer> from, final int startAt) {
        // Copy the vertex index numbers into the faceVertices array
        // as a[startAt],a[startAt+1],a[startAt+2]
        to[0] = from.get(startAt).intValue();
        to[1] = from.get(startAt + 1).intValue();
        to[2] = from.get(startAt + 2).intValue();
    }

    private synchronized int _numberOfFaceAtStrip(final int index) {
        ArrayList<Integer> strip = _triangleStrips.get(index);

        return Math.max(0, strip.size() - 2);
    }

    /**
     * Only checks that every vertex index lies within the point set. An empty strip passes.
     */
    private boolean _validateStrip(final ArrayList<Integer> strip) {
        final int pointSize = _points.size();
        final int size = strip.size();
        boolean isValid = true;

        for (int index = 0; index < size; index++) {
            if ((strip.get(index).intValue() >= pointSize) || (strip.get(index).intValue() < 0)) {
                isValid = false;
                break;
            }
        }

        return isValid;
    }

    /**
     * Rebuilds the vertex-to-edge table and the undirected edge count from the current strips.
     * Edge id of a face runs from vertex id to vertex (id+1)%3. Calls toFaceTriples, so with no
     * strips this throws IllegalArgumentException.
     */
    public synchronized void updateStructure() {
        _incidentEdgeTable = new Hashtable<Integer, ArrayList<Integer>>();
        Hashtable<IntegerPair, Byte> edgeConnectivity =
                new Hashtable<IntegerPair, Byte>();
        IntegerPair edge1;
        IntegerPair edge2;
        int stVertexIndex;
        int endVertexIndex;
        ArrayList<Integer> edgeIndices;
        _numUndirectedEdges = 0;
        int[][] faceTriples = this.toFaceTriples();
        final int tripleSize = faceTriples.length;
        int edgeIndex;
        int id;

        for (int faceIndex = 0; faceIndex < tripleSize; faceIndex++) {
            for (id = 0; id < 3; id++) {
                stVertexIndex = faceTriples[faceIndex][id];

                if (id + 1 == 3) {
                    endVertexIndex = faceTriples[faceIndex][0];
                } else {
                    endVertexIndex = faceTriples[faceIndex][id + 1];
                }
                edge1 = new IntegerPair(stVertexIndex, endVertexIndex);
                edge2 = new IntegerPair(endVertexIndex, stVertexIndex);

                // An edge already stored in the opposite direction is a side shared with a
                // neighbouring triangle of consistent winding. It is removed and not counted
                // again, so strip [0,1,2,3] gives triangles (0,1,2) and (2,1,3), and 2→1 cancels
                // 1→2, leaving 5 undirected edges, not 6.
                if (!edgeConnectivity.containsKey(edge2)) {
                    edgeConnectivity.put(edge1, (byte) 0x00);
                    _numUndirectedEdges++;
                } else {
                    edgeConnectivity.remove(edge2);
                }
                // Edge numbering is fixed at three per face in face order, so face 4 owns edges
                // 12, 13 and 14. A side shared by two triangles gets a separate index in each.
                edgeIndex = faceIndex * 3 + id;

                // Each edge index is listed under both endpoints, so a vertex sees edges leaving
                // and entering it. The same index can only arrive twice for one vertex when a
                // triangle repeats a vertex.
                if (_incidentEdgeTable.containsKey(stVertexIndex)) {
                    edgeIndices = _incidentEdgeTable.get(stVertexIndex);

                    if (!edgeIndices.contains(edgeIndex)) {
                        edgeIndices.add(Integer.valueOf(edgeIndex));
                        _incidentEdgeTable.put(stVertexIndex, edgeIndices);
                    }
                } else {
                    edgeIndices = new ArrayList<Integer>();
                    edgeIndices.add(Integer.valueOf(edgeIndex));
                    _incidentEdgeTable.put(stVertexIndex, edgeIndices);
                }
                if (_incidentEdgeTable.containsKey(endVertexIndex)) {
                    edgeIndices = _incidentEdgeTable.get(endVertexIndex);

                    if (!edgeIndices.contains(edgeIndex)) {
                        edgeIndices.add(Integer.valueOf(edgeIndex));
                        _incidentEdgeTable.put(endVertexIndex, edgeIndices);
                    }
                } else {
                    edgeIndices = new ArrayList<Integer>();
                    edgeIndices.add(Integer.valueOf(edgeIndex));
                    _incidentEdgeTable.put(endVertexIndex, edgeIndices);
                }
            }
        }
        edgeConnectivity = null;
    }
}

package edu.ucla.loni.ccb.shape.geometry;

import edu.ucla.loni.ccb.shape.ShapeComponent;
import edu.ucla.loni.ccb.shape.math.VectorMath;
import edu.ucla.loni.ccb.shape.math.util.MathUtility;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

public class CGALFaceSet extends ShapeComponent implements IFaceSet {



  // constants
  public static final int ISOLATED = -1;
  protected static final Integer ISOLATED_INTEGER = new Integer(ISOLATED);


  // private/protected fields
  protected Vector _faceVertices;
  /**
   * One entry per point: the first face that used the point, or ISOLATED_INTEGER.
   */
  protected Vector _vertexIncidentFaces;
  /**
   * Maps a point index to a Vector of extra incident faces, filled by computeNeighbors from
   * boundary edges.
   */
  protected Hashtable _discontinuousVertexIncidentFaces = new Hashtable();
  /**
   * One int[] per face, indexed by edge ID, holding the neighbor face or -1.
   */
  protected Vector _neighbors;
  protected IEdgeSet _edgeSet;
  protected IPointSet _points;
  protected boolean _hasNeighbors = false;

  // All faces must be of the same degree.
  private int _numEdgesInFace = -1;
  private int _numVerticesInFace = -1;

  protected static final String KEY_DELIMITER = ".";
  /**
   * The first global edge number of each face, in face order.
   */
  protected Vector _edgeNumbers;

  protected int _numEdges = 0;
  /**
   * This count is static and shared by all instances, and it is valid only after computeNeighbors.
   */
  protected static int _numUndirectedEdges = 0;

  public CGALFaceSet() {
  }


  public CGALFaceSet(IPointSet points)
          throws IllegalArgumentException {
    _points = points;
    _edgeSet = new CGALEdgeSet(points, this);
    _edgeNumbers = new Vector();
    // This is the initial face capacity only; faces are added later through addFaceVertices.
    _initLists(10, points.size());
  }

  /**
   * This is the preferred normal constructor for the CGALFaceSet. Assumes that all faces have been correctly constructed such that:
   * <UL>
   *   <LI>point1P1 - pointNPN form the outer edge of a face.
   *   <LI>All faces have counterclockwise orientation (as seen from outside the 3D shape).
   *   <LI>Faces have the same vertex order (ie. all faces listed as seen from outside the 3D shape OR all faces listed as seen from inside the 3D shape.)
   * </UL>
   *
   **/
  public CGALFaceSet(IPointSet points,
                     int[][] faces) {
    // Neighbors are computed right away, so the faces must already be consistently oriented.
    _construct(points, faces);
    computeNeighbors();
  }


  public CGALFaceSet(IPointSet points,
                     int[][] faces,
                     boolean computeNeighbors) {

    _construct(points, faces);
    if (computeNeighbors) {
      computeNeighbors();
    }
  }


  /**
   * Returns the vertex number which is adjacent to edge number edgeID on the numVertices-sided polygon. The vertexID is the clockwise adjacent vertex. For the next edge/vertex, add 1.
   * @param edgeID
   * @param numVertices
   * @return
   */
  public static int mapEdgeIdToVertexId(int edgeID, int numVertices) {
    // Edge IDs are vertex IDs rotated by ceil(n/2). This is the inverse of mapVertexIdToEdgeId for
    // edgeID in 0..n-1. For a triangle the rotation is 2, so edge 0 maps to vertex 1 and edge 2
    // maps to vertex 0.
    int rotation = (int) Math.ceil(numVertices / 2.0);
    int tmp = edgeID - rotation;
    if (tmp < 0) {
      tmp += numVertices;
    }
    return tmp % numVertices;
  }


  /**
   * Given the the index of a vertex in *numVertices* (say V), returns the edge (E) connecting vertex V to the next vertex in the direction of the surface normal.
   * @param vertexID
   * @param numVertices
   * @return
   */
  public static int mapVertexIdToEdgeId(int vertexID, int numVertices) {
    // For a triangle, vertex 0 maps to edge 2, vertex 1 to edge 0 and vertex 2 to edge 1. For a
    // quad, vertex 0 maps to edge 2. Neighbor arrays are indexed by this edge ID, while global
    // edge numbers use the vertex ID directly.
    int rotation = (int) Math.ceil(numVertices / 2.0);
    return (vertexID + rotation) % numVertices;
  }


  /**
   * Finds and stores the neighboring faces to each face in the set. Must be called if CGALFaceSet
   * is initially constructed with faces constructed 'by hand'.
   **/
  public void computeNeighbors() {
    if (!(this instanceof CGALFaceSet)) {
      throw new IllegalArgumentException("Not a CGALFace Set.");
    }

    Hashtable facesIncidentToEdges = new Hashtable();

    int numFaces = this.size();
    int[] vertices;

    int endVertex = -1;
    int startVertex = -1;

    // The counter is static and is reset here, so it reflects the latest computeNeighbors call on
    // any instance.
    _numUndirectedEdges = 0;
    //For each face, check each edge to see if two faces share the same edge.
    for (int faceIndex = 0; faceIndex < numFaces; faceIndex++) {
      vertices = this.getVertexIndices(faceIndex);
      //For each edge in face, check to see if another face shares the same edge.
      for (int vertexID = 0; vertexID < vertices.length; vertexID++) {
        // Each directed edge counts once and is taken back when its reverse is found, so a shared
        // edge counts once. Two triangles sharing one edge give 6 - 1 = 5.
        _numUndirectedEdges++;
        if (vertexID == vertices.length - 1) {
          startVertex = vertices[vertexID];
          endVertex = vertices[0];
        } else {
          startVertex = vertices[vertexID];
          endVertex = vertices[vertexID + 1];
        }
        // Two faces share an edge only when one lists it as start->end and the other as
        // end->start, so the faces must be consistently oriented. An edge listed in the same
        // direction by two faces never matches here.
        String reversedKey = _getKey(endVertex, startVertex);
        if (facesIncidentToEdges.containsKey(reversedKey)) {
          _numUndirectedEdges--;
          int incidentFace = ((Integer) facesIncidentToEdges.get(reversedKey)).intValue();
          //Record incidentFace as neighbor for faceIndex.
          int edgeID = mapVertexIdToEdgeId(vertexID, vertices.length);
          setNeighbor(faceIndex, edgeID, incidentFace);
          //Record faceIndex as neighbor for incidentFace.
          int[] incidentFaceVertices = this.getVertexIndices(incidentFace);
          // In the earlier face the shared edge runs end->start, so its edge ID comes from the
          // position of endVertex in that face.
          int startVertexIdOfReversedEdge = _indexOf(incidentFaceVertices, endVertex);
          int numVerticesInNeighborFace = this.numVerticesInFace(incidentFace);
          int edgeIDofReversedEdge = mapVertexIdToEdgeId(startVertexIdOfReversedEdge, numVerticesInNeighborFace);
          this.setNeighbor(incidentFace, edgeIDofReversedEdge, faceIndex);

          //Remove used faceIndex from Hashtable.
          facesIncidentToEdges.remove(reversedKey);
        } else {
          //reversedKey is not contained in facesIncidentToEdges yet.
          //Add faceIndex to Hashtable.
          String key = _getKey(startVertex, endVertex);
          // Keyed by this face's directed edge, so a later face holding the reverse edge finds it
          // through reversedKey.
          facesIncidentToEdges.put(key, new Integer(faceIndex));
        }
      }//loop over face edges
    }//loop over faces

    //Edges left in Hashtable have no matching face; add their faces as extra incident faces of both endpoints.
    Enumeration enumOfKeys = facesIncidentToEdges.keys();
    while (enumOfKeys.hasMoreElements()) {
      String key = (String) enumOfKeys.nextElement();
      Integer incidentFace = (Integer) facesIncidentToEdges.get(key);
      facesIncidentToEdges.remove(key);
      //Decode key to see which vertices incidentFace is incident to, and add to _discontinuousVertexIncidentFaces.
      int endPoint = _getEndPoint(key);
      int startPoint = _getStartPoint(key);
      _addExtraIncidentFace(incidentFace, endPoint);
      _addExtraIncidentFace(incidentFace, startPoint);
    }

    this.setHasNeighbors(true);
  }//computeNeighbors


  /**
   For complex domes that have discontinuous faces on a vertex it is necessary to maintain a list
   of such faces that are not found by the normal method in getFaceIndices()
   **/
  private void _addExtraIncidentFace(Integer faceIndex, int pointIndex) {
    Integer vertexKey = new Integer(pointIndex);
    Vector extraIncidentFaces = null;
    if (_discontinuousVertexIncidentFaces.containsKey(vertexKey)) {
      extraIncidentFaces = (Vector) _discontinuousVertexIncidentFaces.get(vertexKey);
    } else {
      extraIncidentFaces = new Vector();
      _discontinuousVertexIncidentFaces.put(vertexKey, extraIncidentFaces);
    }
    if (!extraIncidentFaces.contains(faceIndex)) {
      extraIncidentFaces.add(faceIndex);
    }
  }


  private int[] _getExtraIncidentFaces(int pointIndex) {
    Integer vertexKey = new Integer(pointIndex);
    int[] extraFaces = null;
    if (_discontinuousVertexIncidentFaces.containsKey(vertexKey)) {
      Vector extraIncidentFaces = (Vector) _discontinuousVertexIncidentFaces.get(vertexKey);
      extraFaces = new int[extraIncidentFaces.size()];
      for (int i = 0; i < extraFaces.length; i++) {
        extraFaces[i] = ((Integer) extraIncidentFaces.get(i)).intValue();
      }
    } else {
      extraFaces = new int[0];
    }
    return extraFaces;
  }


  public void setHasNeighbors(boolean hasNeighbors) {
    _hasNeighbors = hasNeighbors;
  }

  public boolean getHasNeighbors() {
    return _hasNeighbors;
  }


  /**
   * Returns the edge number of the edge starting at vertexID in the face given by faceIndex.
   * @param faceIndex
   * @param vertexID
   * @return
   */
  public int getEdgeNumber(int faceIndex, int vertexID) {
    // The global edge number is the face base plus the vertex ID, so it names the edge from
    // vertexID to the next vertex.
    return _edgeNumber(faceIndex) + vertexID;
  }


  public static int getEdgeNumber(int faceIndex, int edgesInFace, int vertexID) {
    // Valid only when every face has edgesInFace edges. For example, face 2 of a triangle set with
    // vertex 1 gives 7.
    return faceIndex * edgesInFace + vertexID;
  }


  /**
   * Returns the IEdgeSet object associated with this Faceset.
   * @return
   */
  public IEdgeSet getEdges() {
    return _edgeSet;
  }

  /**
   * Sets the IEdgeSet associated with this IFaceSet object.
   * @param edges
   */
  public void setEdges(IEdgeSet edges) {
    if (!(edges instanceof CGALEdgeSet)) {
      throw new IllegalArgumentException("EdgeSet must be a CGALEdgeSet");
    }
    _edgeSet = edges;
  }


  /**
   * Returns the number of faces in this FaceSet.
   * @return
   */
  public int size() {
    return _faceVertices.size();
  }


  public int countFaces(int edgeIndex) {
    // Edges are numbered per face side, so each edge number belongs to exactly one face.
    return 1;
  }


  public int[] getEdgeIndices(int faceIndex) {
    int numEdgesInFace = ((int[]) _faceVertices.get(faceIndex)).length;
    int[] edgeIndices = new int[numEdgesInFace];
    for (int i = 0; i < numEdgesInFace; i++) {
      edgeIndices[i] = _edgeNumber(faceIndex) + i;
    }
    return edgeIndices;
  }


  public int[] getFaceIndices(int vertexIndex) {
    _validatePointIndex(vertexIndex);
    int startFace = getIncidentFace(vertexIndex);
    // A vertex no face uses keeps ISOLATED (-1) as its incident face, and the result is then null
    // rather than an empty array.
    if (startFace == -1) {
      return null;
    }

    Vector incidentFaces = new Vector();
    int edgeID = 0;
    int currentFace = startFace;
    boolean done = false;
    // Walks around the vertex by crossing, in each face, the edge that starts at the vertex. It
    // stops on returning to startFace or on reaching a boundary edge (-1). Faces past a gap come
    // from the extra list below and are appended without duplicates.
    while (!done) {
      incidentFaces.add(new Integer(currentFace));
      // The edgeID returned assumes point index is first point in edge.
      edgeID = this.getEdgeIdStartingWithVertex(currentFace, vertexIndex);
      int encodedNeighbor = this.getEncodedNeighbor(currentFace, edgeID);
      if (encodedNeighbor == -1) {
        currentFace = -1;
      } else {
        currentFace = this.decodeFaceIndex(encodedNeighbor);
      }

      if (((currentFace == startFace)) || (currentFace == -1)) {
        done = true;
      }
    }

    if (incidentFaces.size() == 0) {
      return null;
    }

    int[] extraFaces = _getExtraIncidentFaces(vertexIndex);
    Integer extraFaceIndex = null;
    for (int extraIndex = 0; extraIndex < extraFaces.length; extraIndex++) {
      extraFaceIndex = new Integer(extraFaces[extraIndex]);
      if (!incidentFaces.contains(extraFaceIndex)) {
        incidentFaces.add(extraFaceIndex);
      }
    }

    return _vectorToIntArray(incidentFaces);
  }


  public int[] getFaceIndicesWithEdge(int edgeIndex) {
    int faceIndex = _edgeNumbers.size();
    do {
      // Scans back from the last face to the last one whose first edge number is not above
      // edgeIndex. This relies on edge numbers increasing with face index. With triangles, edge 4
      // gives face 1. edgeIndex must be 0 or more, otherwise the scan runs past face 0.
      faceIndex--;
    } while (edgeIndex < _edgeNumber(faceIndex));
    int[] indices = {faceIndex};
    return indices;
  }


  public int[] getVertexIndices(int faceIndex) {
    return (int[]) _faceVertices.get(faceIndex);
  }


  /**
   * Returns the vertex indices for the edge starting at vertexID in faceIndex. The face is described by closed vertices,
   * so the last vertex is joined to the first one.
   * @param vertexID
   * @param faceIndex
   * @return
   */
  public int[] getEdgeVertices(int vertexID, int faceIndex) {
    int[] vertices = getVertexIndices(faceIndex);
    int[] pts = new int[2];
    // We return vertexID first, then vertexID+1 (wrapping to 0 after the last vertex).
    if (vertexID == vertices.length - 1) {
      pts[0] = vertices[vertexID];
      pts[1] = vertices[0];
    } else {
      pts[0] = vertices[vertexID];
      pts[1] = vertices[vertexID + 1];
    }
    return pts;
  }


  public void addFace(int[] edges, boolean[] directions) {
    addFace(edges);
  }

  public void addFace(int[] edges) {
    throw new UnsupportedOperationException("Faces may not be added to a " +
                                                    "CGALFaceSet as a list of edges.");
  }


  public int addFaceVertices(int[] vertices) {
    // The degree is set here only while still -1, and
    // _construct overwrites it.
    if (_numEdgesInFace == -1) {
      _numEdgesInFace = vertices.length;
      _numVerticesInFace = vertices.length;
    }

    int faceNumber = _faceVertices.size();

    // The face's first edge number is recorded before _numEdges advances, so each face's edge
    // numbers run consecutively. For example, three triangles get 0, 3 and 6.
    _edgeNumbers.add(new Integer(_numEdges));

    // The array is stored by reference, so later changes to the caller's array change this face.
    _faceVertices.add(vertices);

    // Set up the neighbor array, but leave it empty.
    int[] no_neighbors = new int[vertices.length];
    // -1 marks an edge with no neighbor until computeNeighbors or setNeighbor fills it.
    for (int i = 0; i < no_neighbors.length; i++) {
      no_neighbors[i] = -1;
    }
    _neighbors.add(no_neighbors);

    // Increment _numEdges by the number of vertices in the passed list.
    _numEdges += vertices.length;

    // Add this face as the incident face for each vertex
    // in the vertices array if the current incident face is isolated.
    for (int vtx = 0; vtx < vertices.length; vtx++) {
      int pointIndex = vertices[vtx];
      // This compares by reference. It matches only the shared ISOLATED_INTEGER placed by
      // _initLists, so a vertex keeps the first face that used it.
      if (((Integer) _vertexIncidentFaces.get(pointIndex)) == ISOLATED_INTEGER) {
        _vertexIncidentFaces.set(pointIndex, new Integer(faceNumber));
      }
    }
    return faceNumber;
  }


  public int getIncidentFace(int pointIndex) {
    this.validPointIndex(pointIndex);
    return ((Integer) _vertexIncidentFaces.get(pointIndex)).intValue();
  }


  /**
   * Sets faceIndex as the incident face of the point given by pointIndex.
   *
   * @param pointIndex
   * @param faceIndex
   */
  public void setIncidentFace(int pointIndex, int faceIndex) {
    _validatePointIndex(pointIndex);
    _validateFaceIndex(faceIndex);
    // Just assume it is correct.
    _vertexIncidentFaces.set(pointIndex, new Integer(faceIndex));
  }


  public int getEncodedNeighborByVertex(int faceIndex, int vertexIndex) {
    int startFace = this.getIncidentFace(vertexIndex);
    int numEdgesInFace = ((int[]) _faceVertices.get(faceIndex)).length;
    Vector incidentFaces = new Vector(numEdgesInFace);
    incidentFaces.add(new Integer(startFace));

    int edgeID = -1;
    int[] vertices = (int[]) _faceVertices.get(faceIndex);
    for (int i = 0; i < vertices.length; i++) {
      if (vertices[i] == vertexIndex) {
        edgeID = mapVertexIdToEdgeId(i, vertices.length);
        break;
      }
    }

    return getEncodedNeighbor(faceIndex, edgeID);
  }


  /**
   * The encoded neighbor contains both the neighboring face index
   * and the edgeID of the neighboring face that is shared with the current face.
   * The face index is kept in the lower 3 bytes and the edgeID in the upper byte.
   * If there is no neighbor (i.e. the face lies on a boundary) the encoded face index is -1.
   *
   * @param faceIndex
   * @param edgeID
   * @return Encoded neighbor data
   * @see #decodeEdgeId
   * @see #decodeFaceIndex
   * @see #encodeFaceIndexAndEdgeID
   * @see #_lower3Bytes
   */
  public int getEncodedNeighbor(int faceIndex, int edgeID) {
    _validateFaceIndex(faceIndex);
    int[] neighbors = (int[]) _neighbors.get(faceIndex);
    // The stored array holds plain face indices, and the neighbor's edge ID is worked out on each
    // call.
    int neighborFaceIndex = neighbors[edgeID];
    if (neighborFaceIndex == -1) {
      return this.encodeFaceIndexAndEdgeID(-1, 0);
    } else {
      // Get the neighbor faceID and edgeID from the neighbor array.
      // Get the endPoints of the neighbor edge from the faceVertices array.

      // We assume that the orientation of the faces is correct, e.g. the face is formed from three
      // coordinates: [p0 p1 p2] such that
      // (p1 - p0) x (p2 - p0) points out.
      int numVerticesInFace = this.numVerticesInFace(faceIndex);
      // The shared edge runs startVertex->next here and the other way in the neighbor, so in the
      // neighbor it is the edge starting at this edge's end point. That point must be a vertex of
      // the neighbor, or getVertexID throws.
      int startVertex = mapEdgeIdToVertexId(edgeID, numVerticesInFace);
      int[] endPoints = getEdgeVertices(startVertex, faceIndex);

      //We are computing the neighboring face's edge ID starting at the current edge's end point.
      int edgeIdAsSeenFromNeighbor = getEdgeIdStartingWithVertex(neighborFaceIndex, endPoints[1]);
      return encodeFaceIndexAndEdgeID(neighborFaceIndex, edgeIdAsSeenFromNeighbor);
    }
  }


  /**
   * @see #getEncodedNeighbor(int faceIndex, int edgeID)
   * @param faceIndex
   * @param edgeID
   * @return neighboring face index
   */
  public int getNeighbor(int faceIndex, int edgeID) {
    int encoded = getEncodedNeighbor(faceIndex, edgeID);
    return decodeFaceIndex(encoded);
  }

  public void setNeighbor(int faceIndex, int edgeID, int neighborFaceIndex) {
    _validateFaceIndex(faceIndex);
    // -1 is accepted here and marks a boundary edge.
    if (neighborFaceIndex != -1) {
      _validateFaceIndex(neighborFaceIndex);
    }
    int[] neighbors = (int[]) _neighbors.get(faceIndex);
    if (neighbors == null) {
      int numEdgesInFace = numVerticesInFace(faceIndex);
      neighbors = new int[numEdgesInFace];
      _neighbors.set(faceIndex, neighbors);
    }
    if (edgeID >= neighbors.length) {
      throw new IllegalArgumentException("Invalid edgeID " + edgeID +
              " for faceIndex " + faceIndex + ". Face has only " +
              neighbors.length + " neighbors.");
    }
    neighbors[edgeID] = neighborFaceIndex;
  }

  public void setNeighbors(int faceIndex, int[] incidentFaceIndices) {
    int i;
    _validateFaceIndex(faceIndex);
    for (i = 0; i < incidentFaceIndices.length; i++) {
      _validateFaceIndex(incidentFaceIndices[i]);
    }
    // The array is stored as given. Each entry must be an existing face, so -1 is rejected here
    // even though setNeighbor accepts it.
    _neighbors.set(faceIndex, incidentFaceIndices);
  }

  public int[] getEncodedNeighbors(int faceIndex) {
    if (!_hasNeighbors) {
      throw new IllegalStateException("Neighbors have not been recalculated");
    }
    // Returns the live per-edge array of plain face indices (-1 for none), not encoded values. It
    // throws until computeNeighbors or setHasNeighbors(true) has run.
    return (int[]) _neighbors.get(faceIndex);
  }

  public int getEdgeIdStartingWithVertex(int faceIndex, int pointIndex) {
    int vertexID = getVertexID(faceIndex, pointIndex);
    int numVertices = numVerticesInFace(faceIndex);
    return mapVertexIdToEdgeId(vertexID, numVertices);
  }

  // Error checking: The decode algorithms work by looking at
  // the four bytes as an integer with 32 bits. So the signed
  // bit is the very first bit. All indices are positive
  // (and they should be).


  /**
   * returns the edgeID that is encoded in the upper byte.
   * @param encodedEdgeId
   * @return
   */
  public int decodeEdgeId(int encodedEdgeId) {
    int mask = 0xFF000000;
    int edgeID = mask & encodedEdgeId;
    edgeID = edgeID >> 24;
    return edgeID;
  }


  /**
   * Returns the face index encoded in the lowest 3 bytes.
   * @param encodedFaceIndex
   * @return
   */
  public int decodeFaceIndex(int encodedFaceIndex) {
    int mask = 0x00FFFFFF;
    int faceIndex = mask & encodedFaceIndex;
    // A face index of -1 is stored as 0x00FFFFFF, so that pattern decodes back to -1. Face indices
    // therefore round-trip only up to 0x00FFFFFE.
    if (faceIndex == _lower3Bytes(-1)) {
      return -1;
    } else {
      return faceIndex;
    }
  }


  /**
   * The encoded neighbor contains both the neighboring face index
   * and the edgeID of the neighboring face that is shared with the current face.
   *
   * @param faceIndex
   * @param edgeID
   * @return Encoded neighbor data
   * @see #decodeEdgeId
   * @see #decodeFaceIndex
   * @see #encodeFaceIndexAndEdgeID
   * @see #_lower3Bytes
   */
  public int encodeFaceIndexAndEdgeID(int faceIndex, int edgeID) {
    // The edge ID is cut to one signed byte and shifted into the top byte, and the face index
    // keeps only its lower 24 bits. For example, face 5 with edge 2 gives 0x02000005. Only edge
    // IDs 0 to 127 come back unchanged from decodeEdgeId, because the byte cast and the signed
    // shift there sign-extend larger values.
    byte edge = (byte) edgeID;
    int shiftedEdge = ((int) edge) << 24;
    int encodedFaceIndex = _lower3Bytes(faceIndex);
    encodedFaceIndex = shiftedEdge | encodedFaceIndex;

    return encodedFaceIndex;
  }


  public IPointSet getPoints() {
    return _points;
  }


  public void setPoints(IPointSet vertices) {
    _points = vertices;
  }


  public int countEdges() {
    return _numEdges;
  }


  public int countUndirectedEdges() {
    return _numUndirectedEdges;
  }


  public int countEdges(int index) {
    int numEdges = 0;
    int[] vertices;
    for (int i = 0; i < _faceVertices.size(); i++) {
      vertices = (int[]) _faceVertices.get(i);
      if (_containsValue(vertices, index)) {
        // Counts two edges, one into and one out of the vertex, for each face containing it.
        numEdges += 2;
      }
    }
    return numEdges;
  }


  public int[] getEdgeVertices(int edgeIndex) {
    _validateEdgeIndex(edgeIndex);
    // Dividing by the shared degree agrees with _edgeNumbers only when every face has that degree.
    // With triangles, edge 7 is vertex 1 of face 2.
    int faceIndex = edgeIndex / _numEdgesInFace;
    _validateFaceIndex(faceIndex);
    int vertexID = edgeIndex - this._edgeNumber(faceIndex);
    return getEdgeVertices(vertexID, faceIndex);
  }


  /**
   * Gets an array of vertex indices that are connecteded to the vertex indicated
   * by pointIndex.
   * @param pointIndex
   * @return Point indices of the connected points. If there are no vertices connected to pointIndex then null array is returned.
   */
  public int[] getConnectedPoints(int pointIndex) {
    int[] connectedFaces = getFaceIndices(pointIndex);
    if (connectedFaces == null) {
      return null;
    }
    HashSet vertexIndices = new HashSet();
    Integer beforeVtx;
    Integer afterVtx;
    int[] faceVertices;
    int idxOfPoint;
    int before;
    int after;
    int maxIndex;
    for (int i = 0; i < connectedFaces.length; i++) {
      faceVertices = (int[]) _faceVertices.get(connectedFaces[i]);
      // The neighbors of pointIndex in each face are the vertices just before and after it,
      // wrapping at the ends. The set drops repeats, so the order of the result is unspecified.
      idxOfPoint = VectorMath.indexOf(faceVertices, pointIndex);
      before = idxOfPoint - 1;
      after = idxOfPoint + 1;
      maxIndex = faceVertices.length - 1;
      if (before < 0) {
        before = maxIndex;
      }
      if (after > maxIndex) {
        after = 0;
      }
      beforeVtx = new Integer(faceVertices[before]);
      if (!vertexIndices.contains(beforeVtx)) {
        vertexIndices.add(beforeVtx);
      }
      afterVtx = new Integer(faceVertices[after]);
      if (!vertexIndices.contains(afterVtx)) {
        vertexIndices.add(afterVtx);
      }
    }
    return _hashSetToIntArray(vertexIndices);
  }


  public int getEdge(int start, int end) {
    int[] connectedFaces = getFaceIndices(start);
    if (connectedFaces == null) {
      return -1;
    }

    int[] vertices;
    int endIndex;
    int startIndex;
    int faceNumber;
    int edgeNumber;
    for (int faceIndex = 0; faceIndex < connectedFaces.length; faceIndex++) {
      vertices = (int[]) _faceVertices.get(connectedFaces[faceIndex]);
      endIndex = _findValue(vertices, end);
      if (endIndex != -1) {
        startIndex = _findValue(vertices, start);
        if (startIndex != -1) {
          // Only a face in which end directly follows start yields the edge. Its number is the
          // face's base plus start's vertex ID.
          if (_legalDirectedEdge(startIndex, endIndex, vertices.length)) {
            faceNumber = connectedFaces[faceIndex];
            edgeNumber = _edgeNumber(faceNumber) + startIndex;
            return edgeNumber;
          }
        }
      }
    }
    return -1;
  }

  public int[] getEdges(int pointIndex) {
    // Edge numbers go into a set, so repeats across faces are dropped and the order of the result
    // is unspecified.
    HashSet connectedEdges = new HashSet();
    int[] connectedFaces = getFaceIndices(pointIndex);

    if (connectedFaces == null) {
      return null;
    }

    Integer edgeNumber0 = null;
    Integer edgeNumber1 = null;
    int[] vertices;
    int startIndex;
    int edgeNumberBase;
    for (int faceIndex = 0; faceIndex < connectedFaces.length; faceIndex++) {

      vertices = (int[]) _faceVertices.get(connectedFaces[faceIndex]);
      startIndex = _findValue(vertices, pointIndex);
      edgeNumberBase = _edgeNumber(connectedFaces[faceIndex]);
      edgeNumber0 = new Integer(edgeNumberBase + startIndex);
      if (startIndex == 0) {
        edgeNumber1 = new Integer(edgeNumberBase + vertices.length - 1);
      } else {
        edgeNumber1 = new Integer(edgeNumberBase + startIndex - 1);
      }

      if (!connectedEdges.contains(edgeNumber0)) {
        connectedEdges.add(edgeNumber0);
      }
      if (!connectedEdges.contains(edgeNumber1)) {
        connectedEdges.add(edgeNumber1);
      }

    }
    return _hashSetToIntArray(connectedEdges);
  }


  /**
   * Determines whether the two vertices defined by the indices
   * start and end are adjacent in any one of the faces that is incident
   * to the point indexed by start, regardless of direction.
   * @param start The first vertex index.
   * @param end The second vertex index.
   * @return True if start and end are connected.
   */
  public boolean areConnected(int start, int end) {
    return areConnected(start, end, false);
  }


  /**
   * Determines whether the two vertices defined by the indices
   * start and end are connected by an edge in this Surface from
   * start to end if the directional parameter is true. If directional is false, then the
   * method determines if start and end are adjacent in any one of the faces that is incident
   * to point indexed by start.
   * @param index0 The first vertex index.
   * @param index1 The second vertex index.
   * @param directional True if the areConnected is directional, i.e. an edge exists from
   *                    start to end.
   * @return True if there exists an edge from index0 to index1 of from index1 to index0.
   */
  public boolean areConnected(int index0, int index1, boolean directional) {

    boolean areConnected = false;
    int endVertexID;
    int startVertexID;

    if (index0 == index1) {
      return false;
    }

    int[] connectedFaces = getFaceIndices(index0);
    if (connectedFaces == null) {
      return false;
    }

    int[] vertices;
    for (int faceIndex = 0; faceIndex < connectedFaces.length; faceIndex++) {
      vertices = (int[]) _faceVertices.get(connectedFaces[faceIndex]);
      endVertexID = _findValue(vertices, index1);
      if (endVertexID != -1) {
        startVertexID = _findValue(vertices, index0);

        if (!directional) {
          // The undirected test still looks only at faces around index0.
          if (MathUtility.areAdjacentIndices(startVertexID, endVertexID, vertices.length)) {
            areConnected = true;
            break;
          }
        } else {
          if (_legalDirectedEdge(startVertexID, endVertexID, vertices.length)) {
            areConnected = true;
            break;
          }
        }
      }
    }
    return areConnected;
  }


  public boolean validPointIndex(int index) {
    boolean valid = true;
    if (index < 0 || index >= _points.size()) {
      valid = false;
    }
    return valid;
  }


  /**
   * Returns the vertex ID of pointIndex in the face given by faceIndex. If pointIndex is not a vertex in faceIndex then IllegalArgumentException is thrown.
   * @param faceIndex
   * @param pointIndex
   * @return
   */
  public int getVertexID(int faceIndex, int pointIndex) {
    _validateFaceIndex(faceIndex);
    _validatePointIndex(pointIndex);
    int[] vertices = (int[]) _faceVertices.get(faceIndex);
    int vertexID = -1;
    for (int v = 0; v < vertices.length; v++) {
      if (vertices[v] == pointIndex) {
        vertexID = v;
        break;
      }
    }

    if (vertexID == -1) {
      throw new IllegalArgumentException("Point index " + pointIndex
              + " is not a member of face index " + faceIndex);

    }
    return vertexID;
  }


  public int numVerticesInFace(int faceIndex) {
    return ((int[]) _faceVertices.get(faceIndex)).length;
  }


  public String info() {
    StringBuffer buf = new StringBuffer("Info(" + this + ") ");
    buf.append(" Size " + this.size());
    buf.append(" Face vertices size " + _faceVertices.size());
    buf.append(" vertex incident faces size() " + _vertexIncidentFaces.size());
    buf.append(" Neighboring faces faces size() " + _neighbors.size());
    return buf.toString();
  }

  @Override
  public String toString() {
    StringBuffer buf = new StringBuffer("CGALFaceSet ");
    buf.append(" numVertices " + _faceVertices.size());
    buf.append(" numFaces " + this.size());
    return buf.toString();
  }


  // PROTECTED/PRIVATE METHODS

  protected void _initLists(int numFaces, int numVertices) {
    _faceVertices = new Vector(numFaces);
    _neighbors = new Vector(numFaces);
    _vertexIncidentFaces = new Vector(numVertices);
    // Every point starts as ISOLATED. addFaceVertices uses set(pointIndex, ...), which needs a
    // slot for each point to exist already.
    for (int i = 0; i < numVertices; i++) {
      _vertexIncidentFaces.add(ISOLATED_INTEGER);
    }
  }


  protected boolean _legalDirectedEdge(int startVertexID, int endVertexID, int length) {
    boolean legal = false;
    // True only when end follows start in the face's cyclic order: either end comes directly after
    // start, or start is the last vertex and end the first.
    if (endVertexID - startVertexID == 1) {
      legal = true;
    } else if (startVertexID == length - 1 && endVertexID == 0) {
      legal = true;
    }
    return legal;
  }


  protected void _validateFaceIndex(int index) {
    if (index < _faceVertices.size() && index >= 0) {
      return;
    } else {
      throw new IllegalArgumentException("No face with index " + index + " exists.");
    }
  }


  protected void _validateEdgeIndex(int index) {
    if (index < (_faceVertices.size() * _numEdgesInFace) && index >= 0) {
      return;
    } else {
      throw new IllegalArgumentException("No edge with index " + index + " exists.");
    }
  }


  protected void _validatePointIndex(int index) {
    if (!validPointIndex(index)) {
      throw new IllegalArgumentException("Illegal point index: " + index);
    }
  }


  protected int[] _hashSetToIntArray(HashSet set) {
    Integer[] integerIndices = new Integer[set.size()];
    set.toArray(integerIndices);
    int[] connectedVertices = new int[set.size()];
    for (int i = 0; i < integerIndices.length; i++) {
      connectedVertices[i] = integerIndices[i].intValue();
    }
    return connectedVertices;
  }


  protected int[] _vectorToIntArray(Vector list) {
    int[] intArray = new int[list.size()];
    for (int i = 0; i < intArray.length; i++) {
      intArray[i] = ((Integer) list.get(i)).intValue();
    }
    return intArray;
  }


  protected int _lower3Bytes(int value) {
    return (0x00FFFFFF & value);
  }


  protected int _findValue(int[] intArray, int value) {
    for (int i = 0; i < intArray.length; i++) {
      if (intArray[i] == value) {
        return i;
      }
    }
    return -1;
  }


  protected boolean _containsValue(int[] intArray, int value) {
    return (_findValue(intArray, value) != -1);
  }


  /**
   * Keys look like "12.7" for the directed edge 12->7. The start and end parsers split at the
   * first delimiter.
   */
  private static String _getKey(int start, int end) {
    return new String(start + KEY_DELIMITER + end);
  }

  private static int _getStartPoint(String key) {
    return Integer.parseInt(key.substring(0, key.indexOf(KEY_DELIMITER)));
  }

  private static int _getEndPoint(String key) {
    return Integer.parseInt(key.substring(key.indexOf(KEY_DELIMITER) + 1));
  }

  protected static int _indexOf(int[] integers, int value) {
    int index = -1;
    for (int i = 0; i < integers.length; i++) {
      if (integers[i] == value) {
        return i;
      }
    }
    return index;
  }


  protected void _construct(IPointSet points, int[][] faces) {
    // faces must hold at least one face. The first face fixes the degree used by edge index checks
    // and lookups.
    _numEdgesInFace = faces[0].length;
    _numVerticesInFace = faces[0].length;

    // The lists must exist, with one ISOLATED entry per point, before addFaceVertices fills them.
    _initLists(faces.length, points.size());

    // Set up and calculate the edge indices.
    // This makes it easy to get an edge index with an undirected edge
    // vector. Then we can find all members of the edge vector, e.g., the
    // faces that have that edge.
    _edgeNumbers = new Vector(faces.length);

    _points = points;
    _edgeSet = new CGALEdgeSet(points, this);
    for (int i = 0; i < faces.length; i++) {
      addFaceVertices(faces[i]);
    }
  }


  protected int _edgeNumber(int index) {
    return ((Integer) _edgeNumbers.get(index)).intValue();
  }
}

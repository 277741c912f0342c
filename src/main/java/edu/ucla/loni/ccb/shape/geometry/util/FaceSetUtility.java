package edu.ucla.loni.ccb.shape.geometry.util;

import edu.ucla.loni.ccb.shape.geometry.CGALFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IEdgeSet;
import edu.ucla.loni.ccb.shape.geometry.IFaceSet;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;

import java.util.BitSet;

public class FaceSetUtility {
    
    /**
     * Transform an {@link IFaceSet} into a {@link CGALFaceSet}.
     */
    public static CGALFaceSet toCGALFaceSet(IFaceSet faces) {
        // Only the points and per-face vertex index arrays are passed on; neighbour links are
        // rebuilt by computeNeighbors.
        IPointSet points = faces.getEdges().getPoints();
        int[][] verticesOfFaces = new int[faces.size()][];
        for (int faceIndex = 0; faceIndex < faces.size(); faceIndex++) {
            verticesOfFaces[faceIndex] = faces.getVertexIndices(faceIndex);
        }
        CGALFaceSet cgalFaceSet = new CGALFaceSet(points, verticesOfFaces);
        cgalFaceSet.computeNeighbors();
        return cgalFaceSet;
    }
    
    /**
     * Builds its result with the same steps as toCGALFaceSet.
     */
    public static CGALFaceSet toCGALFaceSetKeys(IFaceSet faces) {
        IPointSet points = faces.getEdges().getPoints();
        int[][] verticesOfFaces = new int[faces.size()][];
        for (int faceIndex = 0; faceIndex < faces.size(); faceIndex++) {
            verticesOfFaces[faceIndex] = faces.getVertexIndices(faceIndex);
        }
        CGALFaceSet cgalFaceSetKeys = new CGALFaceSet(points,
            verticesOfFaces);
        cgalFaceSetKeys.computeNeighbors();
        return cgalFaceSetKeys;
    }
    
    // Finds the first face with an unvisited edge running from startPointIndex
    // to endPointIndex, links it to fromFace and returns its index, or -1.
    private static int _findFaceContainingEdge(CGALFaceSet faceSet, 
        int startPointIndex, int endPointIndex, BitSet done, int fromFace, 
        byte[] numConnections) {
        int foundFaceIndex = -1;
        int numFaces = faceSet.size();
        int[] vertices = null;
        int[] endPoints = null;
        for (int faceIndex = 0; faceIndex < numFaces; faceIndex++) {
            vertices = faceSet.getVertexIndices(faceIndex);
            for (int vertexID = 0; vertexID < vertices.length; vertexID++) {
                // Indexed by the local vertex position within the face, not by the global point
                // index, and it stops scanning the rest of this face at the first zero.
                if (numConnections[vertexID] == 0) break; 
                int edgeID = CGALFaceSet.mapVertexIdToEdgeId(vertexID, 
                    vertices.length);
                int edgeNumber = faceSet.getEdgeNumber(faceIndex, vertexID);
                // Each edge is claimed at most once across all faces, which stops a face from
                // being linked twice through the same edge.
                if (done.get(edgeNumber)) continue;
                endPoints = _getVertexPair(vertexID, vertices);
                // Edges are directed: a face matches only if it runs from start to end in its own
                // vertex order.
                if (endPoints[0] == startPointIndex 
                        && endPoints[1] == endPointIndex) {
                    faceSet.setNeighbor(faceIndex, edgeID, fromFace);
                    done.set(edgeNumber);
                    // Every successful match uses up one of the remaining connection counts.
                    numConnections[vertexID]--;
                    return faceIndex;
                }
            }            
        }
        // -1 when no face has a matching unclaimed edge.
        return foundFaceIndex;
    }
    
    /**
     * Returns the end points of the face edge starting at the given local
     * vertex index; the last vertex wraps around to the first.
     */
    private static int[] _getVertexPair(int startIndex, int[] vertices) {
        int[] pts = new int[2];
        // The edge from the last vertex closes the polygon back to vertex 0.
        if (startIndex == (vertices.length - 1)) {
            pts[0] = vertices[startIndex];
            pts[1] = vertices[0];
        } else {
            pts[0] = vertices[startIndex];
            pts[1] = vertices[startIndex+1];
        }
        return pts;
    }
    
    private static byte[] _countVertexConnections(IFaceSet faceSet) {
        IEdgeSet edges = faceSet.getEdges();
        IPointSet points = edges.getPoints();
        byte[] numConnections = new byte[points.size()];
        for (int vtx = 0; vtx < points.size(); vtx++) {
            int count = edges.countEdges(vtx);
            // The count is stored in a signed byte, so values above 127 would wrap around to
            // negative numbers.
            if (count > 127) throw new IllegalArgumentException(
                "Number of edges per vertex may not exceed 127");
            numConnections[vtx] = (byte)count;
        }
        return numConnections;
    }

    /**
     * The faces of a cell list given as VTK gives it: the vertex indices of all faces one after
     * the other, and for each face the index just past its last vertex.
     */
    public static int[][] toFaceIndices(int[] connectivity, int[] offsets) {
        int[][] faces = new int[offsets.length][];
        int start = 0;
        for (int i = 0; i < offsets.length; i++) {
            faces[i] = new int[offsets[i] - start];
            System.arraycopy(connectivity, start, faces[i], 0, faces[i].length);
            start = offsets[i];
        }
        return faces;
    }
}

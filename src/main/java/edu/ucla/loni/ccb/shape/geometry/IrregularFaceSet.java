package edu.ucla.loni.ccb.shape.geometry;

import edu.ucla.loni.ccb.shape.ShapeComponent;

import java.util.Vector;

/**
 * A face set holding each face as the list of its edges (indices into an
 * edge set), in order around the face.
 */
public class IrregularFaceSet extends ShapeComponent implements IFaceSet
{
    protected IEdgeSet _edges;
    /**
     * Each face is a list of edge indices in order around the face. Consecutive edges must share a
     * point for getVertexIndices to work.
     */
    protected Vector<int[]> _faces = new Vector<int[]>();

    public IrregularFaceSet(IEdgeSet edges)
    {
        super();
        _edges = edges;
    }

    /** An empty set with room for numFaces faces before it grows. */
    public IrregularFaceSet(IEdgeSet edges, int numFaces)
    {
        this(edges);
        _faces.ensureCapacity(numFaces);
    }

    public int size()
    {
        return _faces.size();
    }

    public IPointSet getPoints()
    {
        return _edges.getPoints();
    }

    public void setPoints(IPointSet points)
    {
        _edges.setPoints(points);
    }

    public IEdgeSet getEdges()
    {
        return _edges;
    }

    public void setEdges(IEdgeSet edges)
    {
        _edges = edges;
    }

    public synchronized void addFace(int[] edges)
    {
        for (int i = 0; i < edges.length; i++)
        {
            // Called for its check. IrregularEdgeSet throws here on an unknown edge index, before
            // anything is stored.
            _edges.getEdgeVertices(edges[i]);
        }
        // Copied, so the caller may reuse its array.
        _faces.add(edges.clone());
    }

    /**
     * Adds a face given by its edges and the direction each is walked in
     * (false: from its end to its start). The order of the face's points
     * follows from the edges, so the directions add nothing to it.
     */
    public void addFace(int[] edges, boolean[] directions)
    {
        if (directions.length != edges.length)
        {
            throw new IllegalArgumentException("One direction is needed for each edge");
        }
        addFace(edges);
    }

    /** Adds a face given by its points, joining each to the next. @return the face index */
    public synchronized int addFaceVertices(int[] vertices)
    {
        // Joins each point to the next and the last back to the first. For example, {4, 7, 9} uses
        // 4->7, 7->9 and 9->4.
        int[] edges = new int[vertices.length];
        for (int i = 0; i < vertices.length; i++)
        {
            int start = vertices[i];
            int end = vertices[(i + 1) % vertices.length];
            int edge = _edges.getEdge(start, end);
            // An edge in the same direction is reused, and otherwise one is added to the shared
            // edge set. Adding fails if that set is an ImmutableEdgeSet.
            edges[i] = edge >= 0 ? edge : _edges.addEdge(start, end);
        }
        // Not copied, since edges is a new local array.
        _faces.add(edges);
        return _faces.size() - 1;
    }

    public int[] getEdgeIndices(int faceIndex)
    {
        return _faces.get(faceIndex).clone();
    }

    /**
     * The points of a face: for each edge, the point it shares with the next
     * edge is the point that follows it.
     */
    public int[] getVertexIndices(int faceIndex)
    {
        int[] edges = _faces.get(faceIndex);
        int[] vertices = new int[edges.length];
        for (int i = 0; i < edges.length; i++)
        {
            int[] e = _edges.getEdgeVertices(edges[i]);
            // After the last edge this wraps to edge 0, closing the face.
            int[] next = _edges.getEdgeVertices(edges[(i + 1) % edges.length]);
            // the point of this edge shared with the next one ends it
            int end = (e[1] == next[0] || e[1] == next[1]) ? e[1] : e[0];
            // Each edge's shared point is the next vertex, so vertex 0 is written last, by the
            // final edge. Edges 4->7, 7->9, 9->4 give {4, 7, 9}. An edge stored backwards works
            // too, because whichever of its points the next edge shares is taken.
            vertices[(i + 1) % edges.length] = end;
        }
        return vertices;
    }

    public synchronized int[] getFaceIndices(int pointIndex)
    {
        Vector<Integer> faces = new Vector<Integer>();
        for (int f = 0; f < _faces.size(); f++)
        {
            // Rebuilds each face's points, which costs a pass over every edge of every face.
            int[] vertices = getVertexIndices(f);
            for (int i = 0; i < vertices.length; i++)
            {
                if (vertices[i] == pointIndex)
                {
                    faces.add(new Integer(f));
                    // A face is listed once even if the point recurs in it.
                    break;
                }
            }
        }
        return IrregularEdgeSet._toArray(faces);
    }

    public synchronized int[] getFaceIndicesWithEdge(int edgeIndex)
    {
        Vector<Integer> faces = new Vector<Integer>();
        for (int f = 0; f < _faces.size(); f++)
        {
            int[] edges = _faces.get(f);
            for (int i = 0; i < edges.length; i++)
            {
                if (edges[i] == edgeIndex)
                {
                    faces.add(new Integer(f));
                    // A face is listed once even if it uses the edge more than once.
                    break;
                }
            }
        }
        return IrregularEdgeSet._toArray(faces);
    }

    public int countFaces(int edgeIndex)
    {
        return getFaceIndicesWithEdge(edgeIndex).length;
    }

    public int countEdges()
    {
        // Counts every edge of the edge set, including edges that no face uses.
        return _edges.countEdges();
    }

    public int countEdges(int pointIndex)
    {
        return _edges.countEdges(pointIndex);
    }

    public int countUndirectedEdges()
    {
        return _edges.countUndirectedEdges();
    }

    public int[] getEdgeVertices(int edgeIndex)
    {
        return _edges.getEdgeVertices(edgeIndex);
    }

    public int[] getConnectedPoints(int pointIndex)
    {
        return _edges.getConnectedPoints(pointIndex);
    }

    public int getEdge(int start, int end)
    {
        return _edges.getEdge(start, end);
    }

    public int[] getEdges(int pointIndex)
    {
        return _edges.getEdges(pointIndex);
    }

    public boolean areConnected(int start, int end)
    {
        return _edges.areConnected(start, end);
    }

    public boolean areConnected(int start, int end, boolean directional)
    {
        return _edges.areConnected(start, end, directional);
    }

    public String info()
    {
        return "IrregularFaceSet: " + size() + " faces, " + countEdges() + " edges";
    }

    @Override
    public String toString()
    {
        return info();
    }
}

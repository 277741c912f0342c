package edu.ucla.loni.ccb.shape.geometry;

import java.util.Vector;

/**
 * An edge set made of polylines: polyline i runs through the points
 * starts[i], starts[i]+1, ..., ends[i], each joined to the next.
 */
public class PolylineEdgeSet extends IrregularEdgeSet implements IContourEdgeSet
{
    /**
     * Each entry is {start, end}, the inclusive point range of one polyline. Its edges live in the
     * inherited edge list.
     */
    protected Vector<int[]> _polylines = new Vector<int[]>();

    /** An edge set with no polyline yet. */
    public PolylineEdgeSet(IPointSet points)
    {
        super(points);
    }

    /** One polyline over each range starts[i]..ends[i] of point indices. */
    public PolylineEdgeSet(IPointSet points, int[] starts, int[] ends)
    {
        super(points);
        if (starts.length != ends.length)
        {
            throw new IllegalArgumentException("Polyline starts and ends differ in number: "
                + starts.length + " != " + ends.length);
        }
        for (int i = 0; i < starts.length; i++)
        {
            addPolyline(starts[i], ends[i]);
        }
    }

    /** Adds the polyline start, start+1, ..., end. */
    public synchronized void addPolyline(int start, int end)
    {
        // A one-point polyline (start == end) is allowed and adds no edge.
        if (end < start || !validPointIndex(start) || !validPointIndex(end))
        {
            throw new IllegalArgumentException("Invalid polyline " + start + ".." + end);
        }
        // Adds end - start edges. For example, 2..5 adds 2->3, 3->4 and 4->5.
        for (int v = start; v < end; v++)
        {
            addEdge(v, v + 1);
        }
        _polylines.add(new int[] { start, end });
    }

    public int numPolylines()
    {
        return _polylines.size();
    }

    public int[] getPolylineVertexIndices(int polylineIndex)
    {
        int[] range = _polylines.get(polylineIndex);
        // The range is inclusive, so 2..5 gives four indices {2, 3, 4, 5}.
        int[] indices = new int[range[1] - range[0] + 1];
        for (int i = 0; i < indices.length; i++)
        {
            indices[i] = range[0] + i;
        }
        return indices;
    }

    /**
     * Each polyline is one contour, under the same index.
     */
    public int numContours()
    {
        return numPolylines();
    }

    public int[] getContourVertexIndices(int contourIndex)
    {
        return getPolylineVertexIndices(contourIndex);
    }

    public int getStartOfContour(int contourIndex)
    {
        return _polylines.get(contourIndex)[0];
    }

    public int getEndOfContour(int contourIndex)
    {
        return _polylines.get(contourIndex)[1];
    }
}

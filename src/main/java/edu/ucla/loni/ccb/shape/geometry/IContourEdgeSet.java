package edu.ucla.loni.ccb.shape.geometry;

/**
 * An edge set made of contours: runs of points joined one after the other.
 */
public interface IContourEdgeSet extends IEdgeSet
{
    /**
     * Contours are numbered 0 to numContours()-1. The methods below take that index.
     */
    public int numContours();

    /** @return the point indices of a contour, in order */
    public int[] getContourVertexIndices(int contourIndex);

    /** @return the first point index of a contour */
    public int getStartOfContour(int contourIndex);

    /** @return the last point index of a contour */
    public int getEndOfContour(int contourIndex);
}

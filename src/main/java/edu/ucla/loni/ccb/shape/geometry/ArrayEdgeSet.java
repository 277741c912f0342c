package edu.ucla.loni.ccb.shape.geometry;

/**
 * An edge set over a point set, its edges added one by one (kept as an
 * array of point index pairs).
 */
public class ArrayEdgeSet extends IrregularEdgeSet
{
    public ArrayEdgeSet(IPointSet points)
    {
        // All edge storage and lookups come from IrregularEdgeSet.
        super(points);
    }
}

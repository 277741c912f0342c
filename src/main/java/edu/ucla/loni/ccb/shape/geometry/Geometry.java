package edu.ucla.loni.ccb.shape.geometry;

/**
 * The grid layout of a point set: counts[i] points along axis i of the
 * grid, the product of the counts being the number of points (e.g. {2, 2}
 * for a 2 by 2 grid, {n} for a run of n points).
 */
public class Geometry
{
    private IPointSet _points;
    private int[] _counts;

    /**
     * @throws InappropriateGeometryException if the counts do not multiply
     *  to the number of points
     */
    public Geometry(IPointSet points, int[] counts) throws InappropriateGeometryException
    {
        // A long keeps large grids from wrapping: {70000, 70000} gives 4900000000, which an int
        // cannot hold. An empty counts array gives 1, so it fits only a one-point set.
        long product = 1;
        for (int i = 0; i < counts.length; i++)
        {
            product *= counts[i];
        }
        if (product != points.size())
        {
            throw new InappropriateGeometryException("Grid counts give " + product
                + " points, the point set has " + points.size());
        }
        _points = points;
        // Copied, so later changes to the caller's array cannot undo the check above.
        _counts = counts.clone();
    }

    public IPointSet getPoints()
    {
        return _points;
    }

    public int[] getCounts()
    {
        return _counts.clone();
    }

    /** @return the number of grid axes */
    public int getRank()
    {
        return _counts.length;
    }
}

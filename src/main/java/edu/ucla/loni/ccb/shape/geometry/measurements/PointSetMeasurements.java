package edu.ucla.loni.ccb.shape.geometry.measurements;

import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;

/**
 * Measurements over the points of point sets.
 */
public class PointSetMeasurements
{
    private PointSetMeasurements()
    {
    }

    /**
     * @return for each dimension d, {min, max} of coordinate d over the points
     * @throws InappropriateGeometryException if the set has no points
     */
    public static float[][] extrema(IPointSet points) throws InappropriateGeometryException
    {
        return extrema(new IPointSet[] { points });
    }

    /**
     * @return for each dimension d, {min, max} of coordinate d over the points of all sets
     * @throws InappropriateGeometryException if the sets differ in dimension or hold no point
     */
    public static float[][] extrema(IPointSet[] sets) throws InappropriateGeometryException
    {
        // The first set fixes the dimension; an empty array throws ArrayIndexOutOfBoundsException
        // here, before any other check.
        int dim = sets[0].getPointDimensions();
        float[][] extrema = new float[dim][2];
        for (int d = 0; d < dim; d++)
        {
            // Starting at +/- infinity lets the first point set both bounds; a set with no points
            // leaves them untouched.
            extrema[d][0] = Float.POSITIVE_INFINITY;
            extrema[d][1] = Float.NEGATIVE_INFINITY;
        }
        int count = 0;
        for (int s = 0; s < sets.length; s++)
        {
            if (sets[s].getPointDimensions() != dim)
            {
                throw new InappropriateGeometryException("Point sets of different dimensions: "
                    + dim + " and " + sets[s].getPointDimensions());
            }
            // Coordinates are stored by dimension: coords[d][p] is coordinate d of point p.
            float[][] coords = sets[s].getPoints();
            for (int d = 0; d < dim; d++)
            {
                for (int p = 0; p < sets[s].size(); p++)
                {
                    extrema[d][0] = Math.min(extrema[d][0], coords[d][p]);
                    extrema[d][1] = Math.max(extrema[d][1], coords[d][p]);
                }
            }
            count += sets[s].size();
        }
        // Checked after all sets, so empty sets are allowed as long as some set holds a point.
        if (count == 0)
        {
            throw new InappropriateGeometryException("No points to measure");
        }
        return extrema;
    }
}

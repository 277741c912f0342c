package edu.ucla.loni.ccb.shape.geometry.measurements;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.geometry.Geometry;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.PolylineEdgeSet;

import java.util.Arrays;

/**
 * Measurements of whole geometries.
 */
public class GeometryMeasurements
{
    private GeometryMeasurements()
    {
    }

    /** @return true if the edges of the shape are polylines */
    public static boolean isPolyline(Shape shape)
    {
        // Both conditions must hold, so a shape with polyline edges but no vertices is not
        // counted.
        return shape.getVertices() != null && shape.getEdges() instanceof PolylineEdgeSet;
    }

    /**
     * @return for each point, the length of the path from the first point
     *  through the points in order (0 for the first point)
     */
    public static float[] getCumulativeLengthParametrization(IPointSet points)
    {
        // An empty set gives an empty array and a single point gives {0}. Example: (0,0), (3,4),
        // (3,5) give {0, 5, 6}.
        float[] lengths = new float[points.size()];
        EuclideanDistance distance = new EuclideanDistance();
        for (int i = 1; i < lengths.length; i++)
        {
            lengths[i] = lengths[i - 1] + distance.distance(points.getPoint(i - 1), points.getPoint(i));
        }
        return lengths;
    }

    /**
     * @return true if all geometries have the same grid layout and point
     *  dimension (so their points can be paired by index)
     */
    public static boolean haveEquivalentGeometry(Geometry[] geometries)
    {
        for (int i = 1; i < geometries.length; i++)
        {
            // Every geometry is compared with the first, so a null first entry fails once a second
            // exists. An array of zero or one geometries always passes.
            if (geometries[i] == null || geometries[0] == null
                || !Arrays.equals(geometries[0].getCounts(), geometries[i].getCounts())
                || geometries[0].getPoints().getPointDimensions()
                   != geometries[i].getPoints().getPointDimensions())
            {
                return false;
            }
        }
        return true;
    }
}

package edu.ucla.loni.ccb.flatmap.deprecated;

import edu.ucla.loni.ccb.flatmap.model.FlatMapPoint;

import java.util.List;

public final class TangentPlaneOperations
{
    /**
     * Maps the points of a flatmap to a tangent plane, creating a list containing
     * the real coordinates corresponding to the flatmap point locations.
     */
    public static void mapToTangentPlane(final TangentPlane tangentPlane, 
            final List<FlatMapPoint> points, 
            final List<RealVector> realPoints) {
        // The output list must be empty so that realPoints.get(k) corresponds to points.get(k).
        if(realPoints == null || realPoints.size() != 0) {
            throw new IllegalArgumentException("The output argument must be " +
                "a non-null empty list");
        }

        RealVector vector;
        for(final FlatMapPoint point: points) {
            vector = new RealVector();
            // Each point must share the tangent plane's flat map, or mapToTangentPlane throws and
            // the list is left partly filled.
            tangentPlane.mapToTangentPlane(point, vector);
            realPoints.add(vector);
        }
    }
    
    private TangentPlaneOperations() {
    }
}

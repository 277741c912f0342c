package edu.ucla.loni.ccb.flatmap.ops;

import edu.ucla.loni.ccb.flatmap.model.FlatMap;
import edu.ucla.loni.ccb.flatmap.model.FlatMapPoint;

import java.util.List;

/**
 * Container class for statistics operations between samples and points on a FlatMap
 */
public class FlatMapStatistics {

    /**
     * Computes the mean or average of a set of {@link FlatMapPoint}s and stores it
     * in the given result point.  The mean is computed in the chart closest to the
     * polar representation (which has lowest angular distortion) and then mapped
     * back to chart A.  This uses arithmetic mean (not spherical or geometric).
     * @param points a non-empty set of points
     * @param result a FlatMapPoint object in which to place the mean
     */
    public static void mean(List<FlatMapPoint> points, FlatMapPoint result) {
        ChartMap.CHART optimalChart;
        // Choosing the chart from all points first keeps the average away from wraparound in
        // whichever chart keeps points nearer the center.
        optimalChart = _getOptimalMeanChart(points);

        double sumX = 0.0;
        double sumY = 0.0;
        FlatMapPoint temp = new FlatMapPoint(result.getFlatMap());
        // An empty list divides by zero below, giving NaN; _getOptimalMeanChart already fails on
        // points.get(0).
        for (FlatMapPoint point : points) {

            // Input points are taken to be in chart A.
            ChartMap.mapPoint(ChartMap.CHART.A, optimalChart, point, temp);

            sumX += temp.getX();
            sumY += temp.getY();
        }

        // Compute the mean
        double meanX = sumX / points.size();
        double meanY = sumY / points.size();

        temp.set(meanX, meanY);

        // The mean is returned in chart A whichever chart it was computed in.
        ChartMap.mapPoint(optimalChart, ChartMap.CHART.A, temp, result);
    }

    /**
     * Computes the chart in which to compute a mean by determining which chart has
     * the lowest angular distortion towards the poles.  This is computed by checking the
     * distance from the center of the flatmap (which represents the poles).  The
     * chart with the lowest distance will be selected.
     * @param points the set of points
     * @return the chart with the lowest angular distortion.
     */
    private static ChartMap.CHART _getOptimalMeanChart(List<FlatMapPoint> points) {
        // All points are measured against the first point's flatmap.
        FlatMap flatMap = points.get(0).getFlatMap();
        FlatMapPoint tempPoint = new FlatMapPoint(flatMap);

        double diffX;
        double diffY;
        double distA_squared = 0;
        double distF_squared = 0;

        // Compute the distances to the center of the flatmap.
        for (FlatMapPoint point : points) {
            diffX = point.getX() - (flatMap.getOriginX() + flatMap.getSizeX() / 2);
            diffY = point.getY() - (flatMap.getOriginY() + flatMap.getSizeY() / 2);

            // Squared distances are summed over all points, so the choice minimizes total squared
            // distance to the center rather than per-point distance.
            distA_squared += (diffX * diffX + diffY * diffY);

            //compute the distance in the flipped chart:
            ChartMap.mapPoint(ChartMap.CHART.A, ChartMap.CHART.F, point, tempPoint);
            diffX = tempPoint.getX() - (flatMap.getOriginX() + flatMap.getSizeX() / 2);
            diffY = tempPoint.getY() - (flatMap.getOriginY() + flatMap.getSizeY() / 2);

            distF_squared += (diffX * diffX + diffY * diffY);
        }

        // On a tie chart F is chosen.
        if (distA_squared < distF_squared) {
            return ChartMap.CHART.A;
        }

        return ChartMap.CHART.F;
    }
}

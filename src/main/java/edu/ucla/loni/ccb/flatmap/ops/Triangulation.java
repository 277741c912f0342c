package edu.ucla.loni.ccb.flatmap.ops;

import edu.ucla.loni.ccb.flatmap.model.FlatMap;
import edu.ucla.loni.ccb.flatmap.model.FlatMapPoint;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSample;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSampling;
import edu.ucla.loni.ccb.flatmap.util.FlatMapUtil;

import java.util.List;

/**
 * A set of functions that determine the triangulation of {@link FlatMapPoint}s on the
 * flatmap
 */
public class Triangulation {

    /**
     * Determines the 3 {@link FlatMapSample}s that the given {@link FlatMapPoint} lies within/on.  The
     * samples and point may not reside in the same chart.  The returned samples will
     * reside in the same chart as the given point value.
     *
     * @param sampling the given {@link FlatMapSampling} object containing the FlatMap samples to triangulate
     * @param input the input point
     * @param output the list in which to place the samples.  The samples
     * list must be non-null and empty.
     */
    public static void find(FlatMapSampling sampling, FlatMapPoint input, List<FlatMapSample> output) {
        // The output list must be empty so it ends holding exactly the three triangle samples.
        if (output.size() != 0) {
            throw new IllegalArgumentException("The given output list must be empty.");
        }
        if (!sampling.getFlatMap().equals(input.getFlatMap())) {
            throw new IllegalArgumentException("The given objects must have equal flatmaps.");
        }
        // The diagonal choice below compares against half of each size, which needs a square
        // flatmap.
        if (!FlatMapUtil.equal(input.getFlatMap().getSizeX(), input.getFlatMap().getSizeY())) {
            throw new IllegalArgumentException("The flatmap must have equal sizes in each dimension.");
        }

        FlatMap flatmap = input.getFlatMap();

        //map the given point from the chart used for flatmap sample locations into its optimal chart:
        ChartMap.CHART dataChart = ChartMap.CHART.A;
        ChartMap.CHART pointChart = ChartMap.getOptimalChart(dataChart, input);
        FlatMapPoint mappedPoint = new FlatMapPoint(flatmap);
        ChartMap.mapPoint(dataChart, pointChart, input, mappedPoint);
        FlatMapPoint tempPoint = mappedPoint;

        // Flooring gives the lower-left sample of the grid cell holding the point, so coordinates
        // act as sample indices.
        int minX = (int) Math.floor(tempPoint.getX());
        int minY = (int) Math.floor(tempPoint.getY());
        FlatMapSample sample00 = new FlatMapSample(sampling, minX, minY);
        FlatMapSample sample11 = new FlatMapSample(sampling, minX + 1, minY + 1);
        FlatMapSample sample01 = new FlatMapSample(sampling, minX, minY + 1);
        FlatMapSample sample10 = new FlatMapSample(sampling, minX + 1, minY);

        // i and j are the point's fractional position in the cell, each in [0, 1).
        double i = tempPoint.getX() - minX;
        double j = tempPoint.getY() - minY;

        // In two opposite quadrants the cell is split along the 00–11 diagonal, elsewhere along
        // 10–01, so triangles mirror about the flatmap center.
        if ((minX >= flatmap.getSizeX() / 2.0 && minY < flatmap.getSizeY() / 2.0) || (minX < flatmap.getSizeX() / 2.0 && minY >= flatmap.getSizeY() / 2.0)) {
            //triangulate over the flatmap diagonal:

            output.add(sample00);
            output.add(sample11);
            // The third sample picks the half of the cell holding the point; points on the
            // diagonal take sample10.
            if (i >= j) {
                output.add(sample10);
            } else {
                output.add(sample01);
            }

        } else {
            //triangulate over the other diagonal:

            output.add(sample10);
            output.add(sample01);

            // Points on the anti-diagonal take sample00.
            if (i <= 1.0 - j) {
                output.add(sample00);
            } else {
                output.add(sample11);
            }
        }

        //map the samples to the same chart as the given point:
        for (int k = 0; k < output.size(); k++) {
            // Each sample is mapped in place from the point's optimal chart back to chart A.
            ChartMap.mapSample(pointChart, dataChart, output.get(k), output.get(k));
        }
    }
}

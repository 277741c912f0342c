/*
 * Fills a NeighborhoodData with one entry per NEIGHBOR, either the data value at that neighboring
 * sample or a two-component displacement. Both methods map the center sample from the given chart
 * into the chart that ChartMap.getOptimalChart picks for it, step by the neighbor's DX/DY offset
 * there, then map the neighbor sample back to the given chart to read the data. All scratch
 * samples, points and data points are created per call, so the methods share no state.
 */
package edu.ucla.loni.ccb.flatmap.ops;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.flatmap.model.FlatMapPoint;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSample;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSampledData;
import edu.ucla.loni.ccb.pde.models.NeighborhoodData;

/**
 * Set of functions for computing {@link NeighborhoodData} objects.
 *
 */
public final class ComputeNeighborhoodData {

    /**
     * Computes a {@link NeighborhoodData} object containing copies of neighborhood values
     * transformed into a given chart.
     * @param data
     * @param sample
     * @param chart
     * @param neighborhood
     */
    public static void computeIdentical(FlatMapSampledData data, FlatMapSample sample, ChartMap.CHART chart, NeighborhoodData neighborhood) {
        FlatMapSample tempSample = new FlatMapSample(sample.getSampling());
        FlatMapSample tempSample2 = new FlatMapSample(sample.getSampling());
        FlatMapSample tempSample3 = new FlatMapSample(sample.getSampling());
        IDataPoint tempData = DataPointFactory.create(DataPrecision.DOUBLE, data.getDimension());

        // Offsets are applied in the optimal chart, so neighbor indices are formed where the
        // center sample is mapped to.
        ChartMap.CHART optimalChart = ChartMap.getOptimalChart(chart, sample);
        ChartMap.mapSample(chart, optimalChart, sample, tempSample);
        for (NeighborhoodData.NEIGHBOR neighbor : NeighborhoodData.NEIGHBOR.values()) {
            tempSample2.set(tempSample.getI() + neighbor.getDX(), tempSample.getJ() + neighbor.getDY());
            // Mapping back makes data.get read the neighbor with the given chart's indexing.
            ChartMap.mapSample(optimalChart, chart, tempSample2, tempSample3);

            data.get(tempSample3, tempData);
            // The same tempData object is refilled and passed for every neighbor.
            neighborhood.set(neighbor, tempData);
        }
    }

    /**
     * Computes a {@link NeighborhoodData} object containing mapped displacements based on
     * the neighborhood of a given sample in a given chart.
     *    
     * @param data
     * @param sample
     * @param chart
     * @param neighborhood
     */
    public static void computeDisplacement(FlatMapSampledData data, FlatMapSample sample, ChartMap.CHART chart, NeighborhoodData neighborhood) {
        FlatMapSample tempSample = new FlatMapSample(sample.getSampling());
        FlatMapSample tempSample2 = new FlatMapSample(sample.getSampling());
        FlatMapSample tempSample3 = new FlatMapSample(sample.getSampling());
        FlatMapPoint tempPoint = new FlatMapPoint(sample.getSampling().getFlatMap());
        FlatMapPoint tempPoint2 = new FlatMapPoint(sample.getSampling().getFlatMap());
        FlatMapPoint tempPoint3 = new FlatMapPoint(sample.getSampling().getFlatMap());
        IDataPoint tempData = DataPointFactory.create(DataPrecision.DOUBLE, data.getDimension());
        IDataPoint tempData2 = DataPointFactory.create(DataPrecision.DOUBLE, 2);

        ChartMap.CHART optimalChart = ChartMap.getOptimalChart(chart, sample);
        ChartMap.mapSample(chart, optimalChart, sample, tempSample);
        for (NeighborhoodData.NEIGHBOR neighbor : NeighborhoodData.NEIGHBOR.values()) {
            tempSample2.set(tempSample.getI() + neighbor.getDX(), tempSample.getJ() + neighbor.getDY());
            ChartMap.mapSample(optimalChart, chart, tempSample2, tempSample3);
            // The first two components of the data are read as an x, y location in the given
            // chart.
            data.get(tempSample3, tempData2);
            tempPoint2.set(tempData2.getDouble(0), tempData2.getDouble(1));
            // The location goes into the optimal chart so it matches tempPoint, which is computed
            // from the optimal-chart neighbor sample.
            ChartMap.mapPoint(chart, optimalChart, tempPoint2, tempPoint3);
       
            sample.getSampling().getValue(tempSample2, tempPoint);

            // The displacement is the mapped location minus the neighbor's own location, both in
            // the optimal chart. For example, (3.5, 2.0) minus (3.0, 2.0) stores (0.5, 0.0). Only
            // components 0 and 1 of tempData are written.
            tempData.set(0, tempPoint3.getX() - tempPoint.getX());
            tempData.set(1, tempPoint3.getY() - tempPoint.getY());
            
            neighborhood.set(neighbor, tempData);
        }
    }
    
    /**
     * The private constructor keeps this static-only class from being instantiated.
     */
    private ComputeNeighborhoodData() {}
}

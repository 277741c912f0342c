package edu.ucla.loni.ccb.flatmap.ops;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.flatmap.model.FlatMapPoint;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSample;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSampledData;
import edu.ucla.loni.ccb.flatmap.ops.ChartMap.CHART;
import edu.ucla.loni.ccb.pde.models.NeighborhoodData;
import edu.ucla.loni.ccb.pde.models.NeighborhoodData.NEIGHBOR;

/**
 * Operations for flat map sampled data.
 */
public final class FlatMapSampledDataOperations {

  /**
   * Factor applied per retry when a displaced point leaves the flat map, so each retry keeps 99%
   * of the previous displacement.
   */
  private static final double SCALE = 0.99;
  /**
   * All stored data and samples are expressed in this chart; other charts are used only locally
   * for neighborhood arithmetic.
   */
  private static final CHART BASE_CHART = CHART.A;

  /**
   * Compute a neighborhood around a sample.
   * 
   * @param data
   *          The data
   * @param sample
   *          The sample
   * @param neighborhoodData
   *          The neighborhood data
   */
  public static void computeNeighborhood(FlatMapSampledData data, final FlatMapSample sample,
      NeighborhoodData neighborhoodData) {
    FlatMapSample baseSample = new FlatMapSample(sample.getSampling());
    FlatMapSample neighborSample = new FlatMapSample(sample.getSampling());
    FlatMapSample neighborSampleMapped = new FlatMapSample(sample.getSampling());
    IDataPoint value = DataPointFactory.create(DataPrecision.DOUBLE, data.getDimension());

    // Neighbors are stepped in a chart chosen for this sample, and each neighbor is then mapped
    // back to the base chart for lookup.
    CHART chart = ChartMap.getOptimalChart(BASE_CHART, sample);
    ChartMap.mapSample(BASE_CHART, chart, sample, baseSample);

    for (NEIGHBOR neighbor : NEIGHBOR.values()) {
      neighborSample.set(baseSample.getI() + neighbor.getDX(), baseSample.getJ()
          + neighbor.getDY());
      // Grid offsets are added in the local chart, so the neighbor must be converted back before
      // reading data stored in base-chart coordinates.
      ChartMap.mapSample(chart, BASE_CHART, neighborSample, neighborSampleMapped);
      data.get(neighborSampleMapped, value);
      // The same value buffer is passed for every neighbor, so neighborhoodData.set must store its
      // own copy for the results to stay distinct.
      neighborhoodData.set(neighbor, value);
    }
  }

  /**
   * Compute a displacement neighborhood around a sample.
   * 
   * @param data
   *          The data
   * @param sample
   *          The sample of the point of interest
   * @param neighborhoodData
   *          The neighborhood data
   */
  public static void computeDisplacementNeighborhood(FlatMapSampledData data,
      final FlatMapSample sample, NeighborhoodData neighborhoodData) {
    FlatMapSample baseSample = new FlatMapSample(sample.getSampling());
    FlatMapSample neighborSample = new FlatMapSample(sample.getSampling());
    FlatMapSample neighborSampleMapped = new FlatMapSample(sample.getSampling());
    FlatMapPoint p1 = new FlatMapPoint(sample.getSampling().getFlatMap());
    FlatMapPoint p2 = new FlatMapPoint(sample.getSampling().getFlatMap());
    FlatMapPoint p3 = new FlatMapPoint(sample.getSampling().getFlatMap());
    IDataPoint value = DataPointFactory.create(DataPrecision.DOUBLE, data.getDimension());
    // Stored values here are two-component positions, read into a separate buffer from the
    // displacement written out.
    IDataPoint p = DataPointFactory.create(DataPrecision.DOUBLE, 2);

    CHART chart = ChartMap.getOptimalChart(BASE_CHART, sample);
    ChartMap.mapSample(BASE_CHART, chart, sample, baseSample);

    for (NEIGHBOR neighbor : NEIGHBOR.values()) {
      neighborSample.set(baseSample.getI() + neighbor.getDX(), baseSample.getJ()
          + neighbor.getDY());
      ChartMap.mapSample(chart, BASE_CHART, neighborSample, neighborSampleMapped);
      data.get(neighborSampleMapped, p);
      p1.set(p.getDouble(0), p.getDouble(1));
      // The stored position is in base-chart coordinates and is moved into the local chart so it
      // can be differenced with the neighbor's local grid position.
      ChartMap.mapPoint(BASE_CHART, chart, p1, p2);
      // Uses the unmapped local-chart neighbor sample, so both terms of the difference are in the
      // same chart.
      sample.getSampling().getValue(neighborSample, p3);
      // Only components 0 and 1 are written, so data.getDimension() must be at least 2.
      value.set(0, p2.getX() - p3.getX());
      value.set(1, p2.getY() - p3.getY());
      neighborhoodData.set(neighbor, value);
    }
  }

  /**
   * Get the displacement between a sample and a point.
   * 
   * @param sample
   *          The sample
   * @param p
   *          The point
   * @param displacement
   *          The displacement
   */
  public static void getDisplacement(final FlatMapSample sample, final IDataPoint p,
      IDataPoint displacement) {
    FlatMapPoint tempPoint1 = new FlatMapPoint(sample.getSampling().getFlatMap());
    FlatMapPoint tempPoint2 = new FlatMapPoint(sample.getSampling().getFlatMap());
    FlatMapPoint tempPoint3 = new FlatMapPoint(sample.getSampling().getFlatMap());
    FlatMapPoint tempPoint4 = new FlatMapPoint(sample.getSampling().getFlatMap());
    sample.getSampling().getValue(sample, tempPoint4);
    tempPoint1.set(p.getDouble(0), p.getDouble(1));
    // The chart is chosen from the sample's own position, and both the point and the sample are
    // mapped into that chart before subtracting.
    CHART chart = ChartMap.getOptimalChart(BASE_CHART, tempPoint4);
    ChartMap.mapPoint(BASE_CHART, chart, tempPoint1, tempPoint2);
    ChartMap.mapPoint(BASE_CHART, chart, tempPoint4, tempPoint3);
    // Displacement is the point minus the sample position, both in the local chart;
    // applyDisplacement reverses this.
    displacement.set(0, tempPoint2.getX() - tempPoint3.getX());
    displacement.set(1, tempPoint2.getY() - tempPoint3.getY());
  }

  /**
   * Apply a displacement to a sample.
   * 
   * @param sample
   *          The sample
   * @param displacement
   *          The displacement
   * @param p
   *          The projected point
   */
  public static void applyDisplacement(final FlatMapSample sample,
      final IDataPoint displacement, IDataPoint p) {
    FlatMapSample baseSample = new FlatMapSample(sample.getSampling());
    FlatMapPoint tempPoint1 = new FlatMapPoint(sample.getSampling().getFlatMap());
    FlatMapPoint tempPoint2 = new FlatMapPoint(sample.getSampling().getFlatMap());
    FlatMapPoint tempPoint3 = new FlatMapPoint(sample.getSampling().getFlatMap());
    CHART chart = ChartMap.getOptimalChart(BASE_CHART, sample);
    ChartMap.mapSample(BASE_CHART, chart, sample, baseSample);
    // The displacement is added in the local chart, matching the chart in which getDisplacement
    // measured it, then mapped back to base coordinates.
    sample.getSampling().getValue(baseSample, tempPoint1);
    applyDisplacement(tempPoint1, displacement.getDouble(0), displacement.getDouble(1), tempPoint2);
    ChartMap.mapPoint(chart, BASE_CHART, tempPoint2, tempPoint3);
    p.set(0, tempPoint3.getX());
    p.set(1, tempPoint3.getY());
  }

  /**
   * Apply a displacement to a point. If the displaced point falls outside the
   * flat map, the displacement is scaled down until it fits.
   * 
   * @param point
   *          The flat map point
   * @param dx
   *          The displacement in the X direction
   * @param dy
   *          The displacement in the Y direction
   * @param newPoint
   *          The new point after applying displacement
   */
  private static void applyDisplacement(FlatMapPoint point, double dx, double dy,
      FlatMapPoint newPoint) {
    // Recurses with a displacement scaled by SCALE until the target lies in the flat map; e.g. dx
    // 10 retries with 9.9, then 9.801.
    double x = point.getX() + dx;
    double y = point.getY() + dy;
    if (newPoint.getFlatMap().isPointInFlatmap(x, y)) {
      try {
        newPoint.set(x, y);
      } catch (Exception e) {
        // The retry calls the same check and set again without changing the coordinates.
        newPoint.getFlatMap().isPointInFlatmap(x, y);
        newPoint.set(x, y);
      }
    } else {
      // A point already outside the map with zero displacement never passes the check and recurses
      // without end.
      applyDisplacement(point, SCALE * dx, SCALE * dy, newPoint);
    }
  }

  /**
   * Private constructor.
   */
  private FlatMapSampledDataOperations() {
  }

}

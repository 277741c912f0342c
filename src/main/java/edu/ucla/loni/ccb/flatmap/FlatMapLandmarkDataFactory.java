package edu.ucla.loni.ccb.flatmap;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.flatmap.model.FlatMapPoint;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSample;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSampling;

import java.util.HashMap;
import java.util.Map;

/**
 * Factory for creating landmarks for a flat map.
 */
public class FlatMapLandmarkDataFactory {

  /**
   * Create landmarks for a flat map.
   * 
   * @param sampling
   *          The sampling of the flat map
   * @param refPositions
   *          The reference positions in Cartesian coordinates, and each row is
   *          an (x,y) point
   * @param targetPositions
   *          The target positions in Cartesian coordinates, and each row is an
   *          (x,y) point
   * @return The map of a landmarks to a value
   */
  public static Map<FlatMapSample, IDataPoint> createMap(FlatMapSampling sampling,
      double[][] refPositions, double[][] targetPositions) {
    // Sized for one entry per landmark row, but the map can end with fewer entries when several
    // reference points fall on the same sample.
    Map<FlatMapSample, IDataPoint> map = new HashMap<FlatMapSample, IDataPoint>(refPositions.length);
    FlatMapPoint p = new FlatMapPoint(sampling.getFlatMap());
    for (int i = 0; i < refPositions.length; i++) {
      p.set(refPositions[i][0], refPositions[i][1]);
      FlatMapSample sample = new FlatMapSample(sampling);
      // One point object is reused across iterations; only the sample is new each time, since it
      // becomes a map key and must not be mutated afterwards.
      sampling.getSample(p, sample);
      // When two reference points share a sample, the first row wins and later target positions
      // for that sample are dropped.
      if (!map.containsKey(sample)) {
        // Row i of targetPositions must pair with row i of refPositions; a shorter target array
        // throws ArrayIndexOutOfBoundsException.
        map.put(sample, DataPointFactory.create(targetPositions[i][0], targetPositions[i][1]));
      }
    }
    return map;
  }

}

package edu.ucla.loni.ccb.flatmap.ops;

import edu.ucla.loni.ccb.flatmap.model.FlatMapPoint;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSample;
import edu.ucla.loni.ccb.flatmap.model.SampleIndexMap;

import java.util.List;

/**
 * Container class for operations dealing with {@link SampleIndexMap}s.
 */
public final class SampleIndexMapOperations {

    /**
     * Returns the {@link FlatMapSample} objects for the given indices of sample
     * in the given map.  The samples are copied into the given list.
     * @param map the given {@link SampleIndexMap}
     * @param indices the list of indices whose samples will be returned
     * @param out a list in which to store the output samples.  The list must be non-null
     * and empty.
     */
    public static void getFlatMapSamples(SampleIndexMap map, int[] indices, List<FlatMapSample> out) {
        // A non-empty list is rejected so output index i always matches indices[i].
        if (out == null || out.size() != 0) {
            throw new IllegalArgumentException("The output argument must be a non-null empty list");
        }

        for (int i = 0; i < indices.length; i++) {
            // A new sample per entry is needed because each is kept in the list.
            FlatMapSample sample = new FlatMapSample(map.getSampling());
            map.getSample(indices[i], sample);
            out.add(sample);
        }
    }

    /**
     * Returns the {@link FlatMapPoint} objects for the given indices of sample
     * in the given map.  The points are copied into the given list.
     *
     * @param map the given {@link SampleIndexMap}
     * @param indices the list of indices whose point values will be returned
     * @param out a list in which to store the output samples.  The list must be non-null
     * and empty.
     */
    public static void getFlatMapPoints(SampleIndexMap map, int[] indices, List<FlatMapPoint> out) {
        if (out == null || out.size() != 0) {
            throw new IllegalArgumentException("The output argument must be a non-null empty list");
        }

        // The sample is reused since only the new point is kept in the list.
        FlatMapSample sample = new FlatMapSample(map.getSampling());
        for (int i = 0; i < indices.length; i++) {
            map.getSample(indices[i], sample);
            FlatMapPoint point = new FlatMapPoint(map.getSampling().getFlatMap());
            map.getSampling().getValue(sample, point);
            out.add(point);
        }
    }

    private SampleIndexMapOperations() {
    }
}

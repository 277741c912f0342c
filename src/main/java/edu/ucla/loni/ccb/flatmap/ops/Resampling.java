package edu.ucla.loni.ccb.flatmap.ops;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.flatmap.model.FlatMap;
import edu.ucla.loni.ccb.flatmap.model.FlatMapPoint;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSample;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSampledData;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSampling;

/**
 * Container class for operations dealing with resampling {@link FlatMapSampledData}
 * on a {@link FlatMapSampling}.
 */
public final class Resampling {

    private static final int MAPPING_DIM = 2;

    /**
     * Utility operation for resampling a flatmap data based on a given mapping on
     * the flatmap.  The mapping tells where in the input data sampling each
     * output sample will sample from (using interpolation).
     * 
     * @param mapping a {@link FlatMapSampledData} object with a dimension of 2
     * (for the x and y coordinates of each mapping sample).
     * @param in the input data
     * @param out the output data
     */
    public static void resample(FlatMapSampledData mapping, FlatMapSampledData in, FlatMapSampledData out) {
        // One sampling for all three lets a single sample index address mapping, input and output.
        if (!mapping.getSampling().equals(in.getSampling()) || !mapping.getSampling().equals(out.getSampling())) {
            throw new IllegalArgumentException("All input objects must have the same sampling.");
        }
        if (mapping.getDimension() != MAPPING_DIM) {
            throw new IllegalArgumentException("The mapping data must have dimension " + MAPPING_DIM);
        }
        if (in.getDimension() != out.getDimension()) {
            throw new IllegalArgumentException("The input and output data objects must have equal dimensions.");
        }

        FlatMapSampling sampling = mapping.getSampling();
        FlatMap flatmap = sampling.getFlatMap();
        int dataDimension = in.getDimension();
        IDataPoint mappingValue = DataPointFactory.create(DataPrecision.DOUBLE, MAPPING_DIM);
        IDataPoint dataValue = DataPointFactory.create(DataPrecision.DOUBLE, dataDimension);
        FlatMapPoint sampleValue = new FlatMapPoint(flatmap);
        FlatMapSample sample = new FlatMapSample(sampling);

        for (int x = 0; x < sampling.getNumSamplesX(); x++) {
            for (int y = 0; y < sampling.getNumSamplesY(); y++) {

                // Invalid samples are skipped, so out keeps its earlier values there.
                if (!sampling.isValidSample(x, y)) {
                    continue;
                }

                sample.set(x, y);

                //find the sampleValue:
                mapping.get(sample, mappingValue);
                // The mapping's first two components are taken as x and y, in the reference chart
                // that Interpolation.compute expects.
                sampleValue.set(mappingValue.getDouble(0), mappingValue.getDouble(1));
                
                //interpolate the output data from the computed sample location (use the mapping value):
                Interpolation.compute(in, sampleValue, dataValue);
                //set the value of the output data point (same position as the mapping sample)
                out.set(sample, dataValue);
            }
        }
    }

    private Resampling() {
    }
}

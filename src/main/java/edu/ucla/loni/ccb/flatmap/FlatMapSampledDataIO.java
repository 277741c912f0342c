package edu.ucla.loni.ccb.flatmap;

import edu.ucla.loni.ccb.discretedata.io.DiscreteDataIO;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSampledData;
import edu.ucla.loni.ccb.flatmap.ops.DiscreteDataFlatMapOperations;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FlatMapSampledDataIO
{
    /**
     * Reads flat map sampled data from a stream of discrete data.
     */
    public static FlatMapSampledData read(final InputStream is) throws IOException {
        // The stream is read fully as discrete data first and only then converted, so a malformed
        // stream fails before any flat map data exists.
        return DiscreteDataFlatMapOperations.toFlatMapData(DiscreteDataIO.read(is));
    }
    
    /**
     * Writes discrete data from a collection to an output stream.
     */
    public static void write(final FlatMapSampledData data, final OutputStream os) throws IOException {
        // The data is converted completely before anything is written, so a failed conversion
        // writes nothing to the stream.
        DiscreteDataIO.write(os, DiscreteDataFlatMapOperations.toDiscreteData(data));
    }
}

package edu.ucla.loni.ccb.flatmap.ops;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.DiscreteDataFactory;
import edu.ucla.loni.ccb.discretedata.SampleDescriptorFactory;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.discretedata.models.ISampleDescriptor;
import edu.ucla.loni.ccb.flatmap.model.FlatMap;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSample;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSampledData;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSampling;

/**
 * Container class for operations dealing with flatmaps of two-dimensional
 * discrete data.
 */
public final class DiscreteDataFlatMapOperations {

    private static final int X_INDEX = 0;
    private static final int DIM = 2;
    private static final int Y_INDEX = 1;

    /**
     * Converts the given two-dimensional discrete data into an equivalent
     * {@link FlatMapSampledData} object.  Only valid flatmap samples are copied.
     * @param data the given discrete data object
     * @return a {@link FlatMapSampledData} object, containing sequential FlatMap
     * samples with the same values as the given {@link IDiscreteData}
     * @throws IllegalArgumentException if the given {@link ISampleDescriptor}'s
     * dimensionality is not two.
     */
    public static FlatMapSampledData toFlatMapData(IDiscreteData data) {
        ISampleDescriptor sampleDesc;
        sampleDesc = data.getSampling();
        int dataDimension = data.getDataDimension();

        // Only two-dimensional sample grids can become a flatmap; any other dimension is rejected
        // before anything is allocated.
        if (sampleDesc.getDimension() != DIM) {
            throw new IllegalArgumentException("The given discrete data object "
                    + "must have sample dimension two.");
        }

        // Flatmap size is the span between first and last sample, e.g. 5 samples at spacing 2 give
        // size 8, so the grid's endpoints land on the flatmap edges.
        FlatMap sourceFlatMap = new FlatMap(sampleDesc.getCenter(X_INDEX),
                sampleDesc.getCenter(Y_INDEX), (sampleDesc.getNum(X_INDEX) - 1) * sampleDesc.getSpacing(X_INDEX),
                (sampleDesc.getNum(Y_INDEX) - 1) * sampleDesc.getSpacing(Y_INDEX));
        FlatMapSampling sampling = new FlatMapSampling(sourceFlatMap, sampleDesc.getNum(X_INDEX), sampleDesc.getNum(Y_INDEX));
        FlatMapSampledData flatMapData = new FlatMapSampledData(sampling,
                dataDimension);

        //for copying data values to and from the IDiscreteData object:
        ISample sampleIn = sampleDesc.getSamplePrototype();
        IDataPoint dataIn = data.getDataPrototype();
        FlatMapSample sampleOut = new FlatMapSample(sampling);
        IDataPoint dataOut = DataPointFactory.create(DataPrecision.DOUBLE, dataDimension);

        //copy the values from the IDiscreteData
        for (int x = 0; x < sampling.getNumSamplesX(); x++) {
            for (int y = 0; y < sampling.getNumSamplesY(); y++) {
                // Samples the flatmap sampling marks invalid are skipped and keep whatever
                // FlatMapSampledData starts with.
                if (!sampling.isValidSample(x, y)) {
                    continue;
                }

                sampleIn.set(X_INDEX, x);
                sampleIn.set(Y_INDEX, y);
                data.get(sampleIn, dataIn);

                sampleOut.set(x, y);
                // Values are copied component by component as doubles, whatever precision the
                // source data uses.
                for (int d = 0; d < dataDimension; d++) {
                    dataOut.set(d, dataIn.getDouble(d));
                }
                flatMapData.set(sampleOut, dataOut);
            }
        }

        return flatMapData;
    }

    /**
     * Converts the given two-dimensional {@link FlatMapSampledData} into an equivalent
     * {@link IDiscreteData} object.  Boundary samples past the middle of their
     * edge take the value of the opposite boundary sample.
     * @param data
     * @return a {@link IDiscreteData} object, containing sequential FlatMap
     * samples with the same values as the given {@link FlatMapSampledData}
     */
    public static IDiscreteData toDiscreteData(FlatMapSampledData data) {
        FlatMapSampling sampling = data.getSampling();
        FlatMap flatMap = sampling.getFlatMap();
        double originX = flatMap.getOriginX();
        double originY = flatMap.getOriginY();
        // Spacing is size over (count - 1), matching how toFlatMapData builds the size; a sampling
        // with one sample on an axis would divide by zero.
        double spacingX = flatMap.getSizeX() / (sampling.getNumSamplesX() - 1);
        double spacingY = flatMap.getSizeY() / (sampling.getNumSamplesY() - 1);
        int numSamplesX = sampling.getNumSamplesX();
        int numSamplesY = sampling.getNumSamplesY();

        // The flatmap origin is used as the descriptor center.
        double[] centerValues = new double[]{originX, originY};
        double[] spacingValues = new double[]{spacingX, spacingY};
        int[] numValues = new int[]{numSamplesX, numSamplesY};

        int dimension = data.getDimension();
        ISampleDescriptor descriptor = SampleDescriptorFactory.create(centerValues, spacingValues, numValues);
        IDiscreteData data2 = DiscreteDataFactory.create(descriptor, DataPointFactory.create(DataPrecision.DOUBLE, dimension));

        //for copying data values to and from the IDiscreteData object:
        ISample sampleIn = descriptor.getSamplePrototype();
        IDataPoint dataIn = data2.getDataPrototype();
        FlatMapSample sampleOut = new FlatMapSample(sampling);
        IDataPoint dataOut = DataPointFactory.create(DataPrecision.DOUBLE, dimension);

        //copy the values from the FlatMapSampledData
        int x_pt;
        int y_pt;
        for (int x = 0; x < sampling.getNumSamplesX(); x++) {
            for (int y = 0; y < sampling.getNumSamplesY(); y++) {

                x_pt = x;
                y_pt = y;

                // Left and right edge samples past the middle read from the mirrored row, e.g.
                // with 9 rows y = 6 reads y = 2, so paired boundary samples hold one value.
                if ((x == 0 || x == numSamplesX - 1) && (y > numSamplesY / 2.0)) {
                    y_pt = numSamplesY - 1 - y;
                }

                // Likewise top and bottom edge samples past the middle read from the mirrored
                // column; at a corner both mirrors apply.
                if ((y == 0 || y == numSamplesY - 1) && (x > numSamplesX / 2.0)) {
                    x_pt = numSamplesX - 1 - x;
                }

                sampleOut.set(x_pt, y_pt);
                data.get(sampleOut, dataOut);
                

                // The destination index is always the unmirrored x and y, so every output sample
                // is written.
                sampleIn.set(X_INDEX, x);
                sampleIn.set(Y_INDEX, y);

                for (int d = 0; d < dimension; d++) {
                    dataIn.set(d, dataOut.getDouble(d));
                }
                data2.set(sampleIn, dataIn);
            }
        }

        return data2;
    }

    private DiscreteDataFlatMapOperations() {
    }
}

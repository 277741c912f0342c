package edu.ucla.loni.ccb.discretedata;

import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.discretedata.models.impl.SampleImpl;

/**
 * A factory object for creating the location of samples.
 *
 * @see ISample
 */
public class SampleFactory
{

    /** Dimension sizes of 2D and 3D samples. */
    private static final int DIM_2 = 2, DIM_3 = 3;
    /** Indexes for coordinate values. */
    private static final int X_INDEX = 0, Y_INDEX = 1, Z_INDEX = 2;

    /**
     * Create a sample location with the given dimension.
     *
     * @param dimension the number of dimensions for the samples
     * @return a new sample location
     */
    public static ISample create(int dimension)
    {
        // Coordinate values are left as SampleImpl initialises them; the two- and three-argument
        // forms set them.
        return new SampleImpl(dimension);
    }

    /**
     * Create a simple 2D sample.
     *
     * @param sampleX x input value
     * @param sampleY y input value
     * @return a new sample
     */
    public static ISample create(int sampleX, int sampleY)
    {
        // Indices are integers: a sample names a grid position, not a physical coordinate.
        ISample rv = create(DIM_2);
        rv.set(X_INDEX, sampleX);
        rv.set(Y_INDEX, sampleY);
        return rv;
    }

    /**
     * Create a simple 3D sample.
     *
     * @param sampleX x input value
     * @param sampleY y input value
     * @param sampleZ z input value
     * @return a new sample
     */
    public static ISample create(int sampleX, int sampleY, int sampleZ)
    {
        ISample rv = create(DIM_3);
        rv.set(X_INDEX, sampleX);
        rv.set(Y_INDEX, sampleY);
        rv.set(Z_INDEX, sampleZ);
        return rv;
    }
}

package edu.ucla.loni.ccb.discretedata.models.impl;

import edu.ucla.loni.ccb.discretedata.models.ISampleCoordinates;

/**
 * A double data point used as real-valued coordinates of a sample in space.
 */
public class DoubleSampleCoordinates extends DoubleDataPoint implements ISampleCoordinates
{
    public DoubleSampleCoordinates(int dim)
    {
        super(dim);
    }

    public DoubleSampleCoordinates(double[] data)
    {
        super(data);
    }

    /**
     * Returns a prototype instance.
     * 
     * @return A prototype instance of the data point.
     */
    public ISampleCoordinates getPrototype()
    {
        // Returns a new, zero-filled instance of the same dimension, not a copy of these values.
        return new DoubleSampleCoordinates(getDimension());
    }// end getPrototype

}// end class DoubleSampleCoordinates

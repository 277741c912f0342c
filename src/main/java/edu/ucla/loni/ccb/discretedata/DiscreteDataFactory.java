package edu.ucla.loni.ccb.discretedata;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.discretedata.models.ISampleCoordinates;
import edu.ucla.loni.ccb.discretedata.models.ISampleDescriptor;
import edu.ucla.loni.ccb.discretedata.models.impl.DoubleDataPoint;
import edu.ucla.loni.ccb.discretedata.models.impl.DoubleDiscreteDataND;
import edu.ucla.loni.ccb.shape.math.functions.DataInterpolator;
import edu.ucla.loni.ccb.shape.math.functions.DataInterpolatorBilinear;
import edu.ucla.loni.ccb.shape.math.functions.DataInterpolatorNN;
import edu.ucla.loni.ccb.shape.math.functions.IFunction;

/**
 * A factory class for the creation of grids.
 *
 * @see IDiscreteData
 */
public final class DiscreteDataFactory
{

    /**
     * Sample a function at the points indicated by the given grid.
     *
     * @param function the function to sample
     * @param desc specifies where sampling should take place
     * @return the resulting discrete values
     */
    public static IDiscreteData sample(
        IFunction function,
        ISampleDescriptor desc)
    {
        // Each sample position feeds the function directly, so the grid's dimension must equal the
        // function's input size.
        if (function.getInputDimension() != desc.getDimension())
        {
            throw new IllegalArgumentException(
                "The function's input dimension does not match the grid.");
        }
        // One coordinate holder, input buffer and value point are made once and reused for every
        // sample. This relies on rv.set keeping the values, not the passed object.
        ISampleCoordinates coords = desc.getCoordPrototype();
        float[] point = new float[function.getInputDimension()];
        // The value point has the function's output dimension, so the dataset built from its
        // prototype holds that many values per sample.
        IDataPoint val = new DoubleDataPoint(function.getOutputDimension());
        float[] valArr = new float[function.getOutputDimension()];
        IDiscreteData rv = create(desc, val.getPrototype());
        for (ISample s : desc)
        {
            desc.getCoordinates(s, coords);
            // Coordinates pass through a float array here, so the function sees them in float
            // precision.
            coords.get(point);
            function.evaluate(point, valArr);
            val.set(valArr);
            rv.set(s, val);
        }
        return rv;
    }

    /**
     * Create a sampled dataset.
     *
     * @param desc describes the layout of the sampling routine
     * @param prototype contains information about the values to be stored
     */
    public static IDiscreteData create(
        ISampleDescriptor desc,
        IDataPoint prototype)
    {
        // Only the prototype's dimension is used; the data is always stored as doubles, whatever
        // the prototype's precision.
        return new DoubleDiscreteDataND(desc, prototype.getDimension());
    }

    /**
     * Create an interpolator for the given dataset.
     *
     * @param src the dataset to interpolate
     * @param type the name of the interpolation method
     * @return a new interpolator
     */
    public static DataInterpolator interpolate(
        IDiscreteData src,
        String type)
    {
        // Names are matched exactly and are case sensitive. They must stay in step with
        // getInterpolationMethods.
        if (type.equals("NearestNeighbor"))
        {
            return new DataInterpolatorNN(src);
        } else if (type.equals("Bilinear"))
        {
            return new DataInterpolatorBilinear(src);
        } else
        {
            throw new RuntimeException("Interpolation method '" + type
                + "' is not recognized.");
        }
    }

    /**
     * Get the interpolation methods that we support.
     *
     * @return the names of the supported methods
     */
    public static String[] getInterpolationMethods()
    {
        // A fresh array on each call, so callers cannot change the list shared by others.
        return new String[]{"NearestNeighbor", "Bilinear"};
    }

    /**
     * Create a dataset that is set to one at samples lying on grid lines
     * placed every <code>spacing</code> units from the center.
     *
     * @param desc describes the layout of the samples
     * @param spacing the distance between grid lines
     * @return the resulting discrete values
     */
    public static IDiscreteData createGridLineDrawings(
        ISampleDescriptor desc,
        double spacing)
    {
        // Samples that are never set keep the dataset's initial value; only line samples are
        // written with one.
        IDiscreteData rv = create(desc, new DoubleDataPoint(1));
        DoubleDataPoint val = new DoubleDataPoint(new double[]{1});
        ISampleCoordinates coords = desc.getCoordPrototype();
        for (ISample s : desc)
        {
            desc.getCoordinates(s, coords);
            // A sample is on a line if it is near one along any axis, so lines of every axis are
            // drawn.
            for (int i = 0; i < coords.getDimension(); i++)
            {
                // The offset from the center modulo spacing is below one sample step just after
                // each line. For example, with center 0, step 1 and spacing 10, offsets 0 and 10.5
                // are marked and 5 is not.
                if ((((coords.getDouble(i) - desc.getCenter(i)) % spacing) + spacing) % spacing < desc
                                                                            .getSpacing(i))
                {
                    rv.set(s, val);
                }
            }
        }
        return rv;
    }

    /**
     * Private constructor to prevent instantiation.
     */
    private DiscreteDataFactory()
    {
    }

}

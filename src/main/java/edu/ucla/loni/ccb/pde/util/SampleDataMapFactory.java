package edu.ucla.loni.ccb.pde.util;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.discretedata.models.ISampleCoordinates;
import edu.ucla.loni.ccb.discretedata.models.ISampleDescriptor;
import edu.ucla.loni.ccb.discretedata.models.impl.DoubleDataPoint;
import edu.ucla.loni.ccb.discretedata.models.impl.FloatDataPoint;
import edu.ucla.loni.ccb.discretedata.util.DataPointOperations;

import java.util.HashMap;
import java.util.Map;

/**
 * This class has static methods for facilitating a conversion from a set of
 * sample coordinates and values to a sample data map.
 */
public final class SampleDataMapFactory {

    /**
     * Create a sample data map interpreting the given coordinates and data
     * values with respecto to the given discrete domain.
     * 
     * @param domainDescriptor
     *            Geometry of the discrete domain.
     * @param coordinates
     *            Coordinates of the data values with respect to the domain. The
     *            first array dimension indexes the sample. The second array
     *            dimension indexes the coordinate component.
     * @param values
     *            Data values to assign to the samples. The first array
     *            dimension indexes the sample. The second array dimension
     *            indexes the value component. The length of the first array
     *            dimension of the coordinate array must match the length of the
     *            corresponding dimeonsion of this array.
     * 
     * @return Data map containing the given data.
     * 
     * @throws IllegalArgumentException
     *             If the array of coordinates does not have the same length as
     *             the array of values.
     * @throws IllegalArgumentException
     *             If either array's second dimension does not have length equal
     *             to the dimension of the domain.
     */
    public static Map<ISample, IDataPoint> create(
            ISampleDescriptor domainDescriptor, double[][] coordinates,
            double[][] values) {
        // Only the first row of each array is checked, so later rows are assumed to have the same
        // lengths as row 0. Empty arrays pass this test and then throw
        // ArrayIndexOutOfBoundsException at values[0] below.
        if (coordinates.length != values.length) {
            throw new IllegalArgumentException(
                    "There must be the same number of values"
                            + " in the array arguments.");
        }

        // Together these two tests require the value length, the coordinate length and the domain
        // dimension to all be equal. For example, a 3-D domain needs rows of length 3 in both
        // arrays.
        if ((values[0].length != domainDescriptor.getDimension())
                || (coordinates[0].length != values[0].length)) {
            throw new IllegalArgumentException(
                    "The array arguments must have elements with dimension "
                            + domainDescriptor.getDimension());
        }

        // One coordinate buffer is reused for every row, because set overwrites it before each
        // lookup.
        ISampleCoordinates coordBuffer = domainDescriptor.getCoordPrototype();
        Map<ISample, IDataPoint> rtn = new HashMap<ISample, IDataPoint>();
        for (int i = 0; i < coordinates.length; i++) {
            // A fresh sample is needed for each row because it becomes a map key. Reusing one
            // object would make every entry share, and later mutate, the same key.
            ISample rtnKey = domainDescriptor.getSamplePrototype();
            // A fresh data point is needed for each row because it is stored as the map value. Its
            // length is the domain dimension checked above.
            IDataPoint rtnValue = new DoubleDataPoint(values[0].length);

            coordBuffer.set(coordinates[i]);
            // Snaps the continuous coordinates to the nearest grid sample and writes the result
            // into rtnKey.
            domainDescriptor.getNearestSample(coordBuffer, rtnKey);

            rtnValue.set(values[i]);

            // If two rows snap to equal samples, the later row replaces the earlier one. The map
            // can therefore hold fewer entries than there are rows.
            rtn.put(rtnKey, rtnValue);
        }

        return rtn;
    }

    /**
     * Like {@link #create(ISampleDescriptor, double[][], double[][])}, but each
     * stored value is the given value minus its coordinates.
     */
    public static Map<ISample, IDataPoint> createDifference(
            ISampleDescriptor domainDescriptor, double[][] coordinates,
            double[][] values) {
        if (coordinates.length != values.length) {
            throw new IllegalArgumentException(
                    "There must be the same number of values"
                            + " in the array arguments.");
        }

        if ((values[0].length != domainDescriptor.getDimension())
                || (coordinates[0].length != values[0].length)) {
            throw new IllegalArgumentException(
                    "The array arguments must have elements with dimension "
                            + domainDescriptor.getDimension());
        }

        ISampleCoordinates coordBuffer = domainDescriptor.getCoordPrototype();
        Map<ISample, IDataPoint> rtn = new HashMap<ISample, IDataPoint>();
        for (int i = 0; i < coordinates.length; i++) {
            ISample rtnKey = domainDescriptor.getSamplePrototype();
            IDataPoint rtnValue = new DoubleDataPoint(values[0].length);

            coordBuffer.set(coordinates[i]);
            domainDescriptor.getNearestSample(coordBuffer, rtnKey);
            rtnValue.set(values[i]);
            // This must run after set, because it subtracts the original, unsnapped coordinates
            // rather than the sample's grid position. For example, value (3.0, 5.0) at coordinates
            // (1.2, 2.0) stores (1.8, 3.0). This works only because both arrays have the same row
            // length.
            DataPointOperations.minusEquals(rtnValue, coordBuffer);

            rtn.put(rtnKey, rtnValue);
        }

        return rtn;
    }

    /**
     * Create a sample data map interpreting the given coordinates and data
     * values with respecto to the given discrete domain.
     * 
     * @param domainDescriptor
     *            Geometry of the discrete domain.
     * @param coordinates
     *            Coordinates of the data values with respect to the domain. The
     *            first array dimension indexes the sample. The second array
     *            dimension indexes the coordinate component.
     * @param values
     *            Data values to assign to the samples. The first array
     *            dimension indexes the sample. The second array dimension
     *            indexes the value component. The length of the first array
     *            dimension of the coordinate array must match the length of the
     *            corresponding dimeonsion of this array.
     * 
     * @return Data map containing the given data.
     * 
     * @throws IllegalArgumentException
     *             If the array of coordinates does not have the same length as
     *             the array of values.
     * @throws IllegalArgumentException
     *             If either array's second dimension does not have length equal
     *             to the dimension of the domain.
     */
    public static Map<ISample, IDataPoint> create(
            ISampleDescriptor domainDescriptor, float[][] coordinates,
            float[][] values) {
        // Same rules as the double version: only row 0 is checked, and empty arrays throw at
        // values[0].
        if (coordinates.length != values.length) {
            throw new IllegalArgumentException(
                    "There must be the same number of values"
                            + " in the array arguments.");
        }

        if ((values[0].length != domainDescriptor.getDimension())
                || (coordinates[0].length != values[0].length)) {
            throw new IllegalArgumentException(
                    "The array arguments must have elements with dimension "
                            + domainDescriptor.getDimension());
        }

        ISampleCoordinates coordBuffer = domainDescriptor.getCoordPrototype();
        Map<ISample, IDataPoint> rtn = new HashMap<ISample, IDataPoint>();
        for (int i = 0; i < coordinates.length; i++) {
            ISample rtnKey = domainDescriptor.getSamplePrototype();
            // Float inputs are stored as FloatDataPoint, while the double overloads store
            // DoubleDataPoint.
            IDataPoint rtnValue = new FloatDataPoint(values[0].length);

            coordBuffer.set(coordinates[i]);
            domainDescriptor.getNearestSample(coordBuffer, rtnKey);

            rtnValue.set(values[i]);

            rtn.put(rtnKey, rtnValue);
        }

        return rtn;
    }

    /**
     * Like {@link #create(ISampleDescriptor, float[][], float[][])}, but each
     * stored value is the given value minus its coordinates.
     */
    public static Map<ISample, IDataPoint> createDifference(
            ISampleDescriptor domainDescriptor, float[][] coordinates,
            float[][] values) {
        if (coordinates.length != values.length) {
            throw new IllegalArgumentException(
                    "There must be the same number of values"
                            + " in the array arguments.");
        }

        if ((values[0].length != domainDescriptor.getDimension())
                || (coordinates[0].length != values[0].length)) {
            throw new IllegalArgumentException(
                    "The array arguments must have elements with dimension "
                            + domainDescriptor.getDimension());
        }

        ISampleCoordinates coordBuffer = domainDescriptor.getCoordPrototype();
        Map<ISample, IDataPoint> rtn = new HashMap<ISample, IDataPoint>();
        for (int i = 0; i < coordinates.length; i++) {
            ISample rtnKey = domainDescriptor.getSamplePrototype();
            IDataPoint rtnValue = new FloatDataPoint(values[0].length);

            coordBuffer.set(coordinates[i]);
            domainDescriptor.getNearestSample(coordBuffer, rtnKey);
            rtnValue.set(values[i]);
            // Subtracts the raw coordinates, as in the double version, so this step must follow
            // set.
            DataPointOperations.minusEquals(rtnValue, coordBuffer);

            rtn.put(rtnKey, rtnValue);
        }

        return rtn;
    }

    /**
     * Private constructor to prevent construction of this class.
     */
    private SampleDataMapFactory() {
    }

}

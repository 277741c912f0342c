package edu.ucla.loni.ccb.discretedata;

import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.impl.DoubleDataPoint;
import edu.ucla.loni.ccb.discretedata.models.impl.FloatDataPoint;

import java.util.LinkedList;
import java.util.List;

/**
 * The factory class that is responsible for the creation of data points.
 *
 * @see IDataPoint
 */
public final class DataPointFactory
{

    /** The two-dimension size of the array. */
    private static final int DIM_2 = 2;
    /** The three-dimension size of the array. */
    private static final int DIM_3 = 3;
    /** Indexes for coordinate values. */
    private static final int X_INDEX = 0, Y_INDEX = 1, Z_INDEX = 2;

    /**
     * Create a simple 2D data point.
     *
     * @return a new data point
     */
    public static IDataPoint create2D()
    {
        // Without given values, points are stored in double precision.
        return new DoubleDataPoint(DIM_2);
    }

    /**
     * Create a simple 3D data point.
     *
     * @return a new data point
     */
    public static IDataPoint create3D()
    {
        return new DoubleDataPoint(DIM_3);
    }

    /**
     * Create a simple 2D data point with the given values.
     *
     * @param valX x input value
     * @param valY y input value
     * @return a new data point
     */
    public static IDataPoint create(double valX, double valY)
    {
        // Coordinates are written in x, y order at index 0 and 1.
        IDataPoint rv = new DoubleDataPoint(DIM_2);
        rv.set(X_INDEX, valX);
        rv.set(Y_INDEX, valY);
        return rv;
    }

    /**
     * Create a simple 3D data point with the given values.
     *
     * @param valX x input value
     * @param valY y input value
     * @param valZ z input value
     * @return a new data point
     */
    public static IDataPoint create(double valX, double valY, double valZ)
    {
        // Coordinates are written in x, y, z order at index 0, 1 and 2.
        IDataPoint rv = new DoubleDataPoint(DIM_3);
        rv.set(X_INDEX, valX);
        rv.set(Y_INDEX, valY);
        rv.set(Z_INDEX, valZ);
        return rv;
    }

    /**
     * Create a data point with the given precision and dimension.
     *
     * @param dim the number of coordinates for this point
     * @param precision the precision used to store the coordinates
     * @return a new data point
     */
    public static IDataPoint create(DataPrecision precision, int dim)
    {
        // Only FLOAT and DOUBLE are handled; any other value, null included, ends in the exception
        // below.
        if (precision == DataPrecision.FLOAT)
        {
            return new FloatDataPoint(dim);
        } else if (precision == DataPrecision.DOUBLE)
        {
            return new DoubleDataPoint(dim);
        } else
        {
            throw new IllegalArgumentException("Unrecognized precision: "
                + precision);
        }
    }

    /**
     * Create a n-sized list of d-dimensional points, where n is the number of
     * columns in the supplied array, and the dimension is the number of rows.
     *
     * @param arr the array of values, indexed by the dimension number first,
     *        the point number within that dimension second
     * @return a new list of points
     */
    public static List<IDataPoint> createFromDimNumArray(float[][] arr)
    {
        // verify inputs
        if (arr == null)
        {
            throw new IllegalArgumentException("The array "
                + "must not be null.");
        }
        // mimick the dimensions of the argument array
        int dim = arr.length;
        // An array with no rows has no dimension, so it is rejected rather than turned into an
        // empty list.
        if (dim == 0)
        {
            throw new IllegalArgumentException(
                "The first coordinate must have a positive length.");
        }
        // The point count comes from the first row only. Every other row must be at least this
        // long, or reading it throws ArrayIndexOutOfBoundsException. Longer rows are cut to this
        // length.
        int size = arr[0].length;

        // assume that arr[i].length > 0, for all of the inner arrays

        // create the points
        List<IDataPoint> rv = new LinkedList<IDataPoint>();
        // Each point takes one column: for arr = {{1,2,3},{4,5,6}} this gives three 2D points
        // (1,4), (2,5), (3,6).
        for (int i = 0; i < size; i++)
        {
            // Points built from float arrays keep float precision.
            IDataPoint pt = create(DataPrecision.FLOAT, dim);
            // get the ith point's ValI component of every individual array
            for (int j = 0; j < dim; j++)
            {
                pt.set(j, arr[j][i]);
            }
            rv.add(pt);
        }
        return rv;
    }

    /**
     * Create a n-sized list of d-dimensional points, where n is the number of
     * columns in the supplied array, and the dimension is the number of rows.
     *
     * @param arr the array of values, indexed by the dimension number first,
     *        the point number within that dimension second
     * @return a new list of points
     */
    public static List<IDataPoint> createFromDimNumArray(double[][] arr)
    {
        // verify inputs
        if (arr == null)
        {
            throw new IllegalArgumentException("The array "
                + "must not be null.");
        }
        // mimick the dimensions of the argument array
        int dim = arr.length;
        // An array with no rows has no dimension, so it is rejected rather than turned into an
        // empty list.
        if (dim == 0)
        {
            throw new IllegalArgumentException(
                "The first coordinate must have " + "a positive length.");
        }
        // The point count comes from the first row only. Every other row must be at least this
        // long, or reading it throws ArrayIndexOutOfBoundsException.
        int size = arr[0].length;

        // assume that arr[i].length > 0, for all of the inner arrays

        // create the points
        List<IDataPoint> rv = new LinkedList<IDataPoint>();
        // Each point takes one column: for arr = {{1,2},{3,4}} this gives the points (1,3) and
        // (2,4).
        for (int i = 0; i < size; i++)
        {
            IDataPoint pt = create(DataPrecision.DOUBLE, dim);
            // get the ith point's ValI component of every individual array
            for (int j = 0; j < dim; j++)
            {
                pt.set(j, arr[j][i]);
            }
            rv.add(pt);
        }
        return rv;
    }

    /**
     * Create a n-sized list of d-dimensional points, where n is the number of
     * rows in the supplied array, and the dimension is the number of columns.
     *
     * @param arr the array of values, indexed by the point number first, the
     *        dimension second
     * @return a new list of points
     */
    public static List<IDataPoint> createFromNumDimArray(float[][] arr)
    {
        // verify inputs
        if (arr == null)
        {
            throw new IllegalArgumentException("The array "
                + "must not be null.");
        }
        // mimick the dimensions of the argument array
        // it's like arr is a list of points, except
        // we won't have to insert a new component into the array.
        List<IDataPoint> rv = new LinkedList<IDataPoint>();
        // Here rows are points, so for arr = {{1,2},{3,4},{5,6}} this gives three 2D points.
        int size = arr.length, dim;
        /*
         * breaking boundary: size == 0 for this the size is zero, the list
         * should be empty
         */
        if (size == 0)
        {
            // Unlike the column-major form, an empty outer array gives an empty list, not an
            // exception.
            return rv;
        } else
        {
            // The dimension comes from the first row. Later rows must have at least this many
            // entries; extra entries are ignored.
            dim = arr[0].length;
            if (dim == 0)
            {
                throw new IllegalArgumentException("The second coordinate "
                    + "must have a positive length.");
            }

            // assume that arr[i].length > 0, for all of the inner arrays

            // create the points
            for (int i = 0; i < size; i++)
            {
                IDataPoint pt = create(DataPrecision.FLOAT, dim);
                for (int j = 0; j < dim; j++)
                {
                    pt.set(j, arr[i][j]);
                }
                rv.add(pt);
            }
        }
        return rv;
    }

    /**
     * Create a n-sized list of d-dimensional points, where n is the number of
     * rows in the supplied array, and the dimension is the number of columns.
     *
     * @param arr the array of values, indexed by the point number first, the
     *        dimension second
     * @return a new list of points
     */
    public static List<IDataPoint> createFromNumDimArray(double[][] arr)
    {
        // verify inputs
        if (arr == null)
        {
            throw new IllegalArgumentException("The array "
                + "must not be null.");
        }
        // mimick the dimensions of the argument array
        // it's like arr is a list of points, except
        // we won't have to insert a new component into the array.
        List<IDataPoint> rv = new LinkedList<IDataPoint>();
        // Rows are points and columns are coordinates.
        int size = arr.length, dim;
        /*
         * breaking boundary: size == 0 for this the size is zero, the list
         * should be empty
         */
        if (size == 0)
        {
            // An empty outer array gives an empty list, not an exception.
            return rv;
        } else
        {
            // The dimension comes from the first row. Later rows must have at least this many
            // entries; extra entries are ignored.
            dim = arr[0].length;
            if (dim == 0)
            {
                throw new IllegalArgumentException("The second coordinate "
                    + "must have a positive length.");
            }

            // assume that arr[i].length > 0, for all of the inner arrays

            // create the points
            for (int i = 0; i < size; i++)
            {
                IDataPoint pt = create(DataPrecision.DOUBLE, dim);
                for (int j = 0; j < dim; j++)
                {
                    pt.set(j, arr[i][j]);
                }
                rv.add(pt);
            }
        }
        return rv;
    }

    /**
     * Private constructor to prevent instantiation.
     */
    private DataPointFactory()
    {
    }

}

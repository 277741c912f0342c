package edu.ucla.loni.ccb.discretedata;

import edu.ucla.loni.ccb.discretedata.models.ISampleDescriptor;
import edu.ucla.loni.ccb.discretedata.models.impl.SampleDescriptorImpl;

/**
 * This class is responsible for the creation of the grid models.
 *
 * @see ISampleDescriptor
 */
public final class SampleDescriptorFactory
{
    /** The number of dimensions of a 2D grid. */
    private static final int TWO_DIM = 2;
    /** The default spacing for the grid. */
    public static final double DEFAULT_SPACING = 1;
    /** The default center for the grid. */
    public static final double DEFAULT_CENTER = 0;

    /**
     * Creates a new 2D grid descriptor with default start and spacing.
     *
     * @param sizeX the number of samples along the x direction
     * @param sizeY the number of samples along the y direction
     * @return a new grid descriptor instance
     */
    public static ISampleDescriptor create2D(
        int sizeX, 
        int sizeY)
    {
        // Sizes are passed unchecked; the descriptor gets start 0 and spacing 1 on both axes.
        return new SampleDescriptorImpl(
            _generateDefaultStart(TWO_DIM),
            _generateDefaultSpacingArray(TWO_DIM),
            new int[] {sizeX, sizeY});
    }

    /**
     * Create a generic grid descriptor.
     *
     * @param start the sample positions of the left-most coordinate
     * @param spacing the distance between samples
     * @param size the size of the grid, in samples, along each axis
     * @return a new grid descriptor instance
     */
    public static ISampleDescriptor create(
        double[] start, 
        double[] spacing,
        int[] size)
    {
        return new SampleDescriptorImpl(start, spacing, size);
    }

    /**
     * Creates a new default grid descriptor.
     *
     * This grid is centered at the origin and has a grid spacing of DEFAULT_SPACING 
     * units between samples.
     *
     * @param size the number of samples along each dimension
     * @return a new grid descriptor instance
     */
    public static ISampleDescriptor createDefault(
        int[] size)
    {
        // A null size is rejected early; an empty array is rejected by the start helper as
        // dimension 0.
        if (size == null)
        {
            throw new IllegalArgumentException("The argument cannot be null.");
        }
        int dimension = size.length;
        return new SampleDescriptorImpl(
            _generateDefaultStart(dimension),
            _generateDefaultSpacingArray(dimension),
            size);
    }

    /**
     * Creates a new grid descriptor with the given parameters.
     *
     * @param size the number of samples along each axis
     * @param spacing the distances between each sample along one axis
     * @param dimension the number of dimensions for the grid
     * @return a new grid descriptor instance
     */
    public static ISampleDescriptor create(
        int size, 
        double spacing, 
        int dimension)
    {
        if (dimension < 1)
        {
            throw new IllegalArgumentException("The dimension must be positive.");
        }
        // NaN passes a plain "<= 0" test, so it is checked on its own, along with infinity.
        if ((Double.isNaN(spacing)) ||
            (Double.isInfinite(spacing)) ||
            (spacing <= 0))
        {
            throw new IllegalArgumentException("The spacing must be positive.");
        }
        double[] spacings = new double[dimension];
        for (int i = 0; i < dimension; i++)
        {
            spacings[i] = spacing;
        }
        int[] sizes = new int[dimension];
        for (int i = 0; i < dimension; i++)
        {
            sizes[i] = size;
        }
        // Every axis gets the same size and spacing and starts at DEFAULT_CENTER. For example, (4,
        // 0.5, 3) gives a 4x4x4 grid with step 0.5.
        return new SampleDescriptorImpl(_generateDefaultStart(dimension), spacings, sizes);
    }

    /**
     * Creates a new default grid descriptor. 
     *
     * This grid is centered at the origin and has a grid spacing of DEFAULT_SPACING
     * units between samples.
     *
     * @param size the size of the grid, in samples
     * @param dimension the number of dimensions for the Grid
     * @return a new grid descriptor instance
     */
    public static ISampleDescriptor createDefault(
        int size,
        int dimension)
    {
        // A negative dimension throws NegativeArraySizeException here, before the helpers' own
        // check is reached.
        int[] sizes = new int[dimension];
        for (int i = 0; i < dimension; i++)
        {
            sizes[i] = size;
        }
        return new SampleDescriptorImpl(
            _generateDefaultStart(dimension), 
            _generateDefaultSpacingArray(dimension), 
            sizes);
    }

    /**
     * Creates a new default 2D grid descriptor. 
     *
     * This grid is centered at the origin and has a grid spacing of DEFAULT_SPACING 
     * units between samples.
     *
     * @param sizeX the number of samples along the first axis
     * @param sizeY the number of samples along the second axis
     * @return a new grid descriptor instance
     */
    public static ISampleDescriptor createDefault2D(
        int sizeX,
        int sizeY)
    {
        int[] sizes = new int[] {sizeX, sizeY};
        return new SampleDescriptorImpl(
            _generateDefaultStart(TWO_DIM), 
            _generateDefaultSpacingArray(TWO_DIM), 
            sizes);
    }

    /**
     * Generates an array representing the default grid spacing.
     *
     * The returned array contains the value DEFAULT_SPACING for 
     * <code>dimension</code> values.
     *
     * @param dimension the size of the array to return
     * @return a new array containing default spacings
     */
    private static double[] _generateDefaultSpacingArray(int dimension)
    {
        // Each default helper checks the dimension itself, so no caller can make a zero-length
        // layout through it.
        if (dimension < 1)
        {
            throw new IllegalArgumentException("The dimension must be positive.");
        }

        double[] rv = new double[dimension];
        for (int i = 0; i < dimension; i++)
        {
            rv[i] = DEFAULT_SPACING;
        }
        return rv;
    }

    /**
     * Generates a new center position array specifying the default centers.
     *
     * @param dimension the size of the array to return
     * @return a new array containing default centers
     */
    private static double[] _generateDefaultStart(int dimension)
    {
        if (dimension < 1)
        {
            throw new IllegalArgumentException("The dimension must be positive.");
        }
        double[] rv = new double[dimension];
        for (int i = 0; i < dimension; i++)
        {
            rv[i] = DEFAULT_CENTER;
        }
        return rv;
    }

    /**
     * Prevents the creation of instances.
     */
    private SampleDescriptorFactory()
    {
    }

}

package edu.ucla.loni.ccb.flatmap.ops;

import edu.ucla.loni.ccb.flatmap.model.RealVector;

import java.util.Iterator;
import java.util.List;

/**
 * The supporting class for {@link RealVector} statistical analysis.
 * This class involves the computation of mean, variance, and related
 * operations. These operations usually involve other vector operations.
 * @see RealVector
 * @see VectorMath
 */
public final class VectorStatistics
{
    /**
     * Calculates the mean of a set of points. All the input points are
     * assumed to have the same weight; no weighted mean will be
     * calculated. The result mean will be computed recurring to
     * the formula "Mean = sum_i(x_i)/N".
     *
     * @param src  the list of {@link RealVector} that are used to compute
     *             the mean
     * @param means a place holder for the result computed mean
     *
     * @throws IllegalArgumentException if the input list or the
     *         place hold is a null or
     *         if the input list contains no points (i.e. size = 0)
     */
    public static void mean(List<RealVector> src, RealVector means)
    {
        // Both checks come before means is reset, so a rejected call leaves means unchanged.
        if(src == null || means == null) {
            throw new IllegalArgumentException("The arguments cannot be null.");
        }

        if(src.size() == 0)
        {
            throw new IllegalArgumentException("There must be at least one point in the input list.");
        }

        // The sum starts from zero, so whatever means held before the call is discarded.
        means.set(0,  0);

        // all the points have equal weight
        Iterator itr = src.iterator();
        while(itr.hasNext())
        {
            RealVector vec = (RealVector) itr.next();
            // Simple Math: "lhs = lhs + rhs"
            // this way every coordinate will be added to it's
            // corresponding place (i.e. x to x and y to y)
            // without the need to get the actual coordinates
            VectorMath.plusEquals(means, vec);
        }

        //this is less than or equal to unity!
        double invCount = 1.0/src.size();
        // multiply the temprorary means by 1/Count
        // to get the actual continiuous mean
        VectorMath.timesEquals(means, invCount);
    }

    /**
     * Calculates the variance of the given list of vectors. The returned
     * variance is calculated through a two-step algorithm as the mean of
     * squares of each vector after subtracting the mean from it. In
     * other words, the variance of a set S with elements
     * x_1,x_2,...x_n with a mean <code>u</code> is computed using the
     * formula "var = sum_i((x_i - u)^2)/n". No protection is applied when
     * overflowing.
     *
     * @param src    the input list of points
     * @param var    a place holder for the resultant variance values
     * @throws IllegalArgumentException if either argument is null or if
     *         the input list contains no points (i.e. size = 0)
     */
    public static void var(List<RealVector> src, RealVector var)
    {
        RealVector means = new RealVector();
        mean(src, means);
        var(src, means, var);
    }

    /**
     * Calculates the mean and the variance of the given list
     * of vectors.
     *
     * @param src   the input list of points
     * @param means a place holder for the mean
     * @param vars  a place holder for the variance
     * @throws IllegalArgumentException if either argument is null or if
     *         the input list contains no points (i.e. size = 0)
     * @see #mean(List, RealVector)
     * @see #var(List, RealVector, RealVector)
     */
    public static void stat(List<RealVector> src, RealVector means, RealVector vars)
    {
        mean(src, means);
        var (src, means, vars);
    }

    /**
     * The variance is computed per coordinate and divided by N, so it is the population variance,
     * not the N-1 sample variance. means must already hold the mean of src.
     */
    private static void var(List<RealVector> src,
                            RealVector           means,
                            RealVector           var)
    {
        if(src == null || means == null || var == null) {
            throw new IllegalArgumentException("The arguments cannot be null.");
        }

        if(src.size() == 0)
        {
            throw new IllegalArgumentException("There must be at least one point in the input list.");
        }


        // var is only reset after validation, so a rejected call leaves it unchanged.
        var.set(0, 0);

        double invCount = ((double) 1)/src.size();
        // A scratch vector is used so that the input vectors are not modified while squaring their
        // deviations.
        RealVector temp = new RealVector();

        Iterator itr = src.iterator();
        while(itr.hasNext())
        {
            RealVector vec = (RealVector) itr.next();
            // Replace the content of temp with the content of vec
            VectorMath.set(temp, vec);
            // Set temp = temp - means
            VectorMath.minusEquals(temp, means);
            // Set temp = temp^2
            VectorMath.timesEquals(temp, temp);
            // Add temp to var(ance)
            VectorMath.plusEquals(var, temp);
        }

        // multiply by 1/N to get the actual variance
        VectorMath.timesEquals(var, invCount);
    }

    private VectorStatistics()
    {
    }
}

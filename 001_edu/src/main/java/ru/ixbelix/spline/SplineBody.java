package ru.ixbelix.spline;

import java.io.Serializable;

import ru.ixbelix.util.data.RealPointer;

/**
 * Interface for spline's body. The body implements all methods and formulas
 * related to the spline structure,
 * but does not provide data storage.
 * <br>The general spline is calculated by formula:
 * <code>T(p, qd) = SUM( data[i] * E(i, p, qd), i=0..M-1 )</code>,
 * where <code>data[]</code> array stands for the spline data,
 * <code>M</code> is equal to <code>vectorLength()</code>,
 * <code>p</code> stands for a point,
 * <code>qd</code> stands for a derivative quote,
 * and <code>E(i,p,qd)</code>
 * is an internal formula of the spline's body.
 */
public interface SplineBody
    extends Serializable {

    /**
     * Exception text for a spline body of dimension more than 1 when
     * <code>value(double p)</code> is called.
     * @see ru.ixbelix.spline.Spline#value(double, int)
     * @see ru.ixbelix.spline.Splines#value(int, double, int)
     */
    String ONE_D_NONSUPPORTED = "Can't use 1D call for multi-D spline";

    /**
     * Exception text for a spline body that cannot calculate
     * the required derivative exactly.
     * @see #maxQuote()
     * @see ru.ixbelix.spline.Spline#value(double, int)
     * @see ru.ixbelix.spline.Splines#values(RealPointer, double, int)
     */
    String DERIVATIVE_OUT_OF_RANGE = "The required derivative cannot be calculated";

    /**
     * Exception text for interpolating splines that are called
     * for points which are out of the domain.
     * @see ru.ixbelix.spline.Spline#value(RealPointer)
     * @see ru.ixbelix.spline.Splines#value(int, RealPointer)
     * @see ru.ixbelix.spline.Splines#values(RealPointer, RealPointer)
     */
    String POINT_OUT_OF_RANGE = "The required point is out of the domain";

    /**
     * Sum of coefficients times base values, as in the formula above. ws must already be prepared
     * for the point and its data pointer positioned.
     */
    double calculate(SplineWorkspace ws);

    /**
     * Creates a workspace that reads coefficients through the given pointer; BaseSpline caches one
     * per spline.
     */
    SplineWorkspace createWorkspace(RealPointer point);

    /**
     * Spline dimension. The dimension of this spline equals to that of
     * points inside its domain.
     * @return non-negative integer, or
     * <code>ReducedMesh.GENERAL_DIMENSION</code> in the general case
     */
    int dimension();

    /**
     * Maximal available differentiation quote.
     * That is, the maximal integer value
     * of <code>qd</code>, such that calculation of
     * <code>value(point, qd)</code> or
     * <code>values(point, qd, result)</code>
     * gives the exact value of the differentiated spline
     * <code>T(point, qd)</code>.
     * If the spline derivative cannot be exactly calculated, the method
     * returs 0.
     * If the method returns positive integer, it means
     * that the derivative exists and can be calculated,
     * but the exact value can be returned only for
     * the derivative quote which equals or less than the value returned.
     * @return non-negative integer
     * @see ru.ixbelix.spline.Spline#value(double, int)
     * @see ru.ixbelix.spline.Splines#value(int, double, int)
     * @see ru.ixbelix.spline.Splines#values(RealPointer, double, int)
     */
    int maxQuote();

    /**
     * One-dimensional form. step is the stride between coefficient sets of interleaved splines: 1
     * for Spline, count for Splines. Callers read dataCount and dataIndex afterwards.
     */
    void prepareWorkspace(SplineWorkspace ws, double point, int quote, int step);

    /**
     * Same preparation for a point of dimension(); there is no quote argument, so only plain
     * values are prepared.
     */
    void prepareWorkspace(SplineWorkspace ws, RealPointer point, int step);

    /**
     * M in the formula above: coefficients per single spline, and the container size a Spline
     * allocates.
     */
    int vectorLength();
}

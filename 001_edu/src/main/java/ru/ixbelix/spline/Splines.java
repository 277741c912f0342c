package ru.ixbelix.spline;

import ru.ixbelix.util.data.DoubleContainer;
import ru.ixbelix.util.data.RealContainer;
import ru.ixbelix.util.data.RealPointer;
import ru.ixbelix.util.data.RealVector;

/**
 * General class for multi-dimensional spline that stems from BaseSpline.
 * In this spline vectors of splines are calculated,
 * so the spline is vector-valued multi-dimensional analogue of Spline class.
 */
public class Splines extends BaseSpline {

    /**
     * Number of single splines that create the multi-spline.
     */
    public final int count;

    /**
     * The constructor. The double vector will be created.
     * @param body spline body
     * @param count dimension of the spline; value greater than 0
     */
    public Splines(SplineBody body, int count) {
        // Interleaved storage for all splines, e.g. 5 base functions and 3 splines give 15 values.
        this(body, new DoubleContainer(body.vectorLength() * count), count);
    }

    /**
     * The constructor.
     * @param body spline body
     * @param data container, that contains spline data
     * @param count dimension of the spline; value greater than 0
     */
    public Splines(SplineBody body, RealContainer data, int count) {
        super(body, data);
        this.count = count;
    }

    /**
     * Value of the differentiated spline at the required point.
     * @param i index of spline in the multi-spline, 0..count-1
     * @param x point
     * @param qd derivative quote: 0 for support value, 1 for the first derivative, 2 for second,
     * and so on
     * @return required value, 0 if the derivative can not be calculated,
     * or the point is out of domain
     */
    public double value(int i, double x, int qd) {
        body.prepareWorkspace(workspace(), x, qd, 1);
        if(workspace.dataCount <= 0) {
            return 0.;
        } else {
            // Coefficients are interleaved: coefficient k of spline i is at k*count + i. Starting
            // at dataIndex*count + i with stride count reads only spline i. With count 3,
            // dataIndex 0 and i 1 the reads are 1, 4, 7, and so on.
            workspace.data.reset(workspace.dataIndex * count + i, count);
            return body.calculate(workspace);
        }
    }

    /**
     * Value of the spline at the required point.
     * @param i index of spline in the multi-spline, 0..count-1
     * @param x point
     * @return required value, 0 if the point is out of domain
     */
    public double value(int i, RealPointer x) {
        body.prepareWorkspace(workspace(), x, 1);
        if(workspace.dataCount <= 0) {
            return 0.;
        } else {
            workspace.data.reset(workspace.dataIndex * count + i, count);
            return body.calculate(workspace);
        }
    }

    /**
     * Spline value at the required point.
     * @param i index of spline in the multi-spline, 0..count-1
     * @param x point
     * @return required value, 0 if the point is out of domain
     */
    public final double value(int i, double x) {
        return value(i, x, 0);
    }

    /**
     * Values of the differentiated multi-spline at the required point.
     * @param result result pointer,
     * sequential <code>count</code> elements will contain the spline values
     * @param x point
     * @param qd derivative quote: 0 for support values, 1 for the first derivatives, 2 for second,
     * and so on
     * @return the same pointer as <code>result</code>
     */
    public RealPointer values(RealPointer result, double x, int qd) {
        // Step count tells the body that coefficient sets are interleaved with stride count.
        body.prepareWorkspace(workspace(), x, qd, count);
        return calculate(result);
    }

    /**
     * Values of the multi-spline at the required point.
     * @param result result pointer,
     * sequential <code>count</code> elements will contain the spline values
     * @param x point
     * @return the same pointer as <code>result</code>
     */
    public RealPointer values(RealPointer result, RealPointer x) {
        body.prepareWorkspace(workspace(), x, count);
        return calculate(result);
    }

    private RealPointer calculate(RealPointer result) {
        // i starts at spline 0's first coefficient; each increment moves to the next spline's
        // column in the interleaved layout.
        int i = workspace.dataIndex * count, quo = 0;
        while(quo < count) {
            // Each output slot gets 0 when nothing contributes at the point, so exactly count
            // values are always written.
            if(workspace.dataCount > 0) {
                workspace.data.reset(i, count);
                result.set(body.calculate(workspace));
            } else {
                result.set(0.);
            }
            i++;
            quo++;
            result.next();
        }
        // result was advanced count times; shifting back returns it at the first value.
        return result.shift(-count);
    }

    /**
     * Vector, that contains data for spline with index i.
     * @param i index of internal spline, 0..count-1
     * @return vector in container of this spline
     */
    public final RealVector vector(int i) {
        // Spline i's coefficients are selected out of the interleaved layout by i, count and
        // vectorLength().
        return data.vector(i, count, body.vectorLength());
    }
}

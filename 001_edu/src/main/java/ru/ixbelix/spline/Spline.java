package ru.ixbelix.spline;

import ru.ixbelix.util.data.DoubleContainer;
import ru.ixbelix.util.data.RealContainer;
import ru.ixbelix.util.data.RealPointer;
import ru.ixbelix.util.data.RealVector;

/**
 * General class for single dimensional spline.
 */
public class Spline extends BaseSpline {

    /**
     * The constructor. The double vector will be created.
     * @param body spline body
     */
    public Spline(SplineBody body) {
        // Coefficient storage of exactly vectorLength() doubles, one per base function.
        super(body, new DoubleContainer(body.vectorLength()));
    }

    /**
     * The constructor.
     * @param body spline body
     * @param data container, that contains spline data
     */
    public Spline(SplineBody body, RealContainer data) {
        super(body, data);
    }

    /**
     * Value of the differentiated spline at the required point.
     * @param x point
     * @param qd derivative quote: 0 for support value, 1 for the first derivative, 2 for second,
     * and so on
     * @return required value, 0 if the derivative can not be calculated,
     * or the point is out of domain
     */
    public double value(double x, int qd) {
        // workspace() is evaluated first and creates the cached workspace that the following lines
        // read through the field directly.
        body.prepareWorkspace(workspace(), x, qd, 1);
        // A non-positive dataCount means no coefficient contributes at x, so 0 is returned without
        // calling calculate.
        if(workspace.dataCount <= 0) {
            return 0.;
        } else {
            // A single spline's coefficients are contiguous, so the read starts at dataIndex with
            // stride 1.
            workspace.data.reset(workspace.dataIndex, 1);
            return body.calculate(workspace);
        }
    }

    /**
     * Value of the spline at the required point.
     * @param x point
     * @return required value, 0 if the point is out of domain
     */
    public double value(RealPointer x) {
        body.prepareWorkspace(workspace(), x, 1);
        if(workspace.dataCount <= 0) {
            return 0.;
        } else {
            workspace.data.reset(workspace.dataIndex, 1);
            return body.calculate(workspace);
        }
    }

    /**
     * Spline value at the required point.
     * @param x point
     * @return required value, 0 if the point is out of domain
     */
    public final double value(double x) {
        return value(x, 0);
    }

    /**
     * Vector, that contains spline data (coefficients).
     * @return vector in container of this spline
     */
    public final RealVector vector() {
        return data.vector();
    }
}

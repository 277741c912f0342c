package ru.ixbelix.spline.analytic;

import ru.ixbelix.spline.SplineWorkspace;
import ru.ixbelix.util.data.DoublePointer;
import ru.ixbelix.util.data.FloatPointer;
import ru.ixbelix.util.data.RealPointer;
import ru.ixbelix.util.data.SimplePointer;

/**
 * The workspace for general splines.
 */
public class GSplineWorkspace
    extends SplineWorkspace {

    /**
     * Values of the base functions at the point.
     */
    public RealPointer base;

    /**
     * Point in the reduced mesh.
     */
    public RealPointer point;

    protected GSplineWorkspace(RealPointer data, int length, int dim) {
        super(data);
        // The base buffer uses the coefficient storage's precision: double for double data, float
        // otherwise.
        base = (data instanceof DoublePointer)
            ? new DoublePointer(new double[length])
            : new FloatPointer(new float[length]);
        // A one-dimensional reduced point uses a single-value pointer.
        point = (dim == 1)
            ? new SimplePointer(0.)
            : new DoublePointer(new double[dim]);
    }
}

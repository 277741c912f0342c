package ru.ixbelix.spline.analytic;

import ru.ixbelix.spline.Spline;
import ru.ixbelix.spline.creator.SmoothingSplineCreator;
import ru.ixbelix.spline.reduction.ReducedMesh;
import ru.ixbelix.spline.reduction.ScatteredMesh;
import ru.ixbelix.util.CalculatingException;
import ru.ixbelix.util.data.RealVector;
import ru.ixbelix.util.data.RealVectors;
import ru.ixbelix.util.data.mining.VectorsIterator;

/**
 * Creator of general splines.
 */
public class GSplineCreator
    extends SmoothingSplineCreator {

    /**
     * Default constructor.
     */
    public GSplineCreator() {}

    /**
     * The constructor initializing the creator with a spline configuration.
     * @param kind spline structure
     * @param sourceMesh initial mesh
     */
    public GSplineCreator(int kind, ReducedMesh sourceMesh) {
        // Builds body and preparator immediately, so calculate can be used without
        // constructSpline.
        prepareCreatorBody(kind, sourceMesh);
    }

    /**
     * The constructor initializing the creator with a spline configuration.
     * @param kind spline structure
     * @param sourcePoints initial mesh
     * @see ScatteredMesh
     */
    public GSplineCreator(int kind, RealVectors sourcePoints) {
        // Plain point vectors are wrapped as a scattered mesh.
        this(kind, new ScatteredMesh(sourcePoints));
    }

    /**
     * Calculation of the coefficients of the general spline.
     * @param data vector containing spline's data: it should have length
     * -- at least -- as much as given
     * @param coeff vector for coefficients of the polynomial,
     * this vector is automatically prepared to the required length
     */
    public void calculate(RealVector data, RealVector coeff) {
        // Interpolating case: no residual is requested, and the preparator prepares its solver if
        // needed.
        preparator.solve(data, coeff, null);
    }

    /**
     * Calculation of the coefficients of the general smoothing spline.
     * @param data vector containing spline's data: it should have length
     * -- at least -- as much as given
     * @param coeff vector for coefficients of the polynomial,
     * this vector is automatically prepared to the required length
     * @param rootSquare square of necessary averaged deviation
     * of the smoothing spline from the data
     * @return smoothing parameter of the obtained spline
     * @throws CalculatingException if the creator cannot achieve
     * necessary roots
     */
    public double calculate(RealVector data, RealVector coeff,
                            double rootSquare)
        throws CalculatingException {
        // The preparator searches for a smoothing parameter matching rootSquare. It writes
        // coefficients to coeff and the residual to its own residual vector.
        double sml = preparator.selectSmoothingParameter(data,
            rootSquare,
            1.,
            coeff,
            preparator.residual());
        // Reached only when the search did not throw, so a failed search leaves the prepared flag
        // unchanged.
        setPrepared(true);
        return sml;
    }

    /**
     * The preparator factors its matrix first if that has not happened yet.
     */
    public double calculationCost() {
        return preparator.calculationCost();
    }

    /**
     * Preparation of the creator and spline construction.
     * This method can make inner mesh reduction,
     * so it is better to use this method when the constructor
     * with parameters is not applicable.
     * @param kind spline structure
     * @param sourceMesh initial mesh, it can be
     * <code>ReducedMesh</code>,
     * <code>VectorsIterator</code>,
     * <code>RealVectors</code>
     * @param value vector with spline values; it contain
     * at least <code>points.size</code>
     * or <code>indices.length</code> elements, if used
     * @param rootSquare square of necessary averaged deviation
     * of the smoothing spline from the data;
     * if 0 or less, the interpolating spline is calculated
     * @param dataPoints additional data points:
     * <code>ReducedMesh</code>
     * instance or <code>RealVectors</code>, or
     * <code>null</code> for regular calculation
     * @return constructed spline
     * @throws CalculatingException if the creator cannot achieve
     * necessary roots of minimum condition
     */
    public Spline constructSpline(int kind, Object sourceMesh,
                                  Object value,
                                  double rootSquare, Object dataPoints)
        throws CalculatingException {
        ReducedMesh mesh;
        // ReducedMesh is used as is and VectorsIterator is wrapped. Any other non-null type must
        // be RealVectors, or the cast throws ClassCastException.
        if(sourceMesh instanceof ReducedMesh) {
            mesh = (ReducedMesh)sourceMesh;
        } else if(sourceMesh instanceof VectorsIterator) {
            mesh = new ScatteredMesh((VectorsIterator)sourceMesh);
        } else {
            mesh = new ScatteredMesh((RealVectors)sourceMesh);
        }
        // Rebuilds body and preparator on every call, so a reused creator never keeps the previous
        // mesh's solver.
        prepareCreatorBody(kind, mesh);
        // rootSquare of 0 or less gives the interpolating spline.
        return constructSpline(value, rootSquare, dataPoints);
    }

    /**
     * The static method for constructing an interpolating general spline.
     * @param kind spline structure
     * @param sourceMesh initial mesh, it can be
     * <code>ReducedMesh</code>,
     * <code>VectorsIterator</code>,
     * <code>RealVectors</code>
     * @param value vector with spline values;
     * it contain at least <code>points.size</code> elements
     * @return constructed spline
     * @throws CalculatingException if the creator cannot achieve
     * necessary roots of minimum condition
     */
    public static final Spline
        createSpline(int kind, Object sourceMesh, Object value)
        throws CalculatingException {
        // rootSquare 0 with no additional data points: interpolating spline.
        return createSpline(kind, sourceMesh, value, 0, null);
    }

    /**
     * The static method for constructing a general spline.
     * @param kind spline structure
     * @param sourceMesh initial mesh, it can be
     * <code>ReducedMesh</code>,
     * <code>VectorsIterator</code>,
     * <code>RealVectors</code>
     * @param value vector with spline values;
     * it contain at least <code>points.size</code> elements
     * @param rootSquare necessary square of averaged deviation
     * of the smoothing spline from the data
     * @return constructed spline
     * @throws CalculatingException if the creator cannot achieve
     * necessary roots of minimum condition
     */
    public static final Spline
        createSpline(int kind, Object sourceMesh, Object value, double rootSquare)
        throws CalculatingException {
        // No additional data points; smoothing follows rootSquare.
        return createSpline(kind, sourceMesh, value, rootSquare, null);
    }

    /**
     * The static method for constructing a general spline.
     * @param kind spline structure
     * @param sourceMesh initial mesh, it can be
     * <code>ReducedMesh</code>,
     * <code>VectorsIterator</code>,
     * <code>RealVectors</code>
     * @param value vector with spline values;
     * it contain at least <code>points.size</code> elements
     * @param rootSquare necessary square of averaged deviation
     * of the smoothing spline from the data;
     * value less than 0 leads to the construction
     * of the unconditionally smoothing spline
     * @param dataPoints additional data points:
     * <code>ReducedMesh</code>
     * instance or <code>RealVectors</code>, or
     * <code>null</code> for regular calculation
     * @return constructed spline
     * @throws CalculatingException if the creator cannot achieve
     * necessary roots of minimum condition
     */
    public static final Spline
        createSpline(int kind, Object sourceMesh,
                     Object value,
                     double rootSquare, Object dataPoints)
        throws CalculatingException {
        // Each call uses a fresh creator, so static calls share no state.
        return (new GSplineCreator())
            .constructSpline(kind,
                             sourceMesh,
                             value,
                             rootSquare, dataPoints);
    }

    /**
     * Returns the reduction criteria of the inner solver.
     * @return <code>double</code> value
     * @see ru.ixbelix.matrix.solve.GreenSolver#getReductionAccuracy()
     */
    public final double getReductionAccuracy() {
        // The cast holds once prepareCreatorBody has installed a GSplinePreparator.
        return ((GSplinePreparator)preparator).getReductionAccuracy();
    }

    /**
     * Initialization of the creator for constructing necessary spline.
     * Such preparation is necessary for fair construction,
     * but it will be implicitly executed in methods
     * <code>constructSpline</code> or <code>createSpline</code>,
     * if necessary.
     * @param kind spline structure
     * @param sourceMesh initial mesh
     */
    public void prepareCreatorBody(int kind, ReducedMesh sourceMesh) {
        // The body throws IllegalArgumentException for kinds outside 0 to 3 before anything is
        // attached.
        GSplineBody body = new GSplineBody(kind, sourceMesh);
        attachSplineBody(body);
        // Built on the same body, so matrix columns match the spline's vectorLength().
        preparator = new GSplinePreparator(body);
    }

    /**
     * Sets the reduction criteria of the inner solver.
     * @param rdcacc reduction accuracy
     * @see ru.ixbelix.matrix.solve.GreenSolver#setReductionAccuracy(double)
     */
    public final void setReductionAccuracy(double rdcacc) {
        ((GSplinePreparator)preparator).setReductionAccuracy(rdcacc);
    }
}

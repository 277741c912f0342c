/*
 * Builds and solves the linear system that yields general spline coefficients. prepareSolver fills
 * one matrix row per source node with the body's base values, and for rootSquare above 0 it scales
 * the node columns and adds the weighted smoothing term to the diagonal. It then factorizes
 * through a GreenSolver that combines Cholesky and reflection solvers. solve and calculationCost
 * call ensureSolverPrepared first; solve then fills an optional residual and rescales the
 * coefficients.
 */
package ru.ixbelix.spline.analytic;

import ru.ixbelix.matrix.DenseMatrix;
import ru.ixbelix.matrix.solve.CholeskySolver;
import ru.ixbelix.matrix.solve.GreenSolver;
import ru.ixbelix.matrix.solve.ReflectionSolver;
import ru.ixbelix.spline.creator.SmoothingPreparator;
import ru.ixbelix.spline.reduction.ReducedMesh;
import ru.ixbelix.util.CalculatingException;
import ru.ixbelix.util.data.DoublePointer;
import ru.ixbelix.util.data.RealMath;
import ru.ixbelix.util.data.RealPointer;
import ru.ixbelix.util.data.RealVector;
import ru.ixbelix.util.data.SimplePointer;

/**
 * Preparator for calculation of general splines coefficients.
 */
public final class GSplinePreparator
    extends SmoothingPreparator {

    private GreenSolver solver;

    private GSplineBody body;

    /**
     * Constructor.
     * @param body General spline's body
     */
    public GSplinePreparator(GSplineBody body) {
        // Hands the mesh node count to the base preparator, which keeps the node count as
        // sourceSize.
        super(body.mesh.size);
        this.body = body;
        solver = new GreenSolver(new CholeskySolver(),
                                 new ReflectionSolver());
    }

    public double calculationCost() {
        ensureSolverPrepared();
        // With sourceSize 10 and vectorLength 11 the cost is 2*10*(33-20) = 260.
        return 2 *
            sourceSize *
            (3 * body.vectorLength() - 2 * sourceSize);
    }

    public Object clone() {
        GSplinePreparator clone = (GSplinePreparator)super.clone();
        // Gives the copy its own solver, so refactorizing one preparator leaves the other's matrix
        // intact.
        clone.solver = (GreenSolver)solver.clone();
        return clone;
    }

    public final double getReductionAccuracy() {
        return solver.getReductionAccuracy();
    }

    public void prepareSolver(double rootSquare)
        throws CalculatingException {
        int length = body.vectorLength();
        DenseMatrix matrix = solver.matrix();
        // The first preparation allocates a sourceSize by vectorLength matrix; later calls reuse
        // the attached one.
        if(matrix == null) {
            matrix = new DenseMatrix(sourceSize, length);
            solver.attach(matrix);
        } else {
            solver.reuse();
        }
        ReducedMesh mesh = body.mesh;
        DoublePointer point =
            new DoublePointer(new double[
                                     mesh.reducedDimension()
                                     ]);
        RealPointer pe = matrix.container().pointer();
        for(int i = 0; i < sourceSize; i++) {
            mesh.copyNode(i, point);
            // prepareBase leaves the pointer at the row start, so the shift below is what moves it
            // to the next row.
            body.prepareBase(point, pe);
            pe.shift(length);
        }
        prepareMultiples(rootSquare);
        // With rootSquare of 0 or less the interpolation matrix is factorized unchanged.
        if(rootSquare > 0.) {
            if(matrixMultiple != 1.) {
                // The unit step lets each row be scaled element by element from column 0.
                pe.reset(0, 1);
                for(int i = 0; i < sourceSize; i++) {
                    // Only the first sourceSize columns of each row, the node terms, are scaled;
                    // the constant and linear columns are not.
                    RealMath.multiply(pe, matrixMultiple, sourceSize);
                    pe.shift(length);
                }
            }
            // add the weighted smoothing term to the matrix diagonal
            RealMath.addVector(pe.reset(0, length + 1),
                               weights == null ? new SimplePointer(1.) : weights.pointer(),
                               weightMultiple, sourceSize);
        }
        solver.factorize();
        solverPrepared = true;
    }

    /**
     * Sets the reduction criteria of the inner solver.
     * @param rdcacc reduction accuracy
     * @see GreenSolver#setReductionAccuracy(double)
     */
    public final void setReductionAccuracy(double rdcacc) {
        solver.setReductionAccuracy(rdcacc);
    }

    /**
     * Calculate smoothing splines coefficients.
     * @param data data points for the solver
     * @param coeff vector for coefficients of spline
     * @param residual vector for residual
     */
    public void solve(RealVector data,
                      RealVector coeff,
                      RealVector residual) {
        ensureSolverPrepared();
        solver.solve(data, coeff);
        if(residual != null) {
            // Residual entry i is coefficient i times weightMultiple times weight i, with unit
            // weights when none are set; it uses the coefficients before the rescaling below.
            if(weightMultiple > 0.) {
                RealPointer cp = coeff.pointer();
                RealPointer rp = residual.pointer();
                RealPointer wp;
                int i = 0;
                if(this.weights == null) {
                    wp = new SimplePointer(1.);
                } else {
                    wp = this.weights.pointer();
                }
                while(i < sourceSize) {
                    rp.set(cp.get() * weightMultiple * wp.get());
                    i++;
                    rp.next();
                    wp.next();
                    cp.next();
                }
            } else {
                residual.assign(0., sourceSize);
            }
        }
        // Node columns were scaled by matrixMultiple, so the solved node coefficients are
        // multiplied back by it to match the unscaled base.
        if(matrixMultiple != 1.) {
            coeff.multiply(matrixMultiple, sourceSize);
        }
    }

    public final GreenSolver solver() {
        // Returns null until factorization has been done.
        return isSolverPrepared() ? solver : null;
    }
}

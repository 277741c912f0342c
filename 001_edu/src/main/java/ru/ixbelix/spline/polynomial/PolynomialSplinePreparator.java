/*
 * Builds and factorizes the banded system for a smoothing polynomial spline and solves with it.
 * prepareSolver fills the symmetric matrix from the MatrixPreparator, adds the weighted H term
 * when lambda is positive, then factorizes. solve maps data through H, the Cholesky factor and the
 * transpose of H. The solver is kept between calls and rebuilt only when the half-width changes.
 */
package ru.ixbelix.spline.polynomial;

import ru.ixbelix.matrix.RectBandedMatrix;
import ru.ixbelix.matrix.SymBandedMatrix;
import ru.ixbelix.matrix.solve.CholeskyBandSolver;
import ru.ixbelix.spline.creator.SmoothingPreparator;
import ru.ixbelix.spline.mesh.SimpleMesh;
import ru.ixbelix.util.CalculatingException;
import ru.ixbelix.util.data.RealPointer;
import ru.ixbelix.util.data.RealVector;

/**
 * Подготовщик сглаживающего полиномиального сплайна: матрица H и ленточный решатель Холецкого.
 */
public abstract class PolynomialSplinePreparator extends SmoothingPreparator {

  private MatrixPreparator matrixPreparator;

  /** Решатель симметричной системы. */
  private CholeskyBandSolver solver = null;

  protected PolynomialSplinePreparator(int size, SimpleMesh m, int interDegree) {
    super(size);
    matrixPreparator = MatrixPreparator.by(m, interDegree);
  }
 
  public double calculationCost() {
    ensureSolverPrepared();
    RectBandedMatrix h = matrixH();
    return (h.bandWidth * (weightMultiple > 0 ? 4.0 : 2.0) + 4.0 * solver.matrix().halfWidth) * h.nRows;
  }

  // Копия создает собственный решатель
  @Override
  public Object clone() {
    PolynomialSplinePreparator p = (PolynomialSplinePreparator) super.clone();
    // The copy must not share the factorized solver, so it builds its own on its next
    // prepareSolver.
    p.solver = null;
    return p;
  }

  /** Получить матрицу соединения коэф-ов плинома и значений сплайна в контрольных точках. */
  public abstract RectBandedMatrix matrixH();

  /**
   * Вычислить диапазон полуширины системы.
   */
  protected abstract int matrixHalfWidth(double l);

  public final MatrixPreparator matrixPreparator() {
    return matrixPreparator;
  }

  public void prepareSolver(double lambda) throws CalculatingException {
    RectBandedMatrix h = matrixH();
    // Выделяем память под решатель
    int hw = matrixHalfWidth(lambda);
    // Reuse requires the same half-width, and that depends on lambda.
    if (solver == null) solver = new CholeskyBandSolver(h.nRows, hw, false);
    else if (solver.matrix().halfWidth != hw) solver = new CholeskyBandSolver(h.nRows, hw, false);
    else solver.reuse(false);

    // Вычислить кратности
    prepareMultiples(lambda);

    // prepareMultiples runs first because compose reads matrixMultiple and weightMultiple.
    SymBandedMatrix a1 = solver.matrix();
    matrixPreparator.calculateA(a1);
    if (lambda > 0) h.compose(matrixMultiple, weightMultiple, a1, weights, a1);

    solver.factorize();
    solverPrepared = true;
  }

  public void solve(RealVector v, RealVector f, RealVector p) {
    ensureSolverPrepared();

    RectBandedMatrix h = matrixH();
    h.multiply(v, f);
    solver.solve(f, f);
    if (p != null) {
      if (weightMultiple > 0) {
        // This uses f before the matrixMultiple scaling at the end.
        h.multiplyT(f, p);
        if (weights != null) {
          RealPointer rp = p.pointer();
          RealPointer wp = weights.pointer();
          int i = h.nColumns;
          while (i-- > 0) {
            rp.mul(wp.get() * weightMultiple);
            rp.next();
            wp.next();
          }
        } else if (weightMultiple != 1.) p.multiply(weightMultiple, sourceSize);
      } else p.assign(0., sourceSize);
    }
    if (matrixMultiple != 1.) f.multiply(matrixMultiple, h.nRows);
  }

  public final CholeskyBandSolver solver() {
    // Returns null until prepareSolver has completed.
    return isSolverPrepared() ? solver : null;
  }
}

/*
 * Prepares H and the system matrix for a mesh with constant step h0. Every row of H is the same
 * degree-th difference stencil, stored once as a Toeplitz band. calculateA derives the system band
 * from that stencil and powers of the step.
 */
package ru.ixbelix.spline.polynomial;

import ru.ixbelix.matrix.RectBandedMatrix;
import ru.ixbelix.matrix.SymBandedMatrix;
import ru.ixbelix.util.data.DoubleContainer;
import ru.ixbelix.util.data.RealMath;
import ru.ixbelix.util.data.RealPointer;

/**
 * Подготовщик исходных и рабочих данных для сглаживающего сплайна на однородной сетке.
 */
class UniformPreparator extends MatrixPreparator {

  /** Шаг сетки. */
  private double h0;

  protected UniformPreparator(double step, int cols, int interDegree) {
    super(calculateH(step, cols, interDegree));
    h0 = step;
  }

  public void calculateA(SymBandedMatrix a) {
    ensureValidMatrix(a, true);
    if (a.nRows == 0) return;
    int ds = h.bandWidth - 1;
    int power = 2 * ds - 1;
    // The sign is (-1)^ds, divided by (2ds-1)!.
    double inv_dstep = (1 - ((ds & 1) << 1)) / RealMath.factorial(power);
    RealPointer vi1 = a.container().pointer();
    RealPointer hi2 = h.container().pointer(0, -1);
    RealMath.assign(vi1, 0, a.halfWidth);
    for (int i = 0; i < ds; i++) {
      RealMath.addVector(
          vi1, hi2, RealMath.power((ds - i) * h0, power) * inv_dstep, i + 1);
      hi2.previous();
    }
    for (int i = ds; i > 0; i--) {
      vi1.set(RealMath.innerProduct(vi1, hi2, i));
      vi1.next();
    }
  }

  private static RectBandedMatrix calculateH(double h0, int cols, int interDegree) {
    // Non-zero row elements: (-1)^(deg+i)*C(deg,i)/h0^(deg-1)
    double[] mVect = new double[interDegree + 1];
    double ip = (((interDegree % 2) != 0) ? -1 : 1) / RealMath.power(h0, interDegree - 1);
    for (int i = 0; i <= interDegree; i++) {
      mVect[i] = ip;
      // Degree 2 with step 1 gives 1, -2, 1; degree 3 gives -1, 3, -3, 1 divided by h0^2.
      ip *= (double) (i - interDegree) / ((double) i + 1);
    }

    // cols - interDegree rows, one per window of interDegree+1 consecutive columns.
    return new RectBandedMatrix(new DoubleContainer(mVect), cols - interDegree, interDegree + 1, true);
  }
}

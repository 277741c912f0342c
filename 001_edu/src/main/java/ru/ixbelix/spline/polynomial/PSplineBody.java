/*
 * Stores a piecewise polynomial spline as one flat coefficient vector over a mesh and maps a point
 * or node to its slice of that vector. Each interior cell owns an interCount block in order of
 * rising power. The cell left of the first node reuses the first extraCount coefficients of block
 * 0, and the cell right of the last node has extraCount entries at the end. prepareWorkspace sets
 * the cell, offset and count that calculate then evaluates, so it must run first.
 */
package ru.ixbelix.spline.polynomial;

import ru.ixbelix.spline.SplineBody;
import ru.ixbelix.spline.SplineWorkspace;
import ru.ixbelix.spline.mesh.SimpleMesh;
import ru.ixbelix.util.data.RealMath;
import ru.ixbelix.util.data.RealPointer;

/** Данные полиномиального сплайна, расположенные последовательно в массиве. */
public class PSplineBody implements SplineBody {

  /** Сетка на которой построен сплайн. */
  protected SimpleMesh mesh;

  /**
   * Число коэффициентов полинома между соседними узлами. interCount = interDegree + 1.
   */
  public final int interCount;

  /**
   * Число коэффициентов крайнего полинома. extraCount = extraDegree + 1.
   */
  public final int extraCount;

  /**
   * @param m сетка на которой построен сплайн.
   * @param interDegree степень полинома между узлами.
   * @param extraDegree степень полинома при x > xMax и x < xMin.
   *     <p>При extraDegree = -1 сплайн обнуляется за крайними узлами.
   */
  public PSplineBody(SimpleMesh m, int interDegree, int extraDegree) {
    // extraDegree may be -1, which leaves no coefficients outside the mesh, but it never exceeds
    // interDegree.
    if (interDegree < extraDegree || extraDegree < -1) {
      throw new IllegalArgumentException("Incorrect spline degrees");
    }

    mesh = m;
    interCount = interDegree + 1;
    extraCount = extraDegree + 1;
  }

  public double calculate(SplineWorkspace ws) {
    return ((PSplineWorkspace) ws).calculate();
  }

  public void calculateDefect(int k, RealPointer f, RealPointer r) {
    // At the first node only coefficients above extraDegree form the defect, since the lower ones
    // are shared with the left outer piece.
    if (k == 0) {
      RealMath.assign(r, 0.0, extraCount);
      RealMath.assign(r.shift(extraCount), f.shift(extraCount), interCount - extraCount);
      r.shift(-extraCount);
      f.shift(-extraCount);
      return;
    }
    f.shift((k - 1) * interCount);
    // The polynomial of cell k-1 is re-expanded to node k into r, so subtracting it from the next
    // block gives the coefficient jump at node k.
    RealMath.recalculatePolynomial(f, r, mesh.distance(k, k - 1), interCount - 1);
    f.shift(interCount);
    // Past the last node the block has only extraCount entries; its missing coefficients count as
    // zero, hence the negation below.
    int ec = (k == mesh.size - 1) ? extraCount : interCount;
    for (int i = 0; i < ec; i++) {
      r.set(f.get() - r.get());
      r.next();
      f.next();
    }
    if (ec < interCount) RealMath.multiply(r, -1, interCount - ec);
    r.shift(-ec);
    f.shift(-ec - k * interCount);
  }

  public SplineWorkspace createWorkspace(RealPointer d) {
    return new PSplineWorkspace(d, mesh.scale(), interCount - 1);
  }

  public int dimension() {
    return 1;
  }

  public double integral(int k, double x, RealPointer d) {
    // The left outer piece uses the leading extraCount coefficients of block 0, and its integral
    // is negated.
    if (k == 0) return -PSpline.integralOfPolynomial(d, x, extraCount);
    int ofs = (k - 1) * interCount;
    double r =
        PSpline.integralOfPolynomial(d.shift(ofs), x, k == mesh.size ? extraCount : interCount);
    d.shift(-ofs);
    return r;
  }

  public int maxQuote() {
    return interCount;
  }

  public SimpleMesh mesh() {
    return mesh;
  }

  public void prepareWorkspace(SplineWorkspace ws, double x, int derivative, int order) {
    // NB: order не используется
    if (derivative < 0) throw new IllegalArgumentException("The required derivative cannot be calculated");
    PSplineWorkspace pws = (PSplineWorkspace) ws;
    pws.prepareDerivative(derivative);
    mesh.findCell(pws, x);
    if (pws.cellIndex == 0) {
      pws.dataIndex = 0;
      pws.dataCount = extraCount;
    } else {
      pws.dataIndex = (pws.cellIndex - 1) * interCount;
      pws.dataCount = (pws.cellIndex == mesh.size) ? extraCount : interCount;
    }
    // For the d-th derivative the lowest d coefficients drop out, so the slice starts d later and
    // is d shorter.
    if (derivative > 0) {
      pws.dataIndex += derivative;
      pws.dataCount -= derivative;
    }
  }

  public void prepareWorkspace(SplineWorkspace ws, RealPointer s, int order) {
    prepareWorkspace(ws, s.get(), 0, order);
  }

  public int vectorLength() {
    // Example: 4 nodes, interDegree 3, extraDegree 1 give 3*4+2 = 14 coefficients.
    return (mesh.size - 1) * interCount + extraCount;
  }
}

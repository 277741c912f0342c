/*
 * Computes a coefficient vector for a PSplineBody from two inputs, fg and fl, using the band
 * matrix H. calcDFg and calcDFl both add into r, which starts zeroed. calculate then scales entry
 * j of every block by 1/j!, as in a Taylor expansion. calcDFg spreads H-weighted sums of fg over
 * the upper L = interCount - extraCount entries of each block. calcDFl places fl and adds local
 * divided differences over windows of L nodes.
 */
package ru.ixbelix.spline.polynomial;

import java.io.Serializable;

import ru.ixbelix.matrix.RectBandedMatrix;
import ru.ixbelix.spline.mesh.SimpleMesh;
import ru.ixbelix.util.data.RealContainer;
import ru.ixbelix.util.data.RealMath;
import ru.ixbelix.util.data.RealPointer;
import ru.ixbelix.util.data.RealVector;

final public class PSplineCalculator implements Serializable {

  private PSplineBody body;
  private RectBandedMatrix h;
  private double[] multiples;

  public PSplineCalculator(PSplineBody b, RectBandedMatrix mH) {

    body = b;
    h = mH;
    int n = body.interCount;
    multiples = new double[n];
    // multiples[i] = 1 / i!
    double m = 1;
    // Trace: multiples becomes 1, 1, 1/2, 1/6, and so on.
    for (int i = 0; i < n; m /= ++i) multiples[i] = m;
  }

  public void calculate(RealVector fg, RealVector fl, RealVector r) {
    int n = body.vectorLength();
    r.assign(0., n);
    calcDFg(fg, r);
    calcDFl(fl, r);
    int interCount = multiples.length;
    int j = 0;
    RealPointer rp = r.pointer();
    for (int i = 0; i < n; i++) {
      // j restarts for each block of interCount entries, including the shorter final block.
      if (j == interCount) j = 0;
      rp.mul(multiples[j++]);
      rp.next();
    }
  }

  public double calculationCost() {
    int hwh = h.bandWidth;
    int hn = body.interCount - body.extraCount;
    return (hwh * (hwh - 1) + (double) 3 * (body.interCount - body.extraCount)) * (h.nColumns - 1)
        + ((double) 8) * hn * hn * body.mesh().size;
  }

  private void calcDFg(RealVector fg, RealVector r) {
    SimpleMesh m = body.mesh();
    RealContainer data = h.container();
    int dofs = h.isToeplitz() ? 0 : h.bandWidth;
    int nn = body.interCount;
    int L = nn - body.extraCount;
    int N = m.size - 1;
    // Stride -1 from the last entry of block 0: next() walks down from the highest power, and
    // shift(-nn) moves to the next block.
    RealPointer rp = r.pointer(nn - 1, -1);
    RealPointer hp = fg.pointer();
    int hcount = h.nRows;
    // ap is (-1)^L.
    double ap = (L & 1) == 0 ? 1 : -1;
    for (int i = 0, ofs = 0; i < N; i++, rp.shift(-nn), ofs++) {
      // Node i draws on at most L preceding nodes, and on fewer near the start.
      int mc = Math.min(i + 1, L);
      for (int k = 0; k < mc; k++, rp.shift(-L)) {
        double p =
            data.postProduct(ofs - k, dofs - 1, hp, Math.min(mc - k, hcount)) * ap; // Multiplier
        // Накопление p * dms^j / j!
        double dms = m.distance(i, i - k);
        // Adds p*dms^t/t! for t = 0..L-1 into successive entries.
        for (int t = 0, j = 0; t < L; t++) {
          rp.add(p);
          p *= dms / (++j);
          rp.next();
        }
      }
      // Once all L nodes are in use, the window over H and fg slides one row per node. For a
      // Toeplitz H (dofs 0), ofs stays fixed because all rows share one data row.
      if (mc == L) {
        ofs += dofs - 1;
        hcount--;
        hp.next();
      }
    }
  }

  private void calcDFl(RealVector fl, RealVector r) {
    SimpleMesh m = body.mesh();
    int s = body.interCount;
    int L = s - body.extraCount;
    double[] f = new double[2 * L];
    double[] h = new double[L];
    int N = m.size;
    RealPointer prg = fl.pointer();
    // When a block holds at least 2L coefficients, fl is copied one value per block with stride s,
    // at offset s-2L.
    if (s >= 2 * L) RealMath.assign(r.pointer(s - 2 * L, s), prg, N);

    if (L == 1) return;

    RealPointer rgp = r.pointer(s - L, 1);
    int pi = 1;
    // Windows start at 0, L, 2L and so on, and the last one is pulled back to end at the final
    // node. For example, N = 10 and L = 3 give offsets 0, 3, 6, 7.
    for (int i = 0; pi > 0; i += pi) {
      calcLocalDFl(prg, rgp, L, s, m, i, f, h);
      pi = Math.min(L, N - L);
      prg.shift(pi);
      rgp.shift(pi * s);
      N -= pi;
    }
  }

  private static void recalculate(double[] p, double[] h, double x, int size, int offset) {
    for (int i = 0; i < offset; i++) {
      double s = 0;
      double k = 1;
      // h[i] = sum over j >= i of p[j]*x^(j-i)/(j-i)!. Ascending i reads p[i] before h[i]
      // overwrites it, so h may be p itself, as in calcLocalDFl.
      for (int j = i; j < size; k *= x / (++j - i)) s += p[j] * k;
      h[i] = s;
    }
  }

  private void calcLocalDFl(
      RealPointer p, RealPointer r, int L, int s, SimpleMesh m, int offset, double[] f1, double[] h) {
    int f1s = f1.length;
    f1[0] = p.get(); // f0=p0
    for (int j = L - 1; j > 0; j--) f1[j] = r.previous().get();
    r.shift(L - 1);

    // создание пирамиды разделенных разностей
    h[0] = 0;
    for (int i = 1; i < L; i++) {
      for (int j = L; j < f1s; j++, r.next()) f1[j] = r.get();
      r.shift(s - L);
      recalculate(f1, f1, m.distance(offset + i, offset + i - 1), f1s, L);
      h[i] = p.next().get() - f1[0];
      for (int j = L - 1; j > 0; j--) {
        r.previous().set(f1[j]);
      }
      r.shift(L - 1);
    }
    r.shift(-s * (L - 1));

    p.shift(1 - L);
    // Разделенные разности
    for (int i = 1; i < L; i++)
      for (int j = L; j-- > i; ) h[j] = (h[j] - h[j - 1]) / m.distance(offset + j, offset + j - i);

    f1[L] = 0;
    // For each node of the window, expands the Newton form around that node and adds entries
    // 1..L-1 into r.
    for (int i = 0; i < L; i++) {
      f1[L - 1] = h[L - 1];
      for (int k = L - 1; k-- > 0; ) {
        double nx = m.distance(offset + k, offset + i);
        f1[k] = h[k] - nx * f1[k + 1];
        for (int j = k + 1; j < L; j++) f1[j] = (j - k) * f1[j] - nx * f1[j + 1];
      }
      for (int j = L - 1; j > 0; j--) r.previous().add(f1[j]);
      r.shift(s - 1 + L);
    }

    r.shift(-s * L);
  }
}

package ru.ixbelix.spline.polynomial;

import ru.ixbelix.spline.mesh.SimpleMeshWorkspace;
import ru.ixbelix.util.data.RealMath;
import ru.ixbelix.util.data.RealPointer;

/** Рабочий массив коэффициентов полиномиального сплайна. */
public class PSplineWorkspace extends SimpleMeshWorkspace {

  /** Текущая производная, которая будет рассчитана методом {@link #calculate}. */
  private int derivative = 0;

  /** Множители коэф-тов плинома для вычисления производной. */
  private double[] weight;

  /** Масштаб сплайна. */
  private double scale;

  /**
   * @param b рабочие данные, привязанные к сплайну.
   * @param scale масштаб сплайна.
   * @param degree максимальная степень сплайна (interDegree).
   */
  protected PSplineWorkspace(RealPointer b, double scale, int degree) {
    super(b);
    this.scale = scale;
    // Holds only degree entries, so derivatives above degree leave weights untouched.
    weight = new double[degree];
  }

  public double calculate() {
    if (derivative == 0)
      return RealMath.polynomial(data, cellPoint, dataCount - 1);
    int k = dataCount - 1;
    // Horner on coefficients already offset by the derivative in prepareWorkspace.
    double s = data.shift(k).get() * weight[k];
    while (k-- > 0) {
      s = s * cellPoint + data.previous().get() * weight[k];
    }
    return s;
  }

  public void prepareDerivative(int d) {
    if (d == derivative) return;
    derivative = d;
    int n = weight.length;
    // Derivative 0 needs no weights; d > n gives a dataCount of zero or less, so nothing is
    // computed.
    if (d == 0 || d > n) return;
    double w = scale;
    // w = d! * scale^d; later entries multiply by (d+i)/i, giving (d+i)!/i! * scale^d.
    for (int i = 2; i <= d; i++) w *= i * scale;
    weight[0] = w;
    for (int i = 1; i <= n - d; i++) {
      w = w / i * (d + i);
      weight[i] = w;
    }
  }
}

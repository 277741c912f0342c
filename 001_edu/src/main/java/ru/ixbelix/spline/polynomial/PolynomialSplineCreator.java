/*
 * Turns a spline request into a mesh and hands it to the generic smoothing creator. The argument
 * is used directly when it is already a SimpleMesh, otherwise it is wrapped in a NonuniformMesh.
 * prepareCreatorBody sets up the body before the three-argument constructSpline runs.
 */
package ru.ixbelix.spline.polynomial;

import ru.ixbelix.matrix.RectBandedMatrix;
import ru.ixbelix.spline.Spline;
import ru.ixbelix.spline.creator.SmoothingSplineCreator;
import ru.ixbelix.spline.mesh.NonuniformMesh;
import ru.ixbelix.spline.mesh.SimpleMesh;
import ru.ixbelix.util.CalculatingException;
import ru.ixbelix.util.data.DoubleVector;
import ru.ixbelix.util.data.RealVector;

abstract public class PolynomialSplineCreator extends SmoothingSplineCreator {

  /** Установить параметры создаваемого сплайна. */
  abstract public void prepareCreatorBody(int interDegree, SimpleMesh m);

  @Override
  public Spline constructSpline(int interDegree, Object argument, Object v, double p, Object sym) throws CalculatingException {
    SimpleMesh sm =
        (argument instanceof SimpleMesh)
            ? (SimpleMesh) argument
            : new NonuniformMesh(RealVector.by(argument));
    prepareCreatorBody(interDegree, sm);
    return constructSpline(v, p, sym);
  }

  /**
   * The vector has one entry per row of H.
   */
  protected final RealVector lambda() {
    RectBandedMatrix rbm = ((PolynomialSplinePreparator) preparator).matrixH();
    return new DoubleVector(rbm.nRows);
  }
}

package ru.ixbelix.matrix.solve;

import ru.ixbelix.matrix.RealAlgebraicMatrix;
import ru.ixbelix.util.IterationController;
import ru.ixbelix.util.SimpleIterationController;
import ru.ixbelix.util.data.RealVector;

/**Root class for iterative solvers with algebraic embedded matrix.
 */

public abstract class RealIterativeSolver implements RealSolver, Cloneable {

  /** Reference to embedded matrix. */
  protected RealAlgebraicMatrix matrix = null;

  /** Iteration control. */
  private transient IterationController controller = null;

  /**To attach matrix to the equation solver.
   * @param matrix
   */
  public void attach(RealAlgebraicMatrix matrix) {
    // Any matrix, including null, is accepted; size queries dereference it later.
    this.matrix = matrix;
  }

  /**Creates shallow copy of this.
   */
  public Object clone() {
    try {
      // The clone shares the embedded matrix but not the controller, so iteration state stays
      // separate.
      RealIterativeSolver result = (RealIterativeSolver) super.clone();
      result.controller = null;
      return result;
    }
    catch (CloneNotSupportedException e) {
      // never arise
      return null;
    }
  }

  /**To query accuracy limit that defines the iteration cycle exit.
   */
  public double getAccuracyLimit() {
    // Creates a default controller on first use if none is set.
    return getController().getAccuracyLimit();
  }

  /**Queries current iterative controller. Constructs a new controller
   * if current does not exist.
   * @see IterationController
   */
  public final IterationController getController() {
    // Lazy creation; setController(null) makes the next call build a new default controller.
    if (controller == null)
      controller = new SimpleIterationController();
    return controller;
  }

  /**Queries reference to embedded matrix.
   */
  public final RealAlgebraicMatrix matrix() {
    return matrix;
  }

  /**To query reached accuracy. Actually calls <code>getController().
   * reachedAccuracy</code>.
   */
  public double reachedAccuracy() {
    return getController().reachedAccuracy();
  }

  /**To define accuracy limit that defines the iteration cycle exit.
   */
  public void setAccuracyLimit(double accuracyLimit) {
    getController().setAccuracyLimit(accuracyLimit);
  }

  /**To set customized controller.
   * @param controller Reference to customized controller.
   */
  public final void setController (IterationController controller) {
    this.controller = controller;
  }

  /**Embedded solving procedure.
   * <em>Note:</em> result vector nulled.
   * @see #solve(RealVector,RealVector,RealVector)
   */
  public final void solve (RealVector rhs, RealVector solution) {
    // Starts iteration from the zero vector over the first targetSize components.
    solution.assign(0., targetSize());
    solve(rhs, solution, getController());
  }

  /**To search solution on matrix by embedded iterative process.
   * @param rhs current right-hand side vector.
   * @param solution solution reference.
   * @param controller controller to iterate.
   */
  public abstract void solve(RealVector rhs,
                             RealVector solution,
                             IterationController controller);

  /**Embedded solving procedure.
   * <em>Note:</em> restricted length of <var>solution</var> is assumed.
   * Preparation of <var>buffer</var> coordinates is assumed also.
   * @param rhs Right-hand side vector.
   * @param solution Initial guess and result storage.
   * @param buffer Initial guess.
   * @see #solve(RealVector,RealVector,IterationController)
   */
  public final void solve(RealVector rhs,
                              RealVector solution,
                              RealVector buffer) {
    // Copies the initial guess from buffer into solution before iterating.
    solution.assign(buffer, targetSize());
    solve(rhs, solution, getController());
  }

  /**To query size of solving equations system.
   * @return Matrix rows number.
   */
  public final int sourceSize() {
    // Rows of the embedded matrix; throws if no matrix is attached.
    return matrix.rowsNumber();
  }

  /**To query size of solving equations system.
   * @return Matrix columns number.
   */
  public final int targetSize() {
    return matrix.columnsNumber();
  }
}

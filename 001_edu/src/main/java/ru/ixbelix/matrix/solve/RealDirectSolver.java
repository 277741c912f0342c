package ru.ixbelix.matrix.solve;

import java.util.Arrays;

import ru.ixbelix.matrix.DenseMatrix;
import ru.ixbelix.matrix.RealMatrix;
import ru.ixbelix.util.CalculatingException;
import ru.ixbelix.util.data.DoubleVector;
import ru.ixbelix.util.data.RealContainer;
import ru.ixbelix.util.data.RealVector;

/**Root class for direct solvers of linear equations systems with real
 * matrices.
 */

public abstract class RealDirectSolver implements RealSolver, Cloneable {
  
  /**
   * Messages for failures raised by subclasses when factorization meets a nonpositive or ill-posed
   * matrix.
   */
  static final String NONPOSITIVE="Nonpositive matrix",
                      ILLPOSED="Ill-posed matrix";

  /**
   * Set only through setFactorized; solve and transform calls guard on it through
   * ensureFactorized.
   */
  private boolean factorized=false;

	/**
	 * Shallow copy: the clone shares every referenced object and keeps the factorized flag.
	 */
	public Object clone() {
		try {
			return super.clone();
		}
		catch (CloneNotSupportedException e) {
			// never arise
			return null;
		}
	}

	/**Constructs inverse matrix for this.
   * @param result Preassigned for result matrix.
   * @return Reference to the result matrix, never nulled.
   */
  public DenseMatrix constructInverse(DenseMatrix result) {
    // A null result gets a new targetSize x sourceSize matrix; a given one must already have those
    // dimensions.
    result=ensureInversion(result);
    RealContainer container=result.container();
    // rhs is a view of column 0 of result, so each solve writes straight into the current column.
    RealVector rhs=container.vector(result.startIndex,
     																result.rowStep,result.nRows);
    int shift=result.columnStep,columnsNumber=result.nColumns;
    double free[]=new double[columnsNumber];
    DoubleVector freeVector=new DoubleVector(free);
    // Column k is the solution for the k-th unit vector, e.g. k=1 of 3 solves with free = (0,1,0).
    for (int k=0; k<columnsNumber; k++) {
      // The whole buffer is cleared, so the previous iteration's 1 never remains.
      Arrays.fill(free,0.);
      free[k]=1.;
      solve(freeVector,rhs);
      // Moves the column view by columnStep to the next column of result.
      container.shiftVector(rhs,shift);
    }
    return result;
  }
    
  /**Constructs refined inverse matrix.
   */
  public DenseMatrix constructRefinedInverse(RealMatrix matrix,DenseMatrix
   																           result) {
  	// Refinement multiplies by matrix, so it must match the solver dimensions.
  	matrix.ensureDimensions(sourceSize(),targetSize());
    result=ensureInversion(result);
    RealContainer container=result.container();
    RealVector solution=container.vector(result.startIndex,result.rowStep,
     																	 result.nRows);
    int shift=result.columnStep,n=result.nColumns;
    double free[]=new double[n];
    DoubleVector freeVector=new DoubleVector(free);
    DoubleVector reworkedFree=new DoubleVector(n);
    DoubleVector discrepancy=new DoubleVector(result.nRows);
    for (int i=0; i<n; i++) {
      Arrays.fill(free,0.);
      free[i]=1.;
      // The refinement result is not checked; a column whose refinement stopped keeps its last
      // corrected value.
      solveAndRefine(matrix,freeVector,solution,reworkedFree,discrepancy);
      container.shiftVector(solution,shift);
    }
    return result;
  }

  /**Raises exception if factorization procedure has not been performed.
   */
  public final void ensureFactorized() {
		if (!factorized)
			throw new IllegalStateException("Nonfactorized matrix");
	}

  /**Ensures <var>destination</var> matrix to be algebraic and dimensioned for
   * inversion destination.<br>
   * Constructs one if <var>destination</var> is null
   */
  private final DenseMatrix ensureInversion(DenseMatrix destination) {
    int rowsNumber=targetSize(),columnsNumber=sourceSize();
    if (destination==null)
      destination=new DenseMatrix(rowsNumber,columnsNumber);
    else {
			destination.ensureAlgebraic();
      destination.ensureDimensions(rowsNumber,columnsNumber);
    }
    return destination;
  }
  
  /**Performs factorization of the coefficient matrix.
   * @return Reference to the factorized solver.
   * @throws CalculatingException
   */
  public abstract RealDirectSolver factorize() throws CalculatingException;

	/**Queries factorized flag.
	 * @return <code>true</code> if the factorization procedure has been
	 * performed.
	 */
	public final boolean isFactorized() {
		return factorized;
	}

	/**Sets factorized flag.
	 */
	protected final void setFactorized(boolean factorized) {
		this.factorized=factorized;
	}

  /**Common solve-and-refine procedure.
   * @param matrix Refiner.
   * @param free Free vector.
   * @param solution Equation solution.
   * @param residue Buffer for the residue
   * <code>matrix</code>*<code>solution</code>-<code>free</code>.
   * @param correction Buffer for the solution correction.
   * @return false if refine procedure fails.
   */
  private boolean solveAndRefine(RealMatrix matrix,RealVector free,
   															 RealVector solution,RealVector residue,RealVector
   															 correction) {
    int componentsNumber=targetSize();
    // oldResidue starts at 3 so the first ratio test, ratio > 1.5, is passed by any correction no
    // bigger than the solution.
    double accuracy=matrix.relativeAccuracy()*2.,realResidue,oldResidue=3.;
    solve(free,solution);
    // Stops at once on a zero solution, which also avoids dividing by zero below.
    while ((realResidue=solution.normMax(componentsNumber))!=0.) {
      matrix.multiply(solution,residue);
      // residue becomes matrix*solution - free, so the correction is subtracted.
      residue.addVector(free,-1.);
      solve(residue,correction);
      solution.addVector(correction,-1.,componentsNumber);
      double correctionNorm=correction.normMax();
      // Converged when the correction falls within twice the matrix relative accuracy of the
      // solution norm.
      if (correctionNorm<=realResidue*accuracy) break;
      // refinement must at least halve the relative correction each step
      double ratio=correctionNorm/realResidue;
      // With oldResidue 0.1 the next ratio must not exceed 0.05; slower convergence is reported as
      // failure.
      if (ratio>oldResidue/2.) return false;
      oldResidue=ratio;
    }
    return true;
  }
	
  /**Applies factorized direct solution.
   * @param free Free vector.
   * @param solution Result vector.
   */
  public abstract void solve(RealVector free,RealVector solution);
   
  /**Solve with refinement procedure.
   * @param matrix Specifies refined matrix.
   * @param free Free column.
   * @param solution Column with result solution
   * @return <code>false</code> if refine procedure applied, but does not
   * improve result.
   */
  public boolean solveAndRefine(RealMatrix matrix,RealVector free,
   															RealVector solution) {
    matrix.ensureDimensions(sourceSize(),targetSize());
    // Allocates fresh residue and correction buffers on every call.
    return solveAndRefine(matrix,free,solution,new DoubleVector(sourceSize()),
     										  new DoubleVector(targetSize()));
  }
  
  /**Queries total unknowns number.
   */
  public abstract int sourceSize();
  
  /**Queries total equations number.
   */
  public abstract int targetSize();
}

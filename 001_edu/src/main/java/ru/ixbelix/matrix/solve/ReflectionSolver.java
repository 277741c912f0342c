package ru.ixbelix.matrix.solve;

import ru.ixbelix.matrix.DenseMatrix;
import ru.ixbelix.util.Reflection;
import ru.ixbelix.util.data.DoublePointer;
import ru.ixbelix.util.data.DoubleVector;
import ru.ixbelix.util.data.RealContainer;
import ru.ixbelix.util.data.RealMath;
import ru.ixbelix.util.data.RealPointer;
import ru.ixbelix.util.data.RealVector;

/**Adds reflection transform to real equations solver.
 * 
 * <em>Keywords:</em> Householder transform, reflection.
 */

public class ReflectionSolver extends RealCommonSolver {
  
  /**To hold reflection diagonal coefficients.
   */
  private RealVector diagonal=null;
  
  /** To construct.
   */
  public ReflectionSolver() {
    super();
  }

  /** To construct <var>sourceSize</var>x<var>targetSize<var/> solver.
   */
  public ReflectionSolver(int sourceSize,int targetSize) {
    attach(new DenseMatrix(sourceSize,targetSize));
  }

  /**To construct solver dimensioned by the specified <var>matrix<var/>
   * parameters for equations solving.
   */
  public ReflectionSolver(DenseMatrix matrix) {
    attach(matrix);
  }

  /** To construct <var>sourceSize</var>x<var>targetSize</var> solver with the
   * reference to specified <var>container<var/> for embedded matrix.
   */
  public ReflectionSolver(RealContainer container,
                              int sourceSize,int targetSize) {
    attach(new DenseMatrix(container,sourceSize,targetSize));
  }

  /**
   * A new matrix invalidates the stored reflection diagonal, so doFactorize reallocates it.
   */
  public void attach(DenseMatrix matrix) {
    super.attach(matrix);
    diagonal = null;
  }

  /**To solve by back non-transposed substitution.
   * @see #doBackSubstitutionT(RealVector,RealVector)
   */
  protected void doBackSubstitution(RealVector rhs, RealVector solution) {
    // rhs and solution are nonoverlapped.
    RealContainer container=matrix.container();
    // startIndex addresses entry [range-1, range-1]; negative steps run the forward routine from
    // the last row back to the first.
    int rowStep=matrix.rowStep,columnStep=matrix.columnStep,
    		endIndex=range-1,
        startIndex=matrix.startIndex+(rowStep+columnStep)*endIndex;
    RealDenseSolver.forwardSubstitution(container,startIndex,
    	-rowStep,-columnStep,diagonal.pointer(endIndex,-1),
    	rhs.pointer(endIndex,-1),solution.pointer(endIndex,-1),range);
  }

  /**To solve by back transposed substitution.
   * @see #doBackSubstitution(RealVector,RealVector)
   */
  protected void doBackSubstitutionT(RealVector rhs, RealVector solution) {
    // rhs and solution are nonoverlapped.
    RealContainer container=matrix.container();
    int rowStep=matrix.rowStep,columnStep=matrix.columnStep;
    // Forward routine with swapped steps walks the triangular factor as its transpose.
    RealDenseSolver.forwardSubstitution(container,matrix.startIndex,
    	columnStep,rowStep,diagonal.pointer(),rhs.pointer(),solution.pointer(),
    	range);
  }

  /**Performs reflection transformation of matrix
   */
  protected void doFactorize() {
  	RealContainer container=matrix.container();
  	int rows=matrix.nRows,columns=matrix.nColumns,
  			min=Math.min(rows,columns),
  			rowStep=matrix.rowStep,columnStep=matrix.columnStep,
  			startIndex0=matrix.startIndex;
    double accuracyStep=matrix.relativeAccuracy(),
          	 reductionAccuracy=getReductionAccuracy();
    // Both tolerances are squared because they scale a squared norm from preProduct.
    accuracyStep*=accuracyStep;
    reductionAccuracy*=reductionAccuracy;
    // The diagonal is kept over refactorizations and sized min(rows, columns).
    if (diagonal==null)
      diagonal=new DoubleVector(min);
    Reflection reflection=new Reflection();
    RealPointer refiner=container.pointer();
    // Holds the part of column k below the current rank, rows-range entries.
    double buffer[]=new double[rows];
    DoublePointer bufferPointer=new DoublePointer(buffer);
    // index is offset [i,k] for start traverse rows in current column.
		for (int k=0,index=startIndex0; k<columns; k++) {
      double norm=0.;
      // With range == rows there is nothing below the pivot, so norm stays 0 and the column counts
      // as null.
      if (range<rows) { // performs actual reflection
        RealMath.assign(bufferPointer,refiner.reset(index,rowStep),
                     rows-range);
				int length=rows-range;
        // Threshold from the squared norm of the column above the pivot, grown by the rows+range
        // term and the reduction accuracy.
        norm=container.preProduct(index,-rowStep,index,-rowStep,range)*
          ((rows+range)*accuracyStep+reductionAccuracy);
        norm=reflection.construct(bufferPointer,length,norm);
      }
      // A column that construct reduces to zero norm is recorded as dependent and does not raise
      // the rank.
      if (norm==0.) prepareNullVector(k);
      else {
        // move temp vector to main container with corrected pivot
        diagonal.set(range,norm);
        RealMath.assign(refiner,bufferPointer,rows-range);
        // moves matrix entries
        reflection.reflect(container,index+columnStep,rowStep,columnStep,
          columns-k-1);
        // Independent columns are packed left, so column k moves into slot range.
        if (k!=range)
          // put actual vector to cell #range
          container.assign(startIndex0+range*columnStep,rowStep,
            startIndex0+k*columnStep,rowStep,rows);
        // check range achievement
        index+=rowStep;
        range++;
        columnFactorized(k);
      }
      // Advances index to the next column.
      index+=columnStep;
    }
  }
  
  /**Applying reflection transformation for matrix.
   * <em>Note:</em> destination, transformed in itself, is correctly prepared.
   * @param destination Matrix for transformation.
   */
  public void transform(DenseMatrix destination) {
    ensureFactorized();
    ensureTransformable(destination);
    int rows=destination.nRows,columns=destination.nColumns,
    		rowStep=destination.rowStep,columnStep=destination.columnStep;
    RealContainer container=destination.container();
    int iRowStep=matrix.rowStep, ijStep=iRowStep+matrix.columnStep;
    RealPointer diagonalPointer=matrix.container().pointer();
    double buffer[]=new double[rows];
    DoublePointer factorPointer=new DoublePointer(buffer);
    Reflection reflection=new Reflection();
		for (int i=0,index1=destination.startIndex,
				 index2=matrix.startIndex; i<range; i++) { // diagonal index
      // Copies the stored reflection vector of step i into a buffer before preparing it.
      RealMath.assign(factorPointer,diagonalPointer.reset(index2,iRowStep),
                   rows-i);
      reflection.prepare(factorPointer,rows-i);
      // Reflection i touches destination rows i onward, so index1 moves down one row per step.
      reflection.reflect(container,index1,rowStep,columnStep,columns);
      index1+=rowStep;
      index2+=ijStep;
    }
  }
  
  /**Multiply vector <var>free</var> by factor reflection matrix inversed.
   */
  public void transform(RealVector free) {
    ensureFactorized();
  	int rows=matrix.nRows;
  	free.ensureLength(rows);
  	int rowStep=matrix.rowStep,ijStep=rowStep+matrix.columnStep;
  	RealPointer matrixPointer=matrix.container().pointer(),
  	            freePointer=free.pointer();
  	Reflection reflection=new Reflection();
  	// Reflections are applied in factorization order; step k affects components k onward.
  	for (int k=0,index=matrix.startIndex; k<range; k++) { // diagonal index
  	  reflection.prepare(matrixPointer.reset(index,rowStep),rows-k);
  	  reflection.reflect(freePointer);
  	  index+=ijStep;
  	  freePointer.next();
  	}
  }
  
  /**Multiply (actually exclude) vector <var>free</var> by factor transposed
   * reflection matrix inversed.
   * @see #transform(RealVector)
   */
  public void transformT(RealVector free) {
    ensureFactorized();
  	int rows=matrix.nRows;
  	free.ensureLength(rows);
  	int rowStep=matrix.rowStep,ijStep=rowStep+matrix.columnStep;
  	RealPointer matrixPointer=matrix.container().pointer(),
  	            freePointer=free.pointer(range-1,1);
  	Reflection reflection=new Reflection();
  	// The inverse order of transform: the last reflection goes first and the pointer moves
  	// backward.
  	for (int k=range-1,index=matrix.startIndex+(range-1)*ijStep; 
  			 k>=0; k--) { // diagonal index
  	  reflection.prepare(matrixPointer.reset(index,rowStep),rows-k);
  	  reflection.reflect(freePointer);
  	  index-=ijStep;
  	  freePointer.previous();
  	}
  }
}

package ru.ixbelix.matrix.solve;

import ru.ixbelix.matrix.DenseMatrix;
import ru.ixbelix.util.Rotation;
import ru.ixbelix.util.data.RealContainer;
import ru.ixbelix.util.data.RealPointer;
import ru.ixbelix.util.data.RealVector;

/**Adds rotation transform for equations solving.
 */

public class RotationSolver extends RealCommonSolver {
  
  /** To construct.
   */
  public RotationSolver() {
    super();
  }

  /** To construct <var>sourceSize</var>x<var>targetSize<var/> solver.
   */
  public RotationSolver(int sourceSize,int targetSize) {
    attach(new DenseMatrix(sourceSize,targetSize));
  }

  /**To construct solver dimensioned by the specified <var>matrix<var/>
   * parameters for equations solving.
   */
  public RotationSolver(DenseMatrix matrix) {
    attach(matrix);
  }

  /** To construct <var>sourceSize</var>x<var>targetSize</var> solver with the
   * reference to specified <var>container<var/> for embedded matrix.
   */
  public RotationSolver(RealContainer container,
                              int sourceSize,int targetSize) {
    attach(new DenseMatrix(container,sourceSize,targetSize));
  }

  /**Performs rotation transformation of matrix
   */
  protected void doFactorize() {
  	RealContainer container=matrix.container();
  	int rows=matrix.nRows,columns=matrix.nColumns,
  			min=Math.min(rows,columns),
  			rowStep=matrix.rowStep,columnStep=matrix.columnStep,
  			startIndex0=matrix.startIndex;
    double accuracyStep=matrix.relativeAccuracy(),
          	 reductionAccuracy=getReductionAccuracy();
    accuracyStep*=accuracyStep;
    reductionAccuracy*=reductionAccuracy;
    Rotation rotation=new Rotation();
    // index is offset [i,k] for start traverse rows in current column.
		for (int k=0,index=startIndex0; k<columns; k++) {
      // The negated comparison also rotates when either product is NaN.
      if (range<rows &&
        (!(container.preProduct(index,-rowStep,
              index,-rowStep,range)*
         ((rows+range)*accuracyStep+reductionAccuracy)>=
        container.postProduct(index,rowStep,
              index,rowStep,rows-range))
     )) { // performs actual rotation
       // Each rotation zeroes row i of column k against the pivot row, over columns k onward.
       for (int i=range+1,offset1=index; i<rows; i++)
         rotation.constructAndRotate(container,
        	 index,columnStep,(offset1+=rowStep),columnStep,columns-k);
        // put actual vector to cell #range
      if (k!=range)
        container.assign(startIndex0+range*columnStep,rowStep,
          startIndex0+k*columnStep,rowStep,rows);
          // check range achievement
        index+=rowStep; range++;
        columnFactorized(k);
      } else
        prepareNullVector(k);
      index+=columnStep;
    }
	
  }
  
  /**Applying for matrix the same rotation transformation that
   * performed for equations system.
   * <em>Note:</em> destination transformed in itself.
   * @param destination Matrix for transformation.
   */
  public void transform(DenseMatrix destination) {
    ensureFactorized();
    ensureTransformable(destination);
    int rows=destination.nRows,columns=destination.nColumns,
    		rowStep=destination.rowStep,columnStep=destination.columnStep;
    RealContainer container=destination.container();
    int iRowStep=matrix.rowStep,ijStep=iRowStep+matrix.columnStep,
    	 startIndex1=destination.startIndex,startIndex2=matrix.startIndex;
    RealContainer precontainer=matrix.container();
    Rotation rotation=new Rotation();
		// For each pivot i, the rotation for row k is rebuilt from the value stored below the
		// diagonal.
		for (int i=0; i<range; i++) {
      // index1 and index2 start at the pivot row, so the first increment reaches row i+1.
      for (int k=i+1,index1=startIndex1,index2=startIndex2; k<rows; k++) {
        index1+=rowStep;
        index2+=iRowStep;
        rotation.prepare(precontainer.get(index2));
        // Each rotation pairs pivot row startIndex1 with row index1 across all destination
        // columns.
        rotation.rotate(container,startIndex1,columnStep,index1,columnStep,columns);
      }
      startIndex1+=rowStep;
      startIndex2+=ijStep;
    }
  }
  
  /**Multiply real vector by factor rotation matrix inverse.
   * @param free Real vector for transform.
   */
  public void transform(RealVector free) {
  	ensureFactorized();
  	int rows=matrix.nRows;
  	free.ensureLength(rows);
  	int rowStep=matrix.rowStep,ijStep=rowStep+matrix.columnStep;
  	RealContainer container=matrix.container();
  	RealPointer freePointer1=free.pointer(),
  	            freePointer2=free.pointer();
  	Rotation rotation=new Rotation();
  	for (int k=0,index1=matrix.startIndex; k<range; k++) {
  	  // freePointer2 walks components k+1..rows-1 against pivot component k.
  	  freePointer2.reset(k+1,1);
    	for (int i=k+1,index2=index1; i<rows; i++, freePointer2.next()) { // along rows
        rotation.prepare(container.get(
        	index2+=rowStep)); // next component
        rotation.rotate(freePointer1,freePointer2);
      }
      freePointer1.next();
    	index1+=ijStep;
    }
  }
  
  /**Multiply (actually exclude) real vector by factor
   * transpose-rotation matrix inverse.
   * @see #transform(RealVector)
   */
  public void transformT(RealVector free) {
  	ensureFactorized();
  	int rows=matrix.nRows;
  	free.ensureLength(rows);
  	int rowStep=matrix.rowStep,columnStep=matrix.columnStep;
  	RealContainer container=matrix.container();
  	RealPointer freePointer1=free.pointer(range-1,-1),
	            freePointer2=free.pointer();
		Rotation rotation=new Rotation();
  	// index1 begins one row below the last row of column range-1 and is decremented before each
  	// read.
  	for (int k=range-1,index1=matrix.startIndex+(range-1)*columnStep
  	         +rows*rowStep; k>=0; freePointer1.next()) { // along columns
  	  freePointer2.reset(rows-1,-1);
    	// Rotations of a column run in reverse, last row first, undoing transform.
    	for (int i=rows-1,index2=index1; i>k; i--, freePointer2.next()) { // along rows
        rotation.prepare(container.get(index2-=rowStep)); // next component
        rotation.rotate(freePointer2,freePointer1);
      }
    	index1-=columnStep; k--;
    }
  }
}

package ru.ixbelix.matrix;

import ru.ixbelix.util.data.DoubleVector;
import ru.ixbelix.util.data.RealContainer;
import ru.ixbelix.util.data.RealMath;
import ru.ixbelix.util.data.RealPointer;
import ru.ixbelix.util.data.RealVector;

/**
 * Represents a matrix of real numbers. The class is abstract, its
 * instances always have some concrete storage scheme.
 */
public  abstract  class RealMatrix implements RealAlgebraicMatrix, Cloneable {
	/**
	 * Doubles as the lock flag: lock() clears it and unlock() sets it, so a locked matrix fails
	 * ensureAlgebraic() and every multiplication that checks it.
	 */
	private boolean algebraic = true;

  /**The  number of rows.*/
  public final int nRows;
  /**The  number of columns.*/
  public final int nColumns;
	
	/**
	 * Not final, because clone() replaces it with a copy so the clone and the original never share
	 * storage.
	 */
	protected RealContainer entries;
	/**
	 * Creates a matrix with a given number of rows and columns and container for entries.
	 * @param entries container for keeping matrix entries
	 */
	protected RealMatrix(RealContainer entries, int nRows, int nColumns) {
		// Zero rows or columns are allowed; only negative counts are rejected, and the container
		// itself is not checked here.
		if(nRows < 0)
			throw new IllegalArgumentException(
				"Negative number of matrix rows " + nRows
			);
		if(nColumns < 0)
			throw new IllegalArgumentException(
				"Negative number of matrix columns " + nColumns				
			);
		this.entries = entries;
		this.nRows = nRows;
		this.nColumns = nColumns;
	}
	/**
	 * Adds a given value to a matrix element with given coordinates.
	 *
	 * @param i row number of the matrix element
	 * @param j column number of the matrix element
	 * @param addendum the value to be added to an element
	 * @return the previous value
	 *
	 * @throws ArrayIndexOutOfBoundsException if a given index is out of range
	 */
	public final double add(int i, int j, double addendum) { 
		return entries.add(pos(i, j), addendum);
	}
          
		public Object clone() {
			try {
				// super.clone() copies the fields as they are, so without the next line both
				// matrices would write into the same container.
				RealMatrix res = (RealMatrix)super.clone();
				res.entries = (RealContainer)entries.clone();
				// A clone starts unlocked even when the source was locked with lock().
				res.unlock();
				return res;
			} catch(CloneNotSupportedException e) {
				// cannot happen
			}
			// make compiler happy:
			return null;
		}
          
	/**
	 * Returns the number of matrix columns
	 *
	 * @return the number of columns
	 */
	public final int columnsNumber() {
		return nColumns;
	}
	public final RealContainer container() {
		return entries;
	}

  /**
  * Multiply matrix
  *
  */
	private static void doMultiply(DenseMatrix left, DenseMatrix right, DenseMatrix result) {
		int nRows = left.nRows;
		int nColumns = right.nColumns;
		int nLinks = left.nColumns;
		
		int leftRowStep = left.rowStep;
		int leftColumnStep = left.columnStep;
		RealPointer leftPointer = left.container().pointer();
		
		int rightColumnStep = right.columnStep;
		int rightRowStep = right.rowStep;
		RealPointer rightPointer = right.container().pointer();
		
		int resultRowStep = result.rowStep;
		int resultColumnStep = result.columnStep;
		RealPointer resultPointer = result.container().pointer();
		
		// startLeft and startResult move by whole row steps, while the pointers walk each row by
		// column steps, so any stride layout of DenseMatrix works, transposed views included.
		for(int row = 0, startLeft = left.startIndex, startResult = result.startIndex; row < nRows; row ++) {
			leftPointer.reset(startLeft, leftColumnStep);
			resultPointer.reset(startResult, resultColumnStep);
			for(int rightIndex = right.startIndex, col = 0; col < nColumns; col ++, rightIndex += rightColumnStep, resultPointer.next()){
				// The right pointer is reset for each column to walk down that column by rowStep;
				// the left pointer is reset once per row, so innerProduct must read from the
				// pointers without moving them past the row start.
				resultPointer.set(RealMath.innerProduct(
					leftPointer, rightPointer.reset(rightIndex, rightRowStep), nLinks
				));
			}
			startLeft += leftRowStep;
			startResult += resultRowStep;
		}
	}
	/**
	 * Builds the result one column at a time: column c of result equals left times column c of
	 * right, so only left's matrix-vector multiply is needed.
	 */
	private static void doMultiply(RealMatrix left, DenseMatrix right, DenseMatrix result) {
		RealContainer rightContainer = right.container();
		RealVector rightVector = rightContainer.vector(right.startIndex, right.rowStep, right.nRows);
		int rVShift = right.columnStep;
		
		RealContainer resultContainer = result.container();
		RealVector resultVector = resultContainer.vector(result.startIndex, result.rowStep, result.nRows);
		int resV = result.columnStep;
		
		// count-- > 0 runs exactly result.nColumns times and never runs for zero columns.
		for(int count = result.nColumns; count-- > 0; ) {
			left.multiply(rightVector, resultVector);
			rightContainer.shiftVector(rightVector, rVShift);
			resultContainer.shiftVector(resultVector, resV);
		}
	}
	/**
	 * Neither operand is dense, so each column of right is copied into a scratch array through
	 * get(), which gives 0.0 outside a banded matrix's band.
	 */
	private static void doMultiply(RealMatrix left, RealMatrix right, DenseMatrix result) {
		RealContainer resultContainer = result.container();
		RealVector resultVector = resultContainer.vector(result.startIndex, result.rowStep, result.nRows);
		int resV = result.columnStep;

		// Here nRows counts result columns, which are the columns of right.
		int nRows = result.nColumns;
		int rLinks = right.nRows;
		double[] auxArray = new double[rLinks];
		DoubleVector auxVector = new DoubleVector(auxArray);
		for(int i = 0; i < nRows; i ++) {
			for(int k = 0; k < rLinks; k ++)
				auxArray[k] = right.get(k, i);
			left.multiply(auxVector, resultVector);
			resultContainer.shiftVector(resultVector, resV);
		}
	}
	/**
	 * Same as the case above, but it reads row i of right, so right is used transposed.
	 */
	private static void doMultiplyNT(RealMatrix left, RealMatrix right, DenseMatrix result) {
		RealContainer resultContainer = result.container();
		RealVector resultVector = resultContainer.vector(result.startIndex, result.rowStep, result.nRows);
		int resV = result.columnStep;

		int nRows = result.nColumns;
		int rLinks = right.nColumns;
		double[] auxArray = new double[rLinks];
		DoubleVector auxVector = new DoubleVector(auxArray);
		for(int i = 0; i < nRows; i ++) {
			for(int k = 0; k < rLinks; k ++)
				auxArray[k] = right.get(i, k);
			left.multiply(auxVector, resultVector);
			resultContainer.shiftVector(resultVector, resV);
		}
	}
	/**
	 * Same column sweep as doMultiply, but through multiplyT, so the product is left transposed
	 * times right.
	 */
	private static void doMultiplyT(RealMatrix left, DenseMatrix right, DenseMatrix result) {
		RealContainer rightContainer = right.container();
		RealVector rightVector = rightContainer.vector(right.startIndex, right.rowStep, right.nRows);
		int rVShift = right.columnStep;

		RealContainer resultContainer = result.container();
		RealVector resultVector = resultContainer.vector(result.startIndex, result.rowStep, result.nRows);
		int resV = result.columnStep;

		for(int count = result.nColumns; count-- > 0; ) {
			left.multiplyT(rightVector, resultVector);
			rightContainer.shiftVector(rightVector, rVShift);
			resultContainer.shiftVector(resultVector, resV);
		}
	}
	/**
	 * Uses multiplyT with columns of right copied into a scratch array, giving left transposed
	 * times right.
	 */
	private static void doMultiplyT(RealMatrix left, RealMatrix right, DenseMatrix result) {
		RealContainer resultContainer = result.container();
		RealVector resultVector = resultContainer.vector(result.startIndex, result.rowStep, result.nRows);
		int resV = result.columnStep;

		int nRows = result.nColumns;
		int rLinks = right.nRows;
		double[] auxArray = new double[rLinks];
		DoubleVector auxVector = new DoubleVector(auxArray);
		for(int i = 0; i < nRows; i ++) {
			for(int k = 0; k < rLinks; k ++)
				auxArray[k] = right.get(k, i);
			left.multiplyT(auxVector, resultVector);
			resultContainer.shiftVector(resultVector, resV);
		}
	}
	
  /**
   * Checks if the matrix is algebraic, throws exception if not
   */
	public void ensureAlgebraic() {
		if(algebraic == false)
			throw new IllegalStateException("Nonalgebraic matrix");
	}

  /**
   * Checks if the dimension of this matrix is equal to a given numbers, throws exception if not
   *
   * @param nRows the number of rows to be checked
   * @param nColumns the number of columns to be checked
   */
	public final void ensureDimensions(int nRows, int nColumns) {
		if(this.nRows != nRows || this.nColumns != nColumns)
			throw new IllegalArgumentException(
				"Incompatible dimensions"
			);
	}

  /**
   * Checks if the dimension of this matrix is equal to the dimension of a given matrices,
   * throws exception if not
   *
   * @param M the matrix the matrices dimensions of which are compared with the dimension of
   *        this matrix
   */

	public final void ensureDimensions(Matrix M) {
		ensureDimensions(
			M.rowsNumber(), M.columnsNumber()
		);
	}
	/**
	 * The caller passes the inner sizes already swapped for the wanted transposition, so one check
	 * covers all four product forms. A null result gets a new DenseMatrix; a given one must be
	 * unlocked and exactly nRows by nColumns.
	 */
	private static DenseMatrix ensureMultiply(
		int nRows, int nLinks1, int nLinks2, int nColumns,
		RealMatrix left, RealMatrix right, DenseMatrix result
	) {
		left.ensureAlgebraic();
		right.ensureAlgebraic();
		if(nLinks1 != nLinks2)
			throw new IllegalArgumentException(
				"Incompatible dimensions: cannot multiply matrices"
			);
		if(result != null) {
			result.ensureAlgebraic();
			result.ensureDimensions(nRows, nColumns);
		} else {
			result = new DenseMatrix(nRows, nColumns);
		}
		return result;
	}

  /**
   * Checks if this matrix is a square matrix, throws exception if not
   */
	public void ensureSquareMatrix() {
		if(nRows != nColumns)
			throw new IllegalArgumentException(
				"Non-square matrix"
			);
	}

  /**
  * Returns entry with given coordinates.
  *
  * @param i the number of row of the matrix element
  * @param j the number of column of the matrix element
  *
  * @throws ArrayIndexOutOfBoundsException if a given index is out of range
  */
	public final double get(int i, int j) {
		int pos = pos(i, j);
		// A negative position means the element lies outside the stored band, so it reads as 0.0
		// and no storage is touched.
		return pos < 0 ? 0.0 : entries.get(pos);
	}
          
	/**
	 * Locks the matrix so it is not modifiable any longer. Throws exception if already locked.
	 */
	public final void lock() {
		// Throws on a second lock, so lock and unlock calls must stay paired.
		if(algebraic == false)
			throw new IllegalStateException("Attempt to lock already locked matrix");
		algebraic = false;
	}

	/**
	 * Multiplies element of matrix with given coordinates by a given value.
	 *
	 * @param i row number of the matrix element
	 * @param j column number of the matrix element
	 *
	 * @return the original value of the element
	 *
	 * @throws ArrayIndexOutOfBoundsException if a given index is out of range
	 */
	public final double mul(int i, int j, double factor) { 
		return entries.mul(pos(i, j), factor);
	}
          
	/**
	 * @param origin input vector, length is verified to be equal to the number of columns
	 *
	 * @param dest output vector, length is verified to be equal to the number of rows.
	 *
	 * @throws IllegalArgumentException if any of the vectors has inappropriate size.
	 */
	public abstract void multiply(RealVector origin, RealVector dest);

  public static DenseMatrix multiplyNN(
    RealMatrix left, RealMatrix right, DenseMatrix result
  )
  {
    DenseMatrix res= ensureMultiply(
      left.nRows, left.nColumns, right.nRows, right.nColumns,
      left, right, result
    );
		// When only left is dense the product is formed transposed: C transposed equals B
		// transposed times A transposed, so the non-dense right matrix drives the multiplication
		// and writes into res.transpose().
		switch(selectCase(left, right)) {
			case ALL_DENSE:
				doMultiply((DenseMatrix)left,  (DenseMatrix)right, res);
				break;
				
			case A_DENSE:
				doMultiplyT(right, ((DenseMatrix)left).transpose(), res.transpose());
				break;

			case B_DENSE:
				doMultiply(left, (DenseMatrix)right, res);
				break;
				
			case NOT_DENSE:
				doMultiply(left, right, res);
				break;
		}
		return res;
	}

  public static DenseMatrix multiplyNT(
    RealMatrix left, RealMatrix right, DenseMatrix result
  )
  {
    // For left times right transposed, the inner sizes are left's columns and right's columns.
    DenseMatrix res = ensureMultiply(
			left.nRows, left.nColumns, right.nColumns, right.nRows,
			left, right, result
		);
		switch(selectCase(left, right)) {
			case ALL_DENSE:
				doMultiply((DenseMatrix)left,  ((DenseMatrix)right).transpose(), res);
				break;
			
			case A_DENSE:
				doMultiply(right, ((DenseMatrix)left).transpose(), res.transpose());
				break;

			case B_DENSE:
				doMultiply(left, ((DenseMatrix)right).transpose(), res);
				break;
				
			case NOT_DENSE:
				doMultiplyNT(left, right, res);
				break;
		}
		return res;
	}
          
	/**
	 * @param origin input vector, length is verified to be equal to the number of rows
	 *
	 * @param dest output vector, length is verified to be equal to the number of columns.
	 *
	 * @throws IllegalArgumentException if any of the vectors has inappropriate size.
	 */
	public abstract void multiplyT(RealVector origin, RealVector dest);

  public static DenseMatrix multiplyTN(
    RealMatrix left, RealMatrix right, DenseMatrix result
  )
  {
    // For left transposed times right, the result is left.nColumns rows by right.nColumns columns.
    DenseMatrix res = ensureMultiply(
			left.nColumns, left.nRows, right.nRows, right.nColumns,
			left, right, result
		);
		switch(selectCase(left, right)) {
			case ALL_DENSE:
				doMultiply(((DenseMatrix)left).transpose(), (DenseMatrix)right, res);
				break;
				
			case A_DENSE:
				doMultiplyT(right, (DenseMatrix)left, res.transpose());
				break;
			
			case B_DENSE:
				doMultiplyT(left, (DenseMatrix)right, res);
				break;
				
			case NOT_DENSE:
				doMultiplyT(left, right, res);
				break;
		}
		return res;
	}
  
  public static DenseMatrix multiplyTT(
    RealMatrix left, RealMatrix right, DenseMatrix result
  )
  {
    // For left transposed times right transposed, (A^T B^T) = (B A)^T, so most cases compute right
    // times left into res.transpose().
    DenseMatrix res = ensureMultiply(
			left.nColumns, left.nRows, right.nColumns, right.nRows,
			left, right, result
		);
		switch(selectCase(left, right)) {
			case A_DENSE:
				doMultiply(right, (DenseMatrix)left, res.transpose());
				break;
			
			case B_DENSE:
				doMultiplyT(left, ((DenseMatrix)right).transpose(), res);
				break;
				
			case ALL_DENSE:
				doMultiply((DenseMatrix)right , (DenseMatrix)left, res.transpose());
				break;
				
			case NOT_DENSE:
				doMultiply(right, left, res.transpose());
				break;
		}
		return res;
	}

  /**
   * Returns position of given (i,j) value in this.entries counting from zero.
   *
   * @param i the number of row of the matrix element
   * @param j the number of column of the matrix element
   *
   * @throws ArrayIndexOutOfBoundsException if a given index is out of range
   */
	public abstract int pos(int i, int j);

	/**
	 * During matrix multiplications algorithms small changes of elements are accumulated,
	 * so potentially accuracy may be lost. The approximate rate at which it may occur is
	 * returned by this function, so algorithms that are in danger of such a loss may take
	 * extra measures to prevent it.
	 *
	 * @return the approximate maximum relative error of an element that may result from
	 *         a single matrix multiplication
	 */
	public final double relativeAccuracy() {
		return entries.relativeAccuracy();
	}
          
	/**
	 * Returns the number of matrix rows
	 *
	 * @return the number of rows
	 */
	public final int rowsNumber() {
		return nRows;
	}
	private static final int ALL_DENSE = 0;
	private static final int A_DENSE = 1;
	private static final int B_DENSE = 2;
	private static final int NOT_DENSE = 3;
	/**
	 * Gives a sum of the two flags: 0 for both dense, 1 for only A dense, 2 for only B dense, 3
	 * for neither. The names A_DENSE and B_DENSE therefore name the dense operand, which is how
	 * the switches above use them.
	 */
	private static final int selectCase(RealMatrix A, RealMatrix B) {
		return
			(A instanceof DenseMatrix ? ALL_DENSE : B_DENSE)
			+
			(B instanceof DenseMatrix ? ALL_DENSE : A_DENSE);
	}

  /**
  * Sets an entry (i,j) to the given value.
  */
	public final double set(int i, int j, double value) {
		return entries.set(pos(i, j), value);
	}
	protected void unlock() {
		algebraic = true;
	}
}

package ru.ixbelix.matrix;

import ru.ixbelix.util.data.RealVector;

/**
 * This class is designed to avoid forming transposed matrices explicitly while multiplying by them.
 * Instead methods of multiplying original matrices are simply called with parameters exchanged.
 */
public final class TransposedMatrix implements RealAlgebraicMatrix {
	/**
	 * Holds only a reference, so later changes to the original matrix show through this view.
	 */
	private final RealAlgebraicMatrix matrix;
	
	/**
	 * Creates an (handy) object to represent a transposed matrix corresponding to the given one.
	 *
	 * @param matrix the original matrix
	 */
	public TransposedMatrix(RealAlgebraicMatrix matrix) {
		this.matrix = matrix;
	}
	
	/**
	 * Returns the number of columns in this matrix
	 */
	public int columnsNumber() {
		return matrix.rowsNumber();
	}

	/**
	 * Returns the original matrix.
	 */
	public RealAlgebraicMatrix getOriginalMatrix() {
		return matrix;
	}	
	
	/**
	 * @param origin input vector, length is verified to be equal to the number of columns
	 *
	 * @param dest output vector, length is verified to be equal to the number of rows.
	 *
	 * @throws IllegalArgumentException if any of the vectors has inappropriate size.
	 */
	public void multiply(RealVector origin, RealVector dest) {
		// Multiplying by the transpose is the original's multiplyT, so length checks follow the
		// original's dimensions swapped.
		matrix.multiplyT(origin, dest);
	}
	
	/**
	 * @param origin input vector, length is verified to be equal to the number of rows
	 *
	 * @param dest output vector, length is verified to be equal to the number of columns.
	 *
	 * @throws IllegalArgumentException if any of the vectors has inappropriate size.
	 */
	public void multiplyT(RealVector origin, RealVector dest) {
		matrix.multiply(origin, dest);
	}

	/**
	 * Returns the relative accuracy of the original matrix.
	 */
	public double relativeAccuracy() {
		return matrix.relativeAccuracy();
	}
	
	/**
	 * Returns the number of rows in this matrix
	 */
	public int rowsNumber() {
		return matrix.columnsNumber();
	}
}

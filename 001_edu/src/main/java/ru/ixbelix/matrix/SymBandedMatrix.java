package ru.ixbelix.matrix;

import ru.ixbelix.util.data.DoubleContainer;
import ru.ixbelix.util.data.RealContainer;
import ru.ixbelix.util.data.RealMath;
import ru.ixbelix.util.data.RealPointer;
import ru.ixbelix.util.data.RealVector;

/**
 * Represents a symmetric banded matrix. Only the main diagonal and the upper half of the
 * band are stored, row-by-row, with <code>halfWidth</code> values in each row. In Toeplitz
 * form only one row of values is stored and shared by all rows.
 */
public class SymBandedMatrix extends RealMatrix {
	private boolean toeplitz = false;
	/**The  half-width of the band, including the main diagonal.*/
	public final int halfWidth;
	/**
	 * Creates a symmetric matrix with a given dimension and half-width of the band. The
	 * half-width includes main diagonal entries.
	 *
	 * @param dimension the number of rows/columns
	 * @param halfWidth the half-width of the band
	 * @param toeplitz whether the matrix is stored in Toeplitz form
	 */
	public SymBandedMatrix(int dimension, int halfWidth, boolean toeplitz) {
		this(new DoubleContainer(toeplitz ? halfWidth : dimension * halfWidth), dimension, halfWidth, toeplitz);
	}
	/**
	 * Creates a symmetric matrix with a given dimension and half-width of the band over a
	 * given container. An element with position [i, j] is included in the band if
	 * |i - j| &lt; halfWidth. The container is made to hold at least
	 * <code>halfWidth * dimension</code> values, or <code>halfWidth</code> values in
	 * Toeplitz form.
	 *
	 * @param container the container that stores values of the matrix
	 * @param dimension the number of rows/columns
	 * @param halfWidth the half-width of the band
	 * @param toeplitz whether the matrix is stored in Toeplitz form
	 */
	public SymBandedMatrix(RealContainer container, int dimension, int halfWidth, boolean toeplitz) {
		super(container, dimension, dimension);
		if(halfWidth < 0)
			throw new IllegalArgumentException(
				"Negative matrix band half-width " + halfWidth
			);
		entries.ensureSize(toeplitz ? halfWidth : dimension	* halfWidth);
		this.halfWidth = halfWidth;
		this.toeplitz = toeplitz;
	}
	/**
	 * Converts a matrix stored in Toeplitz form into full banded storage, keeping its
	 * values; does nothing if the matrix is not in Toeplitz form.
	 */
	public void expand() {
		ensureAlgebraic();
		if(nRows == 0) {
			toeplitz = false;
			return;
		}
		if(!toeplitz)
			return;
		// Grows the container before spreading the single row, because the full form needs nRows *
		// halfWidth values.
		if(entries.size() < nRows * halfWidth)
			entries.resize(nRows * halfWidth);
		RealPointer pos = entries.pointer();
		for(int iT = 0; iT < halfWidth; iT ++) {
			double sH = pos.reset(iT, halfWidth).get();
			// Copies entry iT of row 0 down column iT of the full storage, once for each of the
			// other nRows - 1 rows.
			RealMath.assign(pos.next(), sH, nRows - 1);
		}
		toeplitz = false;
	}
	/**
	 * Returns whether the matrix is stored in Toeplitz form. Note that the value of this
	 * method may be changed by reuse().
	 */
	public final boolean isToeplitz() {
		return toeplitz;
	}
	/**
	 * @param origin input vector, length is verified to be equal to the number of columns
	 *
	 * @param dest output vector, length is verified to be equal to the number of rows.
	 *
	 * @throws IllegalArgumentException if any of the vectors has inappropriate size.
	 */
	public void multiply(RealVector origin, RealVector dest) {
		ensureAlgebraic();
		if(nRows == 0) return;
		origin.ensureLength(nRows);
		dest.ensureLength(nRows);
		RealPointer d = dest.pointer();
		RealPointer o = origin.pointer(0, -1);
		int selfShift = toeplitz ? 0 : halfWidth;
		for(
			int i = 0, pos = 0, iN;
			i < nRows;
			i ++, pos += selfShift, d.next(), o.previous()
		) {
			// iN is the number of stored super-diagonal entries for row i, less the diagonal,
			// clipped at the matrix edge.
			iN = Math.min(halfWidth, nRows - i) - 1;
			// The first term gives the part of the row to the right of the diagonal. The second
			// term gives the diagonal and the lower part, which is read up the column by symmetry
			// with the 1 - selfShift stride.
			d.set(
				entries.postProduct(pos + iN, -1, o.shift(-iN), iN)
				+ entries.postProduct(pos, 1 - selfShift, o.shift(iN), Math.min(i + 1, halfWidth))
			);
		}
	}
	/**
	 * Since the matrix is symmetric, the same as multiplication by the matrix itself.
	 */
 public final void multiplyT(RealVector origin, RealVector dest) {
		multiply(origin, dest);
	}
	/**
	 * Returns position of given (i,j) value in entries of this matrix, or -1 if the
	 * element lies outside the band.
	 *
	 * @param i the number of row of the matrix element
	 * @param j the number of column of the matrix element
	 */
	public final int pos(int i, int j) {
		// The swap maps the lower triangle onto the stored upper triangle, so (i, j) and (j, i)
		// share one value.
		if(j < i) {
			int k = i;
			i = j;
			j = k;
		}
		int diff = j - i;
		return diff >= halfWidth ? -1 :
			toeplitz ? diff : diff + halfWidth * i;
	}
	/**
	 * Unlocks the matrix so that it can be reused.
	 *
	 * @param toeplitz whether the matrix is stored in Toeplitz form from now on
	 */
	public void reuse(boolean toeplitz) {
		unlock();
		// Leaving Toeplitz form must expand first, or rows 1 and up would still hold values from
		// before.
		if(!toeplitz && this.toeplitz)
			expand();
		this.toeplitz = toeplitz;
	}
}

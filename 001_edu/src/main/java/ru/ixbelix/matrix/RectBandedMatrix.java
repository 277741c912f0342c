package ru.ixbelix.matrix;

import ru.ixbelix.util.data.DoubleContainer;
import ru.ixbelix.util.data.RealContainer;
import ru.ixbelix.util.data.RealMath;
import ru.ixbelix.util.data.RealPointer;
import ru.ixbelix.util.data.RealVector;

/**
 * Represents matrix whose values are zeros except one band starting at the main diagonal.
 * The band values are stored row-by-row, with a number of rows equal to the number of the
 * matrix rows and <code>bandWidth</code> values in each row, from left to right. In Toeplitz
 * form only one row of band values is stored and shared by all rows.
 */
public class RectBandedMatrix extends RealMatrix {
	private boolean toeplitz;
	/**The  width of the band.*/
	public final int bandWidth; 
	/**
	 * Creates a matrix with given number of rows, number of columns equal to the sum
	 * <code>dimension+bandWidth-1</code> and no data.
	 *
	 * @param dimension the number of rows
	 * @param bandWidth the width of the band
	 */
	public RectBandedMatrix(int dimension, int bandWidth, boolean toeplitz) {
		// Toeplitz storage keeps a single row of bandWidth values; for example 5 rows with width 3
		// need 3 values instead of 15.
		this(new DoubleContainer(toeplitz ? bandWidth : dimension * bandWidth), dimension, bandWidth, toeplitz);
	}
	/**
	 * Creates a matrix shell for a given number of rows and width over a given container.
	 * The container is made to hold at least <code>dimension * bandWidth</code> values,
	 * or <code>bandWidth</code> values in Toeplitz form.
	 *
	 * @param container the container that stores values of the matrix row-by-row
	 * @param dimension the number of rows.
	 * @param bandWidth the width of the band.
	 * @param toeplitz whether the matrix is stored in Toeplitz form, that is a single row
	 *        of band values shared by all rows
	 */
	public RectBandedMatrix(RealContainer container, int dimension, int bandWidth, boolean toeplitz) {
		// Columns count as dimension + bandWidth - 1: with 4 rows and width 3, the last row's band
		// ends at column 5, so there are 6 columns.
		super(container, dimension, dimension + bandWidth - 1);
		if(bandWidth < 0)
			throw new IllegalArgumentException(
				"Negative matrix band width " + bandWidth
			);
		container.ensureSize(toeplitz ? bandWidth : dimension * bandWidth);
		this.bandWidth = bandWidth;
		this.toeplitz = toeplitz;
	}

	/**
	 * Composition of three terms, the matrices are required to have compatibe dimensions:
	 * res = factor1 * A + factor2 * this * diag(B) * this<sup>T</sup>, a null B meaning
	 * the identity.
	 */
	public void compose(double factor1, double factor2, SymBandedMatrix A, RealVector B, SymBandedMatrix res) {
		ensureAlgebraic();
		A.ensureAlgebraic();
		res.ensureAlgebraic();
		if(nRows != A.nRows || nRows != res.nRows || res.halfWidth < A.halfWidth || res.halfWidth < bandWidth)
			throw new IllegalArgumentException("Can't compose incompatible matrices");
		// Expanding res is only skipped when all three can stay in Toeplitz form, which is the
		// only case doComposeT handles without a weight vector.
		if(B != null || !toeplitz || !A.isToeplitz())
			res.expand();
		if(nRows != 0) {
			if(B != null) {
				doCompose(factor1, factor2, A, B, res);
			} else if(toeplitz) {
				doComposeT(factor1, factor2, A, res);
			} else {
				doCompose(factor1, factor2, A, res);
			}
		}
	}
	
	private void doCompose(double factor1, double factor2, SymBandedMatrix A, SymBandedMatrix res) {
		int nRows = res.nRows;
		int AHW = A.halfWidth;
		int resHW = res.halfWidth;
		
		int AStep = A.isToeplitz() ? 0 : AHW;
		int selfRowStep = toeplitz ? 0 : bandWidth;
		
		RealPointer APtr = A.container().pointer();
		RealPointer resPtr = res.container().pointer();
		
		// Each row k of res is filled with its stored upper half-band; a Toeplitz operand uses a
		// step of 0, so it rereads the same row every time.
		for(int k = 0, aPos = 0, resPos = 0, selfStart = 0; k < nRows; k ++, selfStart += selfRowStep, aPos += AStep, resPos += resHW) {
			APtr.reset(aPos, 1);
			resPtr.reset(resPos, 1);
			// Near the bottom, fewer than resHW band entries fit inside the matrix.
			int iN = Math.min(resHW, nRows - k);
			for(int pos = selfStart, i = 0; i < iN; i ++, pos += selfRowStep, resPtr.next()) {
				// The value at (k, k+i) is the overlap of this row's band with the band i
				// positions to the right, which has bandWidth - i terms.
				double sH = entries.postProduct(selfStart + i, 1, pos, 1, bandWidth - i) * factor2;
				if(i < AHW) {
					sH += APtr.get() * factor1;
					APtr.next();
				}
				resPtr.set(sH);
			}
		}
	}
	private void doCompose(double factor1, double factor2, SymBandedMatrix A, RealVector B, SymBandedMatrix res) {
		int nRows = res.nRows;
		int AHW = A.halfWidth;
		int resHW = res.halfWidth;
		
		int AStep = A.isToeplitz() ? 0 : AHW;
		int selfRowStep = toeplitz ? 0 : bandWidth;
		
		RealPointer APtr = A.container().pointer();
		RealPointer resPtr = res.container().pointer();
		RealPointer BPtr = B.pointer();
		
		for(int k = 0, aPos = 0, resPos = 0, selfStart = 0; k < nRows; k ++, selfStart += selfRowStep, aPos += AStep, resPos += resHW) {
			APtr.reset(aPos, 1);
			resPtr.reset(resPos, 1);
			int iN = Math.min(resHW, nRows - k);
			for(int pos = selfStart, i = 0; i < iN; i ++, pos += selfRowStep, resPtr.next(), BPtr.next()) {
				double sH = entries.weightedProduct(
					selfStart + i, 1, pos, 1, BPtr, bandWidth - i
				) * factor2;
				if(i < AHW) {
					sH += APtr.get() * factor1;
					APtr.next();
				}
				resPtr.set(sH);
			}
			// Puts BPtr back one place past where the row started, so the next row's weights begin
			// at index k+1.
			BPtr.shift(1 - iN);
		}
	}
	private void doComposeT(double factor1, double factor2, SymBandedMatrix A, SymBandedMatrix res) {
		int nRows = res.nRows;
		int AHW = A.halfWidth;
		int resHW = res.halfWidth;
		
		int AStep = A.isToeplitz() ? 0 : AHW;
		int resStep = res.isToeplitz() ? 0 : resHW;
		
		RealPointer APtr = A.container().pointer();
		RealPointer resPtr = res.container().pointer();
		for(int k = 0; k < resHW; k ++) {
			// In Toeplitz form every diagonal k has one value, so the product term is computed
			// once per diagonal.
			double sH = entries.postProduct(0, 1, k, 1, bandWidth - k) * factor2;
			if(AStep != 0) {
				APtr.reset(k, AStep);
				resPtr.reset(k, resStep);
				for(int i = 0, iN = nRows - k; i < iN; i ++, APtr.next(), resPtr.next()) {
					resPtr.set(sH + (k < AHW ? factor1 * APtr.get() : 0));
				}
			} else {
				sH += (k < AHW ? factor1 * APtr.get() : 0);
				APtr.next();
				if(resStep == 0) {
					resPtr.set(sH);
					resPtr.next();
				} else {
					RealMath.assign(
						resPtr.reset(k, resStep), sH, nRows - k
					);
				}
			}
		}
	}
	
	/**
	 * Returns whether the matrix is stored in Toeplitz form, that is a single row of band
	 * values shared by all rows.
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
		if(nRows == 0)
return;
		origin.ensureLength(nColumns);
		dest.ensureLength(nRows);
		RealPointer o = origin.pointer();
		RealPointer d = dest.pointer();
		int selfShift = toeplitz ? 0 : bandWidth;
		for(
			int i = 0, pos = 0;
			i < nRows;
			i ++, pos += selfShift, d.next(), o.next()
		)
			d.set(entries.postProduct(pos, 1, o, bandWidth));
	}

  /**
   * @param origin input vector, length is verified to be equal to the number of rows
   *
   * @param dest output vector, length is verified to be equal to the number of columns.
   *
   * @throws IllegalArgumentException if any of the vectors has inappropriate size.
   */
	public void multiplyT(RealVector origin, RealVector dest) {
		ensureAlgebraic();
		if(nRows == 0) {
return;
		}
		origin.ensureLength(nRows);
		dest.ensureLength(nColumns);
		RealPointer o = origin.pointer(0, -1);
		RealPointer d = dest.pointer();
		int selfShift = toeplitz ? 0 : bandWidth;
		// A column touches at most bandWidth rows and never more than nRows.
		int fixedRowLength = Math.min(bandWidth, nRows);
		int diagLength = fixedRowLength;
		// each column is walked upwards through the stored rows
		for(int i = 0, pos = 0; i < nColumns; i ++) {
			// The stride 1 - selfShift steps one column left and one row up in row-major band
			// storage, going diagonally up the column; origin is read backwards to match.
			d.set(entries.postProduct(pos, 1 - selfShift, o, Math.min(i + 1, diagLength)));
			if(i + 1 < nRows) {
				pos += selfShift;
				o.previous();
			} else {
				pos ++;
				// Past the last row's diagonal, columns only meet the last rows' band tails, so
				// the length shrinks toward the right edge.
				diagLength = Math.min(diagLength, nColumns - (i + 1));
			}
			d.next();
		}
	}
  
  /**
  * Returns position of given (i,j) value in entries of this matrix, or -1 if the
  * element lies outside the band.
  *
  * @param i the number of row of the matrix element
  * @param j the number of column of the matrix element
  */
	public final int pos(int i, int j) {
		final int diff = j - i;
		// Only elements with 0 <= j - i < bandWidth are stored; the rest read as 0.0 through
		// get().
		return diff < 0 || diff >= bandWidth ? -1 :
			toeplitz ? diff : diff + bandWidth * i;
	}
	/**
	 * Unlocks the matrix so that it can be reused.
	 */
	public final void reuse() {
		unlock();
	}
}

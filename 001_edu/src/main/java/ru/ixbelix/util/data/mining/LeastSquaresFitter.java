package ru.ixbelix.util.data.mining;

import java.io.Serializable;

import ru.ixbelix.util.Rotation;
import ru.ixbelix.util.data.DoubleContainer;
import ru.ixbelix.util.data.DoublePointer;
import ru.ixbelix.util.data.RealContainer;
import ru.ixbelix.util.data.RealMath;
import ru.ixbelix.util.data.RealPointer;

/**
 * Solves <i>k</i> least squares problems
 * for <i>n</i> &minus; unknowns and <i>k</i> &minus; 
 * right-hand sides simultaneously.
 *
 */
public class LeastSquaresFitter implements Serializable, Cloneable {
    private RealContainer entries;   // triangular factor R together with the rotated right-hand sides
    private transient RealPointer rowPointer = null;
    private transient Rotation rot = null;
    private int range = 0;           // rank of R found by the factorization
    private int nullSpaceRange = 0;
    private RealContainer nullSpace = null;   // dense nullSpaceRange x n matrix of unit null space vectors
    private double[] fittingError = null;
    private double reductionAccuracy = 0;
    private int count = 0;           // number of rows processed
    private int row = 0;             /* next row to be set   */
    private boolean fitted = false;
    /**
     * Number of columns in matrix <i>A</i>.
     */
    public final int nColumns;
    /**
     * Number of columns in vector(matrix) <i>b</i>.
     */
    public final int nSolutions;

    /**
     * Constructor for setup of data storage for solution of 
     * <i>nSolutions</i> least squares problems
     * for <i>nColumns</i> &minus; unknowns and <i>nSolutions</i> &minus; 
     * right-hand sides simultaneously.
     * @param nColumns number of columns in matrix <i>A</i>.
     * @param nSolutions number of columns in vector(matrix) <i>b</i>.
     */
    public LeastSquaresFitter(int nColumns, int nSolutions) {
        this.nColumns = nColumns;
        this.nSolutions = nSolutions;
        if (nColumns < 0 || nSolutions < 0)
            throw new IllegalArgumentException("Negative value of a number of columns for matrix"
                    + "or right-hand side");
        // Storage holds nColumns + 1 rows of nColumns + nSolutions values, so one row beyond the
        // triangle is always free for the incoming row; for 2 unknowns and 1 right-hand side this
        // is 3 * 3 = 9 values.
        entries = new DoubleContainer((nColumns + 1) * (nColumns + nSolutions));
        fittingError = new double[nSolutions];
    }

    /**
     * Solves R x = b for the first range unknowns by walking upward from the last pivot row;
     * non-pivot columns are then filled with zero and the result is projected off every stored
     * null space vector.
     */
    private void backSubstitution(final RealPointer Rb /* column of R and b, stepping over rows */,
            final RealPointer x /* target solution vector */,
            final boolean[] pivots) {
        final int size = nColumns + nSolutions;

        if (range > 0) {  // Obtain x satisfying first m unknowns back substitution
            Rb.shift(range);
            x.shift(range);

            // Diagonal elements sit size + 1 apart, so the loop starts one step past the last
            // pivot and moves back before each use.
            int start = (size + 1) * range;

            for (int k = 0; k < range; k++) {
                start -= size + 1;

                Rb.previous();
                x.previous();

                // Only the k unknowns already solved below this row enter the product, which is
                // what makes the order bottom-up.
                x.set((Rb.get() - entries.preProduct(start, 1, x, k)) / entries.get(start));
            }
        }

        if (range == nColumns) {
            return;
        }

        // The compact solution occupies the first range slots; it is spread into nColumns slots
        // from the top down so that no value is overwritten before it is read.
        final RealPointer xNull = (RealPointer) x.clone();
        xNull.shift(range);
        x.shift(nColumns);

        for (int k = nColumns; k-- > 0;) {
            x.previous().set(pivots[k] ? xNull.previous().get() : 0);
        }

        if (nullSpaceRange == 0) {
            return;
        }

        final RealPointer nullSpacePointer = nullSpace.pointer();

        // Subtracting each unit null space vector's component gives the minimum-norm solution
        // among all that fit equally well.
        for (int k = 0, start = 0; k < nullSpaceRange; k++, start += nColumns) {
            final double commonFactor = nullSpace.postProduct(start, 1,
                                                              x, nColumns);

            RealMath.addVector(x, nullSpacePointer.reset(start, 1), -commonFactor, nColumns);
        }
    }

    /**
     * Create a copy of the current state of this object. 
     * State of this object itself is preserved.
     *
     * @return the copy.
     */
    @Override
    public Object clone() {
        try {
            LeastSquaresFitter copy = (LeastSquaresFitter) super.clone();

            // The container and error array are copied so the two fitters do not share data; the
            // row pointer and rotation are reset because they refer to or cache the original's
            // state.
            copy.entries = (RealContainer) entries.clone();
            copy.fittingError = (double[]) fittingError.clone();
            copy.rowPointer = null;
            copy.rot = null;

            return copy;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    private void ensureFitted() {
        if (!fitted) {
            throw new IllegalStateException("You must use the fit() method before");
        }
    }

    /**
     * Walks the columns of R in order; a column whose diagonal is small compared with what lies
     * above it is treated as dependent and reduced, otherwise it becomes the next pivot row.
     */
    private boolean[] factorize() {
        boolean[] pivots = new boolean[nColumns];
        if (nColumns == 0 || count == 0) {
            return pivots;
        }

        final double dim = entries.relativeAccuracy();
        final double dimSq = dim * dim;
        final double reductionAccuracy = this.getReductionAccuracy();
        final double reductionSq = reductionAccuracy * reductionAccuracy;

        final int size = nColumns + nSolutions;
        for (int k = 0, start = 0; k < nColumns; k++, start++) {
            // The test compares the squared norm above the diagonal, scaled by rounding growth and
            // reductionAccuracy squared, with the squared diagonal; once range equals count no
            // more rows are left to pivot on.
            if (range == count
                || entries.preProduct(start, -size, start, -size, range) * ((count + range) * dimSq
                                                                            + reductionSq)
                    >= entries.get(start) * entries.get(start)) {
                reduceColumn(k, pivots);
            } else // diagonal element of R modified
            {
                if (k != range) {
                    // Moves the pivot column's data up to row range so that the pivot rows stay
                    // contiguous.
                    entries.assign(range, size, k, size, range + 1);
                }
                // Together with the loop's start++ this moves start onto the next diagonal
                // element.
                start += size;
                range++;
                pivots[k] = true;
            }
        }
        return pivots;
    }

    /**
     * Calculates the solution of <i>nSolutions</i> least squares problems
     * for <i>nColumns</i> &minus; unknowns and <i>nSolutions</i> &minus; 
     * right-hand sides simultaneously.
     * 
     * @return <i>nColumns x nSolutions</i> matrix packed into
     * a one dimensional array, columnwise.
     */
    public double[] fit() {
        // fit() consumes the factorization and turns fittingError into an RMS value, so it is
        // allowed only once until reuse().
        if (fitted) {
            throw new IllegalStateException("Cannot fit already fitted system");
        }

        boolean[] pivots = factorize();

        double[] solutions = new double[nColumns * nSolutions];

        final int size = nColumns + nSolutions;

        RealPointer sourcePointer = entries.pointer();
        RealPointer targetPointer = new DoublePointer(solutions);

        for (int k = 0; k < nSolutions; k++) {
            backSubstitution(sourcePointer.reset(nColumns + k, size),
                             targetPointer.reset(k * nColumns, 1), pivots);

            // The accumulated sum of squared residuals is turned into an RMS by dividing by the
            // row count; an empty system reports 0.
            fittingError[k] = count == 0 ? 0 : Math.sqrt(fittingError[k] / count);
        }
        fitted = true;
        return solutions;
    }

    /**
     * Returns estimated fitting errors for each right-hand side.
     *
     * If the <i>range</i> actually is less than <i>nColumns</i> 
     * (more than usual number or
     * closely packed data rows), the corresponding errors are not included and thus 
     * underestimated.
     *
     * @return an array of <i>nSolutions</i> elements containing estimated fitting
     * errors.
     */
    public final double[] fittingError() {
        ensureFitted();
        return fittingError;
    }

    /**
     * Gets a lower limit for the absolute value of the matrix principal elements.
     *
     * @return the current value
     */
    public final double getReductionAccuracy() {
        return reductionAccuracy;
    }

    /**
     * Returns a range of matrix <i>A</i> after factorization.
     * Normally, <i>range</i> equals <i>nColumns</i>, if it is less then
     * matrix <i>A</i> is redundant, and infinite number of least squares solutions is possible.
     * @return <i>range</i>, if <i>fit()</i> was executed, otherwise throws exception.
     */
    public final int matrixRange() {
        ensureFitted();
        return range;
    }

    /**
     * Obtains the null space of matrix <i>A</i>.
     * Each null space base vector is stored as a contiguous row of unit length.
     * @return <i>nullSpaceRange</i> contiguous rows of <i>nColumns</i> elements, 
     * representing the null space in row-major order, 
     * or <i>null</i>, if null space is empty. Returned matrix can be altered.
     */
    public final double[] nullSpace() {
        ensureFitted();
        return nullSpace == null ? null : (double[]) nullSpace.data();
    }

    /**
     * Returns a range of the null space of matrix <i>A</i>, which is
     * also a count of <i>orthonormal</i> vectors
     * stored in null space.
     * @return <i>nullSpaceRange</i>, if <i>fit()</i> was executed, otherwise throws exception.
     */
    public final int nullSpaceRange() {
        ensureFitted();
        return nullSpaceRange;
    }

    /**
     * Returns a current pointer to store a row of matrix <i>A</i> and vector <i>b</i>.
     * @return a pointer,
     * representing current row of matrix <i>A</i> and vector <i>b</i>. 
     */
    public RealPointer pointerToStore() {
        if (rowPointer == null) {
            rowPointer = entries.pointer();
        }

        // Returns the slot of the next row: inside the triangle while row < nColumns, otherwise
        // the spare row number nColumns.
        return rowPointer.reset(row * (nColumns + nSolutions), 1);
    }

    /**
     * Processes the contents of current row to update orthogonal factorization
     * of matrix <i>A</i>. Once <i>nColumns</i> rows are stored, each further row
     * only contributes to the fitting errors.
     */
    public void processRow() {
        if (rot == null) {
            rot = new Rotation();
        }
        final Rotation rot = this.rot;

        final int size = nColumns + nSolutions;
        int wstep = 0;
        int rstep = row * size;

        // Givens rotations cancel the new row's leading entries against each diagonal of R in
        // turn, updating the right-hand sides with them.
        for (int k = 0; k < row; k++) {
            entries.set(wstep, rot.construct(entries.get(wstep), entries.get(rstep)));
            rot.rotate(entries, wstep + 1, 1, rstep + 1, 1, size - k - 1);

            wstep += size + 1;
            rstep++;
        }

        // With a full triangle the new row's leftover right-hand side values are pure residuals;
        // row stays at nColumns so the same slot is reused.
        if ((row >= nColumns)  // triangle is full, remaining right-hand side values add to the error
                ) {
            for (int k = 0; k < nSolutions; k++) {
                double nonFittedError = entries.get(rstep);

                fittingError[k] += nonFittedError * nonFittedError;

                rstep++;
            }
        } else {
            row++;
        }
        count++;
    }

    /**
     * Processes the contents of single row with user supplied data. Arranges 
     * row of matrices <i>A</i> and <i>b</i>
     * for <i>factorize()</i>.
     * @param dataPointer contains one row of matrix <i>A</i> (<i>nColumns</i> elements) and
     * vector <i>b</i> (<i>nSolutions</i> elements).
     */
    public void processRow(RealPointer dataPointer) {
        RealMath.assign(pointerToStore(), dataPointer, nColumns + nSolutions);
        processRow();
    }

    /**
     * Processes the contents of single row with a block of user supplied data. Arranges 
     * row of matrices <i>A</i> and <i>b</i>
     * for <i>factorize()</i>.
     * @param sourceRow one dimensional array with row of matrix <i>A</i> (<i>nColumns</i> elements) and
     * vector <i>b</i> (<i>nSolutions</i> elements).
     */
    public void processRow(double[] sourceRow) {
        // Copies straight into the backing array at the current row slot, skipping the pointer
        // object.
        RealMath.assign((double[]) entries.data(), row * (nColumns + nSolutions), 1,
                        sourceRow, 0, 1,
                        nColumns + nSolutions);
        processRow();
    }

    private void reduceColumn(int col, boolean[] pivots) {
        // Makes room for one more null space vector of nColumns entries.
        int len = nColumns * (nullSpaceRange + 1);
        int pivotRow = range;

        if (nullSpace == null) {
            nullSpace = entries.newContainer(len);
        } else {
            nullSpace.resize(len);
        }

        final int size = nColumns + nSolutions;

        final int wofs = nullSpaceRange * nColumns;
        // The dependent column is expressed through the current pivot columns; setting its own
        // entry to -1 gives a vector A maps to zero, which is then normalized.
        backSubstitution(entries.pointer(col, size), nullSpace.pointer(wofs, 1), pivots);

        nullSpace.set(wofs + col, -1.0);
        double nrm = nullSpace.postProduct(wofs, 1, wofs, 1, nColumns);
        nullSpace.multiply(wofs, 1, 1.0 / Math.sqrt(nrm), nColumns);
        nullSpaceRange++;

        //rotate R
        if (rot == null) {
            rot = new Rotation();
        }
        final Rotation rot = this.rot;

        int wstep = pivotRow * size + col + 1;

        for (int k = col + 1; k < nColumns; k++) {
            // Rotating with the row below needs that row to exist, so rotations stop once pivotRow
            // reaches the last row seen.
            if (pivotRow < count - 1) // otherwise, retain brief column alive
            {
                entries.set(wstep,
                            rot.construct(entries.get(wstep), entries.get(wstep + size)));

                rot.rotate(entries, wstep + 1, 1, wstep + size + 1, 1, size - k - 1);
            }
            pivotRow++;
            wstep += size + 1;
        }

        // Right-hand side values below the reduced triangle are added to the residual only when
        // such a row exists.
        if (pivotRow >= count) {
            return;
        }

        for (int k = 0; k < nSolutions; k++) {
            double nonFittedError = entries.get(wstep);

            fittingError[k] += nonFittedError * nonFittedError;
            wstep++;
        }
    }

    /**
     * Resets this fitter so that it can process a new set of data rows.
     */
    public void reuse() {
        nullSpaceRange = 0;
        nullSpace = null;
        count = 0;
        range = 0;
        row = 0;
        fitted = false;

        // A new array is used so that an array returned earlier by fittingError() is not changed.
        fittingError = new double[nSolutions];
    }

    /**
     * Returns a number of data rows seen since construction or last <i>reuse()</i>.
     *
     * @return the current value.
     */
    public final int rowsCount() {
        return count;
    }

    /**
     * Sets the lower limit for the absolute value of principal elements of <i>R</i> (which
     * is a factor in <i>QR</i> decomposition of matrix <i>A</i>). Those columns of <i>A</i>, 
     * which values after rotation are less than
     * <i>reductionAccuracy</i> or comparable to current rounding error, are considered as 
     * linearly dependent.
     * @param value the value to set.
     * Default is <i>0</i>.
     */
    public final void setReductionAccuracy(double value) {
        reductionAccuracy = value;
    }


}

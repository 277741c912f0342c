/*
 * Matrix extends the JAMA matrix so that copies, sub-matrices, arithmetic, solving, inverses and
 * the SVD come back as this subclass, and calls chain without casts. Each override calls the JAMA
 * method and wraps the result's array in a new Matrix without copying it.
 */
package edu.ucla.loni.ccb.shape.math.linear;

/**
 * A dense real matrix: the JAMA matrix (gov.nist.math:jama), whose
 * operations here return this Matrix type.
 */
public class Matrix extends Jama.Matrix
{
    public Matrix(int m, int n)
    {
        super(m, n);
    }

    public Matrix(int m, int n, double s)
    {
        super(m, n, s);
    }

    /** Wraps a [rows][columns] array (not copied). */
    public Matrix(double[][] a)
    {
        super(a);
    }

    public Matrix(double[][] a, int m, int n)
    {
        super(a, m, n);
    }

    /** @param vals the values column by column, m rows */
    public Matrix(double[] vals, int m)
    {
        super(vals, m);
    }

    /** @return a Matrix sharing the array of a JAMA matrix */
    protected static Matrix wrap(Jama.Matrix m)
    {
        // The wrapper shares m's backing array, so a change through either object shows in the
        // other. The overrides below only wrap matrices that JAMA has just built.
        return new Matrix(m.getArray(), m.getRowDimension(), m.getColumnDimension());
    }

    public static Matrix identity(int m, int n)
    {
        return wrap(Jama.Matrix.identity(m, n));
    }

    public int rowsNumber()
    {
        return getRowDimension();
    }

    public int columnsNumber()
    {
        return getColumnDimension();
    }

    @Override
    public Matrix copy()
    {
        // The wrapper takes the fresh copy rather than this matrix, so the result does not share
        // the original's array.
        return wrap(super.copy());
    }

    @Override
    public Matrix getMatrix(int i0, int i1, int j0, int j1)
    {
        return wrap(super.getMatrix(i0, i1, j0, j1));
    }

    @Override
    public Matrix getMatrix(int[] r, int[] c)
    {
        return wrap(super.getMatrix(r, c));
    }

    @Override
    public Matrix getMatrix(int i0, int i1, int[] c)
    {
        return wrap(super.getMatrix(i0, i1, c));
    }

    @Override
    public Matrix getMatrix(int[] r, int j0, int j1)
    {
        return wrap(super.getMatrix(r, j0, j1));
    }

    @Override
    public Matrix transpose()
    {
        return wrap(super.transpose());
    }

    @Override
    public Matrix uminus()
    {
        return wrap(super.uminus());
    }

    @Override
    public Matrix plus(Jama.Matrix b)
    {
        return wrap(super.plus(b));
    }

    @Override
    public Matrix minus(Jama.Matrix b)
    {
        return wrap(super.minus(b));
    }

    @Override
    public Matrix times(double s)
    {
        return wrap(super.times(s));
    }

    @Override
    public Matrix times(Jama.Matrix b)
    {
        return wrap(super.times(b));
    }

    @Override
    public Matrix solve(Jama.Matrix b)
    {
        // JAMA solves by LU for square systems and by QR otherwise. It throws a runtime exception
        // on a singular or rank-deficient system.
        return wrap(super.solve(b));
    }

    @Override
    public Matrix inverse()
    {
        return wrap(super.inverse());
    }

    @Override
    public SingularValueDecomposition svd()
    {
        // This matrix is decomposed directly, and the subclass returns U, S and V as Matrix.
        return new SingularValueDecomposition(this);
    }
}

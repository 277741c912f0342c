package edu.ucla.loni.ccb.shape.math.linear;

/**
 * The singular value decomposition of JAMA, giving its factors as Matrix.
 */
public class SingularValueDecomposition extends Jama.SingularValueDecomposition
{
    public SingularValueDecomposition(Jama.Matrix a)
    {
        // JAMA computes the factors here. Each getter wraps the factor's array without copying it.
        super(a);
    }

    @Override
    public Matrix getU()
    {
        return Matrix.wrap(super.getU());
    }

    @Override
    public Matrix getV()
    {
        return Matrix.wrap(super.getV());
    }

    @Override
    public Matrix getS()
    {
        return Matrix.wrap(super.getS());
    }
}

package edu.ucla.loni.ccb.functions.basis;

import edu.ucla.loni.ccb.shape.math.linear.Matrix;

/**
 * Thin-plate spline kernel U(r) I: r^2 log r in two dimensions, r in three (and r^(4-d), times
 * log r for even d, in general).
 */
public class BasisThinPlate implements IBasisFunction
{
	private int _dim;
	
	/**
	 * @param dim the dimension of the landmarks
	 */
	public BasisThinPlate(int dim)
	{
		if (dim < 1)
		{
			throw new IllegalArgumentException("The dimension must be positive.");
		}
		_dim = dim;
	}
	
	public int getInputDimension()
	{
		return _dim;
	}
	
	public Matrix evaluate(float[] offset)
	{
		double r2 = 0;
		for (int i = 0; i < _dim; i++)
		{
			r2 += offset[i] * (double)offset[i];
		}
		double u = 0;
		// At r = 0 the kernel is set to 0 rather than evaluated, which avoids log 0 and negative
		// powers of zero.
		if (r2 > 0)
		{
			double r = Math.sqrt(r2);
			// For example, d = 2 gives r^2 log r, d = 3 gives r and d = 4 gives log r.
			u = Math.pow(r, 4 - _dim);
			if (_dim % 2 == 0)
			{
				u *= Math.log(r);
			}
		}
		return Matrix.identity(_dim, _dim).times(u);
	}
	
	@Override
	public boolean equals(Object o)
	{
		return o instanceof BasisThinPlate && ((BasisThinPlate)o)._dim == _dim;
	}
	
	@Override
	public int hashCode()
	{
		return _dim;
	}
	
	@Override
	public String toString()
	{
		return "BasisThinPlate[" + _dim + "]";
	}
}

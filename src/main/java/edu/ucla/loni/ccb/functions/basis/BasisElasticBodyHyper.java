package edu.ucla.loni.ccb.functions.basis;

import edu.ucla.loni.ccb.shape.math.linear.Matrix;

/**
 * Elastic body spline kernel for a body of Poisson ratio nu: G(x) = (a r^2 I - 3 x x^T) r with
 * a = 12 (1 - nu) - 1, r = |x|.
 */
public class BasisElasticBodyHyper implements IBasisFunction
{
	private int _dim;
	
	private double _nu;
	
	/**
	 * @param dim the dimension of the landmarks
	 * @param nu the Poisson ratio, 0 to 0.5
	 */
	public BasisElasticBodyHyper(int dim, double nu)
	{
		if (dim < 1)
		{
			throw new IllegalArgumentException("The dimension must be positive.");
		}
		if (nu < 0 || nu > 0.5)
		{
			throw new IllegalArgumentException("nu must be between 0.0 and 0.5.");
		}
		_dim = dim;
		_nu = nu;
	}
	
	public int getInputDimension()
	{
		return _dim;
	}
	
	/**
	 * @return the Poisson ratio
	 */
	public double getNu()
	{
		return _nu;
	}
	
	public Matrix evaluate(float[] offset)
	{
		double r2 = 0;
		for (int i = 0; i < _dim; i++)
		{
			// The cast makes the square a double product, so large float coordinates keep their
			// precision.
			r2 += offset[i] * (double)offset[i];
		}
		double r = Math.sqrt(r2);
		// The factor a from the class comment, e.g. nu = 0.01 gives a = 10.88 and nu = 0.5 gives a
		// = 5.
		double alpha = 12 * (1 - _nu) - 1;
		Matrix g = new Matrix(_dim, _dim);
		for (int i = 0; i < _dim; i++)
		{
			for (int j = 0; j < _dim; j++)
			{
				double v = -3 * offset[i] * (double)offset[j];
				if (i == j)
				{
					v += alpha * r2;
				}
				// Every entry is scaled by r, so a zero offset yields the zero block.
				g.set(i, j, v * r);
			}
		}
		return g;
	}
	
	@Override
	public boolean equals(Object o)
	{
		return o instanceof BasisElasticBodyHyper && ((BasisElasticBodyHyper)o)._dim == _dim
			&& ((BasisElasticBodyHyper)o)._nu == _nu;
	}
	
	@Override
	public int hashCode()
	{
		// Only _dim is hashed, which stays consistent with equals because equal kernels share it.
		return _dim;
	}
	
	@Override
	public String toString()
	{
		return "BasisElasticBodyHyper[" + _dim + ", nu=" + _nu + "]";
	}
}

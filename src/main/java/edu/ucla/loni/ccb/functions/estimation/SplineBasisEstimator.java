package edu.ucla.loni.ccb.functions.estimation;

import edu.ucla.loni.ccb.functions.SplineBasisTransform;
import edu.ucla.loni.ccb.functions.basis.IBasisFunction;
import edu.ucla.loni.ccb.shape.math.linear.Matrix;

/**
 * Estimates the basis spline that carries each reference landmark onto its target: kernel
 * coefficients per landmark plus an affine part, with the usual side conditions (the kernel
 * coefficients sum to zero and are orthogonal to the landmark coordinates).
 */
public class SplineBasisEstimator
{
	private IBasisFunction _basis;
	
	/**
	 * @param basis the kernel of the spline
	 */
	public SplineBasisEstimator(IBasisFunction basis)
	{
		_basis = basis;
	}
	
	/**
	 * @param pair the landmarks
	 * @return the spline mapping reference onto target landmarks
	 */
	public SplineBasisTransform estimate(LandmarkSetPair pair)
	{
		int dim = pair.getDimension();
		if (dim != _basis.getInputDimension())
		{
			throw new IllegalArgumentException("The basis has dimension "
				+ _basis.getInputDimension() + ", the landmarks " + dim + ".");
		}
		int num = pair.size();
		float[][] source = pair.getReference().toDimNumArray();
		float[][] target = pair.getTarget().toDimNumArray();
		// For example, dim = 2 and num = 5 give kernel = 10 and size = 10 + 6 = 16.
		int kernel = dim * num;
		int size = kernel + dim * (dim + 1);
		Matrix system = new Matrix(size, size);
		Matrix rhs = new Matrix(size, 1);
		for (int k = 0; k < num; k++)
		{
			float[] p = SplineBasisTransform.getPoint(source, dim, k);
			Matrix rows = SplineBasisTransform.generateDataMatrix(_basis, source, p, dim, num);
			// Each landmark fills dim rows across all size columns.
			system.setMatrix(k * dim, (k + 1) * dim - 1, 0, size - 1, rows);
			// side conditions: the transpose of the affine block
			for (int i = 0; i < dim; i++)
			{
				for (int c = kernel; c < size; c++)
				{
					// The affine columns of each row block, copied transposed into rows kernel to
					// size - 1, form the side conditions. Their right-hand side stays zero.
					system.set(c, k * dim + i, rows.get(i, c));
				}
				// The spline is solved for the displacement target - source, not the target
				// position.
				rhs.set(k * dim + i, 0, target[i][k] - source[i][k]);
			}
		}
		Matrix coeff = system.solve(rhs);
		return new SplineBasisTransform(_basis, source, coeff);
	}
}

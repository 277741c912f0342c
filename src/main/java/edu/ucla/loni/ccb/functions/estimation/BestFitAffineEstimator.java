package edu.ucla.loni.ccb.functions.estimation;

import edu.ucla.loni.ccb.functions.AffineTransform;
import edu.ucla.loni.ccb.shape.math.functions.IFunction;
import edu.ucla.loni.ccb.shape.math.linear.Matrix;

/**
 * Estimates the affine map x -> A x + b that carries the reference landmarks onto the target
 * landmarks with the least sum of squared errors.
 */
public class BestFitAffineEstimator
{
	/**
	 * @param pair the landmarks, at least dimension + 1 of them
	 * @return the affine map
	 */
	public IFunction estimate(LandmarkSetPair pair)
	{
		int dim = pair.getDimension();
		int num = pair.size();
		// With fewer than dim + 1 landmarks the dim + 1 unknowns per output coordinate are not
		// determined.
		if (num < dim + 1)
		{
			throw new IllegalArgumentException("An affine warp needs at least " + (dim + 1)
				+ " landmarks.");
		}
		Matrix x = new Matrix(num, dim + 1);
		Matrix y = new Matrix(num, dim);
		for (int k = 0; k < num; k++)
		{
			float[] p = pair.getReference().get(k).getCoordinates();
			float[] q = pair.getTarget().get(k).getCoordinates();
			for (int d = 0; d < dim; d++)
			{
				x.set(k, d, p[d]);
				y.set(k, d, q[d]);
			}
			// The column of ones makes the last row of B the translation.
			x.set(k, dim, 1);
		}
		// least squares (QR) solution of x B = y
		Matrix b = x.solve(y);
		double[][] matrix = new double[dim][dim];
		double[] translation = new double[dim];
		for (int i = 0; i < dim; i++)
		{
			for (int j = 0; j < dim; j++)
			{
				// Here x B = y with B of size (dim + 1) x dim, so A is the transpose of its top
				// dim rows.
				matrix[i][j] = b.get(j, i);
			}
			translation[i] = b.get(dim, i);
		}
		return new AffineTransform(matrix, translation);
	}
}

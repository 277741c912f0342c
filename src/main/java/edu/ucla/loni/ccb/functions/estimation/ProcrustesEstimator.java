package edu.ucla.loni.ccb.functions.estimation;

import edu.ucla.loni.ccb.functions.AffineTransform;
import edu.ucla.loni.ccb.shape.math.functions.IFunction;
import edu.ucla.loni.ccb.shape.math.linear.Matrix;
import edu.ucla.loni.ccb.shape.math.linear.SingularValueDecomposition;

/**
 * Estimates the similarity x -> s R x + t (ordinary Procrustes fit: rotation, uniform scale and
 * translation) with the least sum of squared errors from the reference onto the target landmarks.
 */
public class ProcrustesEstimator
{
	public IFunction estimate(LandmarkSetPair pair)
	{
		return fit(pair, SCALE_LEAST_SQUARES);
	}
	
	/** Scale by least squares. */
	static final int SCALE_LEAST_SQUARES = 0;
	
	/** No scale (rigid). */
	static final int SCALE_NONE = 1;
	
	/** Scale by the ratio of the centroid sizes. */
	static final int SCALE_CENTROID_SIZE = 2;
	
	/**
	 * The fit shared by the rigid and Procrustes estimators: the rotation comes from the singular
	 * value decomposition of the cross covariance of the centred landmarks (no reflection).
	 */
	static IFunction fit(LandmarkSetPair pair, int scaleMode)
	{
		int dim = pair.getDimension();
		int num = pair.size();
		// With one landmark every centred coordinate is zero, so pNorm is 0 and the scale is
		// undefined.
		if (num < 2)
		{
			throw new IllegalArgumentException("At least two landmarks are needed.");
		}
		float[][] p = pair.getReference().toDimNumArray();
		float[][] q = pair.getTarget().toDimNumArray();
		double[] pMean = new double[dim];
		double[] qMean = new double[dim];
		for (int d = 0; d < dim; d++)
		{
			for (int k = 0; k < num; k++)
			{
				// Dividing each term by num accumulates the mean directly.
				pMean[d] += p[d][k] / (double)num;
				qMean[d] += q[d][k] / (double)num;
			}
		}
		Matrix pc = new Matrix(num, dim);
		Matrix qc = new Matrix(num, dim);
		double pNorm = 0;
		double qNorm = 0;
		for (int k = 0; k < num; k++)
		{
			for (int d = 0; d < dim; d++)
			{
				pc.set(k, d, p[d][k] - pMean[d]);
				qc.set(k, d, q[d][k] - qMean[d]);
				pNorm += pc.get(k, d) * pc.get(k, d);
				qNorm += qc.get(k, d) * qc.get(k, d);
			}
		}
		// M = Qc^T Pc is dim x dim. The rotation R maximising trace(R^T M) is U V^T from its
		// decomposition.
		Matrix m = qc.transpose().times(pc);
		SingularValueDecomposition svd = m.svd();
		Matrix u = svd.getU();
		Matrix v = svd.getV();
		Matrix d = Matrix.identity(dim, dim);
		// If U V^T has negative determinant it is a reflection. Flipping the last singular
		// direction makes det(R) = +1.
		if (u.times(v.transpose()).det() < 0)
		{
			d.set(dim - 1, dim - 1, -1);
		}
		Matrix r = u.times(d).times(v.transpose());
		double s = 1;
		if (scaleMode == SCALE_LEAST_SQUARES)
		{
			// The least squares scale is the sum of singular values, with the flipped one negated,
			// divided by the squared size of the centred reference.
			s = svd.getS().times(d).trace() / pNorm;
		}
		else if (scaleMode == SCALE_CENTROID_SIZE)
		{
			// For example, a target twice as spread has qNorm = 4 pNorm, so s = 2.
			s = Math.sqrt(qNorm / pNorm);
		}
		double[][] a = r.times(s).getArrayCopy();
		double[] t = new double[dim];
		for (int i = 0; i < dim; i++)
		{
			// The translation is t = qMean - s R pMean, so the reference centroid lands on the
			// target centroid.
			t[i] = qMean[i];
			for (int j = 0; j < dim; j++)
			{
				t[i] -= a[i][j] * pMean[j];
			}
		}
		return new AffineTransform(a, t);
	}
}

package edu.ucla.loni.ccb.shape.math;

import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;

/**
 * Interpolates sampled functions: degree 1 joins the samples by straight lines, higher degrees
 * by a natural cubic spline through all samples (with fewer than three samples the spline is the
 * straight line).
 */
public final class SplineInterpolation
{
	/**
	 * @param abscissae the sample positions, strictly increasing
	 * @param ordinates one row of sample values per function, each as long as the abscissae
	 * @param newAbscissae the positions to evaluate at (outside the samples the end pieces are
	 *  continued)
	 * @param degree 1 (linear) or more (cubic)
	 * @return one row of values per function, at the new positions
	 * @throws InappropriateGeometryException if the abscissae do not increase strictly
	 * @throws CalculationException if the degree is below one
	 */
	public static float[][] InterpolateBySplines(float[] abscissae, float[][] ordinates,
		float[] newAbscissae, int degree) throws InappropriateGeometryException, CalculationException
	{
		if (degree < 1)
		{
			throw new CalculationException("The spline degree must be at least one, not " + degree, null);
		}
		int n = abscissae.length;
		if (n < 2)
		{
			throw new InappropriateGeometryException("At least two samples are needed to interpolate.");
		}
		for (int i = 1; i < n; i++)
		{
			// Written as "not greater" so that a NaN position also fails the check.
			if (!(abscissae[i] > abscissae[i - 1]))
			{
				throw new InappropriateGeometryException("The sample positions must increase strictly (sample "
					+ i + ").");
			}
		}
		float[][] result = new float[ordinates.length][newAbscissae.length];
		for (int f = 0; f < ordinates.length; f++)
		{
			if (ordinates[f].length != n)
			{
				throw new IllegalArgumentException("Each function needs " + n + " values.");
			}
			// All-zero second derivatives reduce the cubic formula below to straight lines between
			// neighbouring samples.
			double[] second = degree == 1 || n < 3 ? new double[n] : _secondDerivatives(abscissae, ordinates[f]);
			for (int k = 0; k < newAbscissae.length; k++)
			{
				float x = newAbscissae[k];
				int i = 0;
				// Finds the piece holding x. Stopping at n-2 continues the last piece past the
				// final sample, and i = 0 continues the first piece before the first sample.
				while (i < n - 2 && x > abscissae[i + 1])
				{
					i++;
				}
				double h = abscissae[i + 1] - abscissae[i];
				// a and b weight the left and right samples. For example, x a quarter of the way
				// along gives a = 0.75 and b = 0.25; outside the piece one of them is negative.
				double a = (abscissae[i + 1] - x) / h;
				double b = (x - abscissae[i]) / h;
				result[f][k] = (float)(a * ordinates[f][i] + b * ordinates[f][i + 1]
					+ ((a * a * a - a) * second[i] + (b * b * b - b) * second[i + 1]) * h * h / 6.0);
			}
		}
		return result;
	}
	
	/** The second derivatives of the natural cubic spline at the samples (zero at the ends). */
	private static double[] _secondDerivatives(float[] x, float[] y)
	{
		int n = x.length;
		double[] m = new double[n];
		double[] u = new double[n];
		// Forward sweep of the tridiagonal system for the interior points. m[0] and u[0] stay
		// zero, which is the natural end condition, and m holds elimination factors until the back
		// pass.
		for (int i = 1; i < n - 1; i++)
		{
			double sig = (x[i] - x[i - 1]) / (double)(x[i + 1] - x[i - 1]);
			double p = sig * m[i - 1] + 2.0;
			m[i] = (sig - 1.0) / p;
			double d = (y[i + 1] - y[i]) / (double)(x[i + 1] - x[i]) - (y[i] - y[i - 1]) / (double)(x[i] - x[i - 1]);
			u[i] = (6.0 * d / (x[i + 1] - x[i - 1]) - sig * u[i - 1]) / p;
		}
		m[n - 1] = 0;
		// Back substitution turns each factor into a second derivative; k = 0 gives 0 * m[1] + 0 =
		// 0.
		for (int k = n - 2; k >= 0; k--)
		{
			m[k] = m[k] * m[k + 1] + u[k];
		}
		return m;
	}
	
	private SplineInterpolation()
	{
	}
}

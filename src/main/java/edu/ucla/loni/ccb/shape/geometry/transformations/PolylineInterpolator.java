package edu.ucla.loni.ccb.shape.geometry.transformations;

import edu.ucla.loni.ccb.shape.ShapeImpl;
import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.geometry.IPointSet;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shape.math.CalculationException;
import edu.ucla.loni.ccb.shape.math.SplineInterpolation;

/**
 * A polyline resampled by a spline: the vertices of the given polyline are parametrized by their
 * cumulative length, each coordinate is interpolated by SplineInterpolation, and the result has
 * the requested number of vertices, evenly spaced in that parameter from the first vertex to the
 * last.
 */
public class PolylineInterpolator extends ShapeImpl
{
	/**
	 * @param polyline a polyline shape (its vertices in order), with no two equal adjacent vertices
	 * @param numPoints the number of vertices of the result, at least two
	 * @param degree the spline degree (1 linear, more cubic)
	 * @return the resampled polyline
	 */
	public static PolylineInterpolator InterpolateBySpline(Shape polyline, int numPoints, int degree)
		throws InappropriateGeometryException, CalculationException
	{
		return InterpolateBySpline(polyline, numPoints, degree, false);
	}
	
	/**
	 * As InterpolateBySpline(Shape, int, int); with concurrent the coordinates are interpolated
	 * in threads of their own.
	 */
	public static PolylineInterpolator InterpolateBySpline(Shape polyline, int numPoints, int degree,
		boolean concurrent) throws InappropriateGeometryException, CalculationException
	{
		if (numPoints < 2)
		{
			throw new IllegalArgumentException("At least two points are needed, not " + numPoints);
		}
		IPointSet vertices = polyline.getVertices();
		final float[][] coords = vertices.getPoints();
		int n = vertices.size();
		// lengths[0] stays 0, and each entry adds the step from the previous vertex. For example,
		// (0,0),(3,4),(3,10) gives 0, 5, 11. Equal adjacent vertices would repeat a parameter
		// value.
		final float[] lengths = new float[n];
		for (int i = 1; i < n; i++)
		{
			double step = 0;
			for (int d = 0; d < coords.length; d++)
			{
				double delta = coords[d][i] - coords[d][i - 1];
				step += delta * delta;
			}
			lengths[i] = lengths[i - 1] + (float)Math.sqrt(step);
		}
		final float[] samples = new float[numPoints];
		for (int k = 0; k < numPoints; k++)
		{
			// numPoints-1 is at least 1 after the check. A total of 11 with 3 points gives 0, 5.5,
			// 11.
			samples[k] = lengths[n - 1] * k / (numPoints - 1);
		}
		// This pins the last sample exactly to the end of the parameter range, whatever the
		// division rounded to.
		samples[numPoints - 1] = lengths[n - 1];
		final int splineDegree = degree;
		final float[][] result = new float[coords.length][];
		if (!concurrent)
		{
			float[][] all = SplineInterpolation.InterpolateBySplines(lengths, coords, samples, splineDegree);
			System.arraycopy(all, 0, result, 0, all.length);
		}
		else
		{
			// Lets the threads report a failure. When several fail, the one written last is kept.
			final Exception[] failure = new Exception[1];
			Thread[] threads = new Thread[coords.length];
			for (int d = 0; d < coords.length; d++)
			{
				final int dim = d;
				threads[d] = new Thread()
				{
					public void run()
					{
						try
						{
							result[dim] = SplineInterpolation.InterpolateBySplines(lengths,
								new float[][] {coords[dim]}, samples, splineDegree)[0];
						}
						catch (Exception e)
						{
							failure[0] = e;
						}
					}
				};
				threads[d].start();
			}
			// All threads are joined before result or failure is read, which also makes their
			// writes visible here.
			for (int d = 0; d < threads.length; d++)
			{
				try
				{
					threads[d].join();
				}
				catch (InterruptedException e)
				{
					// Threads that are still running are not stopped.
					throw new CalculationException("Interrupted", e);
				}
			}
			if (failure[0] instanceof InappropriateGeometryException)
			{
				throw (InappropriateGeometryException)failure[0];
			}
			else if (failure[0] != null)
			{
				throw new CalculationException(failure[0].getMessage(), failure[0]);
			}
		}
		Shape shape = Partition.polyline(result);
		PolylineInterpolator interpolated = new PolylineInterpolator();
		interpolated.setVertices(shape.getVertices());
		interpolated.setEdges(shape.getEdges());
		interpolated.setId(polyline.getId());
		return interpolated;
	}
}

/*
 * Approximates the partial derivative of gridded data along one chosen axis by finite differences.
 * For each sample, compute reads neighbours along that axis. It uses a one-sided difference at the
 * first and last index and a central difference elsewhere, with the step limited by how far the
 * sample is from the grid edge. The neighbour distance is a static setting shared by every
 * instance.
 */
package edu.ucla.loni.ccb.discretedata.models.impl;

import java.util.Iterator;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteFunction;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.discretedata.util.DataPointOperations;

public class DiscretePartialDerivative implements IDiscreteFunction
{

	public static final int DEFAULT_NEIGHBOR_DISTANCE = 1;

	/**
	 * Because this is static, setNeighborDistance changes the step for every instance, including
	 * those created inside other functions, for all later evaluations.
	 */
	private static int _neighborDistance = DEFAULT_NEIGHBOR_DISTANCE;

	public static void setNeighborDistance(int d)
	{
		if (d <= 0)
			throw new IllegalArgumentException("The neighbor distance must be positive.");
		_neighborDistance = d;
	}

	private int _partialDim;

	public DiscretePartialDerivative(int partialDim)
	{
		// Only negative values are rejected here; an axis beyond the input's sample dimension is
		// caught later, in evaluate.
		if (partialDim < 0)
			throw new IllegalArgumentException(
					"The partial dim must be non-negative and less than than the number of input dimensions.");

		_partialDim = partialDim;
	}

	protected void compute(IDiscreteData in, ISample sample, IDataPoint point)
	{

		int i = sample.get(_partialDim);

		IDataPoint left = in.getDataPrototype();
		IDataPoint right = in.getDataPrototype();

		ISample neighbor = sample.getPrototype();
		neighbor.set(sample);

		// hInv is used only by the two one-sided branches; the central branch computes its own
		// divisor from the clipped offset.
		double h = _neighborDistance * in.getSampling().getSpacing(_partialDim);
		double hInv = 1.0 / h;

		// if we're at the beginning
		if (i == 0)
		{
			// Forward difference: the offset is the distance to the last index capped at the
			// neighbour distance, giving (f[offset] − f[0]) scaled by hInv. On an axis of length
			// one the offset is 0, both reads hit the same sample, and the result is zero.
			int offsetNeighbor = Math.min(Math.abs(in.getSampling()
					.getNum(_partialDim)
					- 1 - sample.get(_partialDim)), _neighborDistance);

			in.get(neighbor, left);

			neighbor.set(_partialDim, sample.get(_partialDim) + offsetNeighbor);

			in.get(neighbor, right);

			DataPointOperations.minusEquals(right, left);
			DataPointOperations.timesEquals(right, hInv);

			point.set(right);
		}
		// else if we're at the end
		else if (i == (in.getSampling().getNum(_partialDim) - 1))
		{
			// Backward difference, reading from index i − offset up to index i.
			int offsetNeighbor = Math.min(sample.get(_partialDim), _neighborDistance);

			in.get(neighbor, right);

			neighbor.set(_partialDim, sample.get(_partialDim) - offsetNeighbor);

			in.get(neighbor, left);

			DataPointOperations.minusEquals(right, left);
			DataPointOperations.timesEquals(right, hInv);

			point.set(right);
		}
		// else, we use the center differencing scheme
		else
		{
			// The offset is the smallest of the two edge distances and the neighbour distance. For
			// example, 10 samples, distance 3 and index 1 give offset 1 and (f[2] −
			// f[0])/(2·spacing).
			int offsetNeighbor = Math.min(
					Math.min(Math.abs(sample.get(_partialDim)),
							Math.abs(in.getSampling().getNum(_partialDim) - 1 - sample.get(_partialDim))),
					_neighborDistance);

			neighbor.set(_partialDim, sample.get(_partialDim) + offsetNeighbor);

			in.get(neighbor, right);

			neighbor.set(_partialDim, sample.get(_partialDim) - offsetNeighbor);

			in.get(neighbor, left);

			DataPointOperations.minusEquals(right, left);
			DataPointOperations.timesEquals(right,
					1.0 / (2 * offsetNeighbor * in.getSampling().getSpacing(_partialDim)));

			point.set(right);
		}
	}

	@Override
	public void evaluate(IDiscreteData in, IDiscreteData out)
	{

		if (!in.getSampling().equals(out.getSampling()))
			throw new IllegalArgumentException(
					"The given input objects must have the same sampling scheme.");

		if (in.getDataDimension() != out.getDataDimension())
			throw new IllegalArgumentException(
					"The given input objects must have the same data dimension.");

		if (in.getSampleDimension() <= _partialDim)
			throw new IllegalArgumentException(
					"The given data object has a dimension less than the specified partial dimension.");

		IDataPoint point = in.getDataPrototype();

		Iterator<? extends ISample> it = in.getSampling().iterator();
		while (it.hasNext())
		{
			ISample s = it.next();
			compute(in, s, point);
			out.set(s, point);
		}

	}

}

/*
 * Computes, at every sample of an n-dimensional grid holding n-component vectors, the determinant
 * of the n×n Jacobian of that vector field. The constructor builds one partial-derivative function
 * per grid axis. evaluate runs each of them over the whole input, then for each sample assembles
 * the derivatives into a reused matrix and writes its determinant as a one-component value.
 */
package edu.ucla.loni.ccb.discretedata.models.impl;

import java.util.Iterator;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteFunction;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.shape.math.linear.Matrix;

public class DiscreteJacobianDeterminant implements IDiscreteFunction
{
	public static final int SCALAR_INDEX = 0;
	public static final int SCALAR_DIM = 1;

	private IDiscreteFunction[] _partials;
	private int _dim;

	public DiscreteJacobianDeterminant(int dim)
	{
		if (dim <= 0)
			throw new IllegalArgumentException("The dimension must be positive.");

		_partials = new IDiscreteFunction[dim];
		for (int i = 0; i < dim; ++i)
			_partials[i] = new DiscretePartialDerivative(i);

		_dim = dim;
	}

	@Override
	public void evaluate(IDiscreteData in, IDiscreteData out)
	{
		// This check rejects input when either dimension differs from the configured dimension.
		if ((in.getSampleDimension() != _dim) || (in.getDataDimension() != _dim))
			throw new IllegalArgumentException("The output object must have input sample dimension "
					+ _dim + " and input data dimension " + _dim);

		if ((out.getSampleDimension() != _dim) || (out.getDataDimension() != SCALAR_DIM))
			throw new IllegalArgumentException(
					"The output object must have output sample dimension " + _dim
							+ " and output data dimension " + SCALAR_DIM);


		// Each axis's derivative goes into a separate data object created from in, so all of them
		// are available together when the samples are walked.
		IDiscreteData[] partialDatas = new IDiscreteData[_partials.length];
		for (int i = 0; i < partialDatas.length; ++i)
		{
			partialDatas[i] = in.getPrototype();
			_partials[i].evaluate(in, partialDatas[i]);
		}

		IDataPoint data = in.getDataPrototype();

		IDataPoint scalar = out.getDataPrototype();

		Matrix J = new Matrix(_dim, _dim);

		Iterator<? extends ISample> it = in.getSampling().iterator();
		while (it.hasNext())
		{
			ISample sample = it.next();

			// Column i holds the derivative along axis i, so J(j,i) is component j differentiated
			// along axis i. Every entry is overwritten for each sample, which is what lets J be
			// reused. For example, partials (2,0) along axis 0 and (1,3) along axis 1 give
			// [[2,1],[0,3]] and determinant 6.
			for (int i = 0; i < _dim; ++i)
			{
				partialDatas[i].get(sample, data);
				for (int j = 0; j < _dim; ++j)
					J.set(j, i, data.getDouble(j));
			}

			scalar.set(SCALAR_INDEX, J.det());

			out.set(sample, scalar);
		}
	}
}

/*
 * Computes, at every sample, the full Jacobian of a vector field on a grid and stores it flattened
 * into one vector per sample. The constructor builds one partial-derivative function per grid axis
 * and fixes the output length to axes times components. evaluate runs every partial over the
 * input, then copies each axis's derivative components into consecutive slots of the output
 * vector.
 */
package edu.ucla.loni.ccb.discretedata.models.impl;

import java.util.Iterator;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteFunction;
import edu.ucla.loni.ccb.discretedata.models.ISample;

public class DiscreteJacobianMatrix implements IDiscreteFunction
{
	private IDiscreteFunction[] _partials;
	private int _sampleDim, _inputDataDim, _outputDataDim;

	public DiscreteJacobianMatrix(int sampleDim, int inputDataDim)
	{
		if ((sampleDim <= 0) || (inputDataDim <= 0))
			throw new IllegalArgumentException("The dimensions must be positive.");

		_partials = new IDiscreteFunction[sampleDim];
		for (int i = 0; i < sampleDim; ++i)
			_partials[i] = new DiscretePartialDerivative(i);

		_sampleDim = sampleDim;
		_inputDataDim = inputDataDim;
		_outputDataDim = _sampleDim * _inputDataDim;
	}

	/**
	 * Flattens (axis i, component j) with the axis as the major index: for 2 axes and 3
	 * components, (1,2) maps to 3·1+2 = 5, the last of 6 slots. This layout is the transpose of
	 * the matrix built in DiscreteJacobianDeterminant.
	 */
	public int getVectorIndex(int i, int j)
	{
		return _inputDataDim * i + j;
	}
	
	@Override
	public void evaluate(IDiscreteData in, IDiscreteData out)
	{
		if ((in.getSampleDimension() != _sampleDim) || (in.getDataDimension() != _inputDataDim))
			throw new IllegalArgumentException("The output object must have input grid dimension "
					+ _sampleDim + " and input data dimension " + _inputDataDim);

		if ((out.getSampleDimension() != _sampleDim) || (out.getDataDimension() != _outputDataDim))
			throw new IllegalArgumentException("The output object must have output grid dimension "
					+ _sampleDim + " and output data dimension " + _outputDataDim);


		IDiscreteData[] partialDatas = new IDiscreteData[_partials.length];
		for (int i = 0; i < partialDatas.length; ++i)
		{
			partialDatas[i] = in.getPrototype();
			_partials[i].evaluate(in, partialDatas[i]);
		}

		IDataPoint data = in.getDataPrototype();

		IDataPoint vector = out.getDataPrototype();

		Iterator<? extends ISample> it = in.getSampling().iterator();
		while (it.hasNext())
		{
			ISample sample = it.next();

			out.get(sample, vector);

			for (int i = 0; i < _sampleDim; ++i)
			{

				partialDatas[i].get(sample, data);

				for (int j = 0; j < _inputDataDim; ++j)
					vector.set(getVectorIndex(i, j), data.getDouble(j));
			}

			out.set(sample, vector);
		}

	}

}

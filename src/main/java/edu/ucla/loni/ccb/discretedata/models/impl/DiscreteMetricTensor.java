/*
 * Computes the metric tensor of a surface sampled on a 2D grid of 3D points. Partial derivatives
 * along the two grid axes are evaluated over the whole input first. Then, for each sample, the dot
 * products of those two derivative vectors give the three distinct entries of the symmetric 2×2
 * tensor.
 */
package edu.ucla.loni.ccb.discretedata.models.impl;

import java.util.Iterator;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteFunction;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.discretedata.util.DataPointOperations;

public class DiscreteMetricTensor implements IDiscreteFunction
{

	public static final int G11 = 0;
	public static final int G12 = 1;
	public static final int G22 = 2;
	public static final int SAMPLE_DIM = 2;
	public static final int SURFACE_DIM = 3;
	public static final int OUTPUT_DIM = 3;

	private static final int U_INDEX = 0;
	private static final int V_INDEX = 1;

	private IDiscreteFunction _partialU;
	private IDiscreteFunction _partialV;

	public DiscreteMetricTensor()
	{
		_partialU = new DiscretePartialDerivative(U_INDEX);
		_partialV = new DiscretePartialDerivative(V_INDEX);
	}

	public void evaluate(IDiscreteData in, IDiscreteData out)
	{

		if ((in.getSampleDimension() != SAMPLE_DIM)
				|| (in.getDataDimension() != SURFACE_DIM))
			throw new IllegalArgumentException(
					"The input object must have sample dimension " + SAMPLE_DIM
							+ " and data dimension " + SURFACE_DIM + ".");

		if ((out.getSampleDimension() != SAMPLE_DIM)
				|| (out.getDataDimension() != OUTPUT_DIM))
			throw new IllegalArgumentException(
					"The output object must have sample dimension " + SAMPLE_DIM
							+ " and data dimension " + SURFACE_DIM + ".");

		IDiscreteData du = in.getPrototype();
		IDiscreteData dv = in.getPrototype();

		_partialU.evaluate(in, du);
		_partialV.evaluate(in, dv);

		IDataPoint mt = out.getDataPrototype();

		// These buffers take the output's data size (OUTPUT_DIM, 3) but receive derivative vectors
		// of the input's size (SURFACE_DIM, 3), so the two constants must stay equal.
		IDataPoint pdu = out.getDataPrototype();
		IDataPoint pdv = out.getDataPrototype();

		Iterator<? extends ISample> it = in.getSampling().iterator();
		while (it.hasNext())
		{
			ISample sample = it.next();

			du.get(sample, pdu);
			dv.get(sample, pdv);

			// For example du=(1,0,0) and dv=(1,1,0) give g11=1, g12=1, g22=2.
			mt.set(G11, DataPointOperations.dot(pdu, pdu));
			mt.set(G12, DataPointOperations.dot(pdu, pdv));
			mt.set(G22, DataPointOperations.dot(pdv, pdv));

			out.set(sample, mt);
		}

	}
}

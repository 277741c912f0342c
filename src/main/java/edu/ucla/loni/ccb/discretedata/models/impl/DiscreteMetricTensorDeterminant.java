/*
 * Computes, at each sample of a 2D grid of 3D surface points, the determinant of the 2×2 metric
 * tensor. It fills a scratch data object over the input's sampling with the three tensor entries
 * from a DiscreteMetricTensor. It then walks the samples and writes g11·g22 − g12² as a
 * single-component value.
 */
package edu.ucla.loni.ccb.discretedata.models.impl;

import java.util.Iterator;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.DiscreteDataFactory;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteFunction;
import edu.ucla.loni.ccb.discretedata.models.ISample;

public class DiscreteMetricTensorDeterminant implements IDiscreteFunction
{

	public static final int G = 0;
	public static final int SAMPLE_DIM = 2;
	public static final int SURFACE_DIM = 3;
	public static final int OUTPUT_DIM = 1;

	private IDiscreteFunction _mt;

	public DiscreteMetricTensorDeterminant()
	{
		_mt = new DiscreteMetricTensor();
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
			throw new IllegalArgumentException("The output object must have sample dimension "
					+ SAMPLE_DIM + " and data dimension " + SURFACE_DIM + ".");


		// This three-entry point serves as the template for the intermediate data object and,
		// through getPrototype, as the per-sample read buffer.
		IDataPoint mt = DataPointFactory.create(DataPrecision.DOUBLE, DiscreteMetricTensor.OUTPUT_DIM);

		IDiscreteData mtData = DiscreteDataFactory.create(in.getSampling(), mt);

		_mt.evaluate(in, mtData);

		IDataPoint data = DataPointFactory.create(DataPrecision.DOUBLE, OUTPUT_DIM);
		IDataPoint mtPrototype = mt.getPrototype();

		Iterator<? extends ISample> it = in.getSampling().iterator();
		while (it.hasNext())
		{
			ISample sample = it.next();

			mtData.get(sample, mtPrototype);

			// For example g11=1, g12=1, g22=2 gives 1·2 − 1·1 = 1; a zero result here is the case
			// DiscreteInverseMetricTensor refuses or fixes.
			data.set(G,
					mtPrototype.getDouble(DiscreteMetricTensor.G11)
							* mtPrototype.getDouble(DiscreteMetricTensor.G22) - mtPrototype.getDouble(DiscreteMetricTensor.G12)
							* mtPrototype.getDouble(DiscreteMetricTensor.G12));

			out.set(sample, data);
		}

	}
}

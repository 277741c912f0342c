/*
 * Computes, at each sample of a two-parameter surface of 3D points, the inverse of the 2×2 metric
 * tensor, stored as its three distinct entries. It first fills two scratch data objects over the
 * input's sampling, one with the metric tensor and one with its determinant, each from its own
 * helper function. It then walks the samples and applies the closed-form 2×2 inverse. A zero
 * determinant either throws or, when fixing is enabled, is replaced by a small constant.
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

public class DiscreteInverseMetricTensor implements IDiscreteFunction
{

	public static final int GI11 = 0;
	public static final int GI12 = 1;
	public static final int GI22 = 2;
	public static final int SAMPLE_DIM = 2;
	public static final int SURFACE_DIM = 3;
	public static final int OUTPUT_DIM = 3;

	private IDiscreteFunction _mt;
	private IDiscreteFunction _mtd;

	/**
	 * When true, a zero determinant is replaced by FIX_VALUE instead of raising an exception; only
	 * an exactly zero value triggers this, so tiny nonzero determinants are still divided by as
	 * they are.
	 */
	private boolean _fix = false;
	public static final double FIX_VALUE = 1E-4;

	public DiscreteInverseMetricTensor()
	{
		_mt = new DiscreteMetricTensor();
		_mtd = new DiscreteMetricTensorDeterminant();
	}

	public DiscreteInverseMetricTensor(boolean fix)
	{
		this();
		_fix = fix;
	}

	public void evaluate(IDiscreteData in, IDiscreteData out)
	{

		if ((in.getSampleDimension() != SAMPLE_DIM)
				|| (in.getDataDimension() != SURFACE_DIM))
			throw new IllegalArgumentException(
					"The input object must have sample dimension " + SAMPLE_DIM
							+ " and data dimension " + SURFACE_DIM + ".");

		if ((out.getSampleDimension() != SAMPLE_DIM)
				|| (out.getDataDimension() != SURFACE_DIM))
			throw new IllegalArgumentException("The output object must have sample dimension "
					+ SAMPLE_DIM + " and data dimension " + SURFACE_DIM + ".");

		IDataPoint mt = DataPointFactory.create(DataPrecision.DOUBLE, OUTPUT_DIM);
		IDataPoint mtd = DataPointFactory.create(DataPrecision.DOUBLE, 1);

		IDiscreteData mtData = DiscreteDataFactory.create(in.getSampling(), mt);
		IDiscreteData mtdData = DiscreteDataFactory.create(in.getSampling(), mtd);

		// The determinant helper derives its own metric tensor from in, so the tensor is computed
		// separately for each scratch object.
		_mt.evaluate(in, mtData);
		_mtd.evaluate(in, mtdData);

		IDataPoint data = DataPointFactory.create(DataPrecision.DOUBLE, OUTPUT_DIM);
		IDataPoint mtPrototype = mt.getPrototype();
		IDataPoint mtdPrototype = mtd.getPrototype();

		Iterator<? extends ISample> it = in.getSampling().iterator();
		while (it.hasNext())
		{
			ISample sample = it.next();

			mtData.get(sample, mtPrototype);
			mtdData.get(sample, mtdPrototype);

			double det = mtdPrototype.getDouble(0);

			if (det == 0)
			{
				// With fixing on, every output entry at this sample is the tensor entry multiplied
				// by 1/FIX_VALUE, that is by 10000.
				if (!_fix)
					throw new RuntimeException(
							"The metric tensor determinant is zero-valued.  The inverse does not exist.  Try enabling fixing.");
				else
					det = FIX_VALUE;
			}

			// The inverse of [[g11,g12],[g12,g22]] is [[g22,−g12],[−g12,g11]]/det; for example
			// g11=2, g12=1, g22=3 gives det 5 and output (0.6, −0.2, 0.4).
			data.set(GI11, mtPrototype.getDouble(2) / det);
			data.set(GI12, -mtPrototype.getDouble(1) / det);
			data.set(GI22, mtPrototype.getDouble(0) / det);

			out.set(sample, data);
		}

	}
}

/*
 * Replaces each input data point with a single scalar, the value DataPointOperations.mag returns
 * for it, over the samples of the input's sampling.
 */
package edu.ucla.loni.ccb.discretedata.models.impl;

import java.util.Iterator;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteFunction;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.discretedata.util.DataPointOperations;

/**
 * This class implements the discrete magnitude function.  This function sets each output
 * data point element to the mathematical magnitude of each corresponding input data point.
 */
public class DiscreteMagnitude implements IDiscreteFunction
{
	private static final int OUTPUT_DIM = 1;
	private static final int SCALAR_INDEX = 0;
	
	@Override
	public void evaluate(IDiscreteData in, IDiscreteData out)
	{
		
		// Only the sample dimensions are compared. The input may have any data dimension, and the
		// output's sampling is not checked further, since the samples are drawn from the input.
		if (in.getSampleDimension() != out.getSampleDimension())
			throw new IllegalArgumentException(
					"The data objects must have matching input dimensions.");
		
		if (out.getDataDimension() != OUTPUT_DIM)
			throw new IllegalArgumentException("The output data must have data dimension "
					+ OUTPUT_DIM);
		
		// Both scratch points are reused for every sample.
		IDataPoint point = in.getDataPrototype();
		IDataPoint scalar = out.getDataPrototype();
		
		Iterator<? extends ISample> it = in.getSampling().iterator();
		while(it.hasNext())
		{
			ISample sample = it.next();
			
			in.get(sample, point);			
			scalar.set(SCALAR_INDEX, DataPointOperations.mag(point));
			out.set(sample, scalar);
		}
	}

}

/*
 * Builds the gradient of a scalar field. For each sample axis it takes the partial derivative of
 * the input, then writes that derivative into the matching component of the output point at each
 * sample. The input must have one component, and the output as many components as there are sample
 * axes.
 */
package edu.ucla.loni.ccb.discretedata.models.impl;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteFunction;
import edu.ucla.loni.ccb.discretedata.models.ISample;

/**
 * Implements the discrete gradient assuming again that discrete data inputs
 * are wrapped by the given discrete data structure.
 */
public class DiscreteGradient implements IDiscreteFunction {

	private final static int SCALAR_SIZE = 1;

	private final static int SCALAR_INDEX = 0;

	@Override
	public void evaluate(IDiscreteData input, IDiscreteData output) {
		
		if(input.getDataDimension() != SCALAR_SIZE) {
			throw new IllegalArgumentException("Expected the input to have size 1");
		}
		
		if( (input.getSampleDimension() != output.getSampleDimension())||
			(input.getSampleDimension() != output.getDataDimension())) {
			throw new IllegalArgumentException("Expected different output dimensions.");
		}
		
		IDiscreteData partialDerivative = input.getPrototype();
		
		IDataPoint partialData = input.getDataPrototype();
		
		IDataPoint gradientData = output.getDataPrototype();
		
		for(int i = 0; i < input.getSampleDimension(); i++) {
			DiscretePartialDerivative df = new DiscretePartialDerivative(i);
			df.evaluate(input, partialDerivative);
			
			// Read, change one component, write back, so components from earlier axes stay. With
			// two axes, axis 0 fills component 0 and axis 1 fills component 1.
			for(ISample s : partialDerivative.getSampling()) {
				partialDerivative.get(s, partialData);
				output.get(s,  gradientData);
				
				gradientData.set(i, partialData.getDouble(0));
				output.set(s,  gradientData);
			}
		}

	}

}

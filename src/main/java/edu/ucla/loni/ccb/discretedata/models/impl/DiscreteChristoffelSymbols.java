/*
 * Computes the six Christoffel symbols at each sample of a two dimensional sampling from a three
 * component input. evaluate first checks the samplings and dimensions. It then runs the metric
 * tensor function on the input and the two partial derivative functions on that metric, each into
 * a fresh prototype of the input. Finally it walks the input sampling, reads the metric and both
 * derivatives into reused buffers, and fills one output point through the private evaluate before
 * storing it.
 */
package edu.ucla.loni.ccb.discretedata.models.impl;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteFunction;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.discretedata.models.ISampleDescriptor;

/**
 * Implements the discrete Christoffel symbols, while remaining agnostic to the
 * specific implementation of the DiscreteData function and DataPoint object it
 * uses. The symbols are computed from the metric tensor of the input and the
 * discrete partial derivatives of that tensor, assuming that the input and
 * output data share the same two dimensional sampling.
 */
public class DiscreteChristoffelSymbols implements IDiscreteFunction {

	private static final int U_INDEX = 0;

	private static final int V_INDEX = U_INDEX + 1;

	public static final int OUTPUT_DATA_DIM = 6;
	
	public static final int INPUT_DATA_DIM = 3;
	
	private static final int SAMPLING_DIM = 2;

	/**
	 * Output component order: the first digit is the upper index and the last two are the lower
	 * pair. Only 00, 01 and 11 are stored for each upper index, so G101, for example, lands at
	 * component 4.
	 */
	public final static int G000 = 0;
	public final static int G001 = G000 + 1;
	public final static int G011 = G001 + 1;
	public final static int G100 = G011 + 1;
	public final static int G101 = G100 + 1;
	public final static int G111 = G101 + 1;

	/**
	 * Takes the place of a determinant that is exactly zero when _fix is set. With metric values
	 * 1, 1, 1 the inverse then becomes 1000, -1000, 1000.
	 */
	public final static double DIFFERENTIAL = .001d;

	public final static boolean DEFAULT_FIX_ZERO_DET = false;

	/*
	 * When the determinant of the metric tensor is zero, replace it by
	 * DIFFERENTIAL when computing the inverse metric tensor.
	 * Otherwise, throw an exception.
	 */
	private boolean _fix;

	private IDiscreteFunction _metricTensor;

	private IDiscreteFunction _partialU;

	private IDiscreteFunction _partialV;

	/**
	 * Both constructors build the same three helper functions; this one also chooses whether a
	 * zero determinant is replaced or raises an error.
	 */
	public DiscreteChristoffelSymbols(boolean fix) {
		_fix = fix;
		_metricTensor = new DiscreteMetricTensor();
		_partialU = new DiscretePartialDerivative(U_INDEX);
		_partialV = new DiscretePartialDerivative(V_INDEX);
	}

	public DiscreteChristoffelSymbols() {
		_fix = DEFAULT_FIX_ZERO_DET;
		_metricTensor = new DiscreteMetricTensor();
		_partialU = new DiscretePartialDerivative(U_INDEX);
		_partialV = new DiscretePartialDerivative(V_INDEX);
	}

	@Override
	public void evaluate(IDiscreteData input, IDiscreteData output) {
		
		if (!input.getSampling().equals(output.getSampling())) {
			throw new IllegalArgumentException(
					"The given data must be defined on identical samplings.");
		}
		
		if ((input.getSampleDimension() != output.getSampleDimension())
				|| (input.getSampleDimension() != SAMPLING_DIM)) {
			throw new IllegalArgumentException(
					"The given data must be defined on a two dimensional sampling.");
		}
		
		if ((input.getDataDimension() != INPUT_DATA_DIM)
				|| (output.getDataDimension() != OUTPUT_DATA_DIM)) {
			throw new IllegalArgumentException(
					"The input data must have dimension "
							+ INPUT_DATA_DIM + ", and the output data must have dimensions "
							+ OUTPUT_DATA_DIM);
		}
		

		// metric tensor, same dimension as input
		IDiscreteData metric = input.getPrototype();
		// The partial derivatives below are taken of this metric, not of the raw input, so this
		// step has to run first.
		_metricTensor.evaluate(input, metric);

		// partial differentials, same dimension as input
		IDiscreteData partialU = input.getPrototype();
		_partialU.evaluate(metric, partialU);

		IDiscreteData partialV = input.getPrototype();
		_partialV.evaluate(metric, partialV);

		IDataPoint metricPoint = metric.getDataPrototype();
		IDataPoint partialUPoint = partialU.getDataPrototype();
		IDataPoint partialVPoint = partialV.getDataPrototype();

		double metricValues[] = metricPoint.getDoublePrototype();
		double partialUValues[] = partialUPoint.getDoublePrototype();
		double partialVValues[] = partialVPoint.getDoublePrototype();
		
		IDataPoint outputPoint = output.getDataPrototype();
		
		ISampleDescriptor sampling = input.getSampling();
		// The buffers are overwritten at each sample, and all six output components are set before
		// output.set, so nothing carries over from the previous sample.
		for(ISample s : sampling) {			
			
			metric.get(s, metricPoint);
			partialU.get(s, partialUPoint);
			partialV.get(s, partialVPoint);
			
			metricPoint.get(metricValues);
			partialUPoint.get(partialUValues);
			partialVPoint.get(partialVValues);
			
			outputPoint.set(G000, evaluate(metricValues, partialUValues, partialVValues, 0, 0, 0));
			outputPoint.set(G001, evaluate(metricValues, partialUValues, partialVValues, 0, 0, 1));
			outputPoint.set(G011, evaluate(metricValues, partialUValues, partialVValues, 0, 1, 1));
			outputPoint.set(G100, evaluate(metricValues, partialUValues, partialVValues, 1, 0, 0));
			outputPoint.set(G101, evaluate(metricValues, partialUValues, partialVValues, 1, 0, 1));
			outputPoint.set(G111, evaluate(metricValues, partialUValues, partialVValues, 1, 1, 1));
			
			output.set(s, outputPoint);
			
		}

	}

	/**
	 * Returns one symbol as the sum over m of one half the inverse metric entry for (firstIndex,
	 * m), times a combination of metric derivatives. metric holds the symmetric entries 00, 01 and
	 * 11 at indices 0, 1 and 2, and partialU and partialV hold their derivatives in the same
	 * order. The determinant and the inverse are recomputed on every call.
	 */
	private double evaluate(double metric[], double partialU[],
			double partialV[], int firstIndex, int secondIndex, int thirdIndex) {

		double output = 0.0d;

		// determinantOfMetricTensor expression
		double det = metric[0] * metric[2] - metric[1] * metric[1];

		// Only an exact zero is caught; a tiny nonzero determinant is used as it is.
		if (det == 0) {
			if (_fix) {
				det = DIFFERENTIAL;
			} else {
				throw new RuntimeException("Metric tensor determinant was zero, this is unexpected.");
			}
		}

		// inverse metric tensor
		double invMetric[] = new double[] { metric[2] / det, -metric[1] / det,
				metric[0] / det };

		// With metric 1, 0, 1 the determinant is 1 and the inverse is 1, 0, 1, so for firstIndex 0
		// and both lower indices 0 only m = 0 contributes, giving 0.5 times partialU[0].
		for (int m = 0; m <= 1; m++) {

			double factor = 0.0d;
			double derivative = 0.0d;

			// The else branch serves the mixed pair, which the caller only passes as (0, 1).
			// There, for m = 0 the two derivative terms of entry 1 cancel, leaving partialV[0],
			// and for m = 1 they cancel again, leaving partialU[2].
			if (secondIndex == thirdIndex) {
				if (thirdIndex == 0) {
					if (m == 0) {
						derivative = partialU[0];
					} else {
						derivative = 2 * partialU[1] - partialV[0];
					}
				} else {
					if (m == 0) {
						derivative = 2 * partialV[1] - partialU[2];
					} else {
						derivative = partialV[2];
					}
				}
			} else {
				if (m == 0) {
					derivative = partialV[0];
				} else {
					derivative = partialU[2];
				}
			}

			// Picks the inverse entry for (firstIndex, m): diagonal entry 0 or 2 when the indices
			// match, otherwise the shared off-diagonal entry 1.
			if (firstIndex == m) {
				if (firstIndex == 0) {
					factor = 0.5d * invMetric[0];
				} else {
					factor = 0.5d * invMetric[2];
				}
			} else {
				factor = 0.5d * invMetric[1];
			}

			output += factor * derivative;
		}

		return output;
	}

}

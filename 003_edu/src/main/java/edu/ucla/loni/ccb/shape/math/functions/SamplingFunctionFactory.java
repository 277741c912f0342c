package edu.ucla.loni.ccb.shape.math.functions;

import edu.ucla.loni.ccb.discretedata.models.ISampleDescriptor;

/**
 * This factory creates sampling mapping functions to convert coordinates in one
 * sampling description to coordinates in another.
 */
public class SamplingFunctionFactory {
  /**
   * Maps sample indices 0..num-1 onto 0..1. For num=5 the scale is 0.25, so index 4 maps to 1.0.
   * When num is 1 this divides by zero and gives infinity.
   */
  public static IFunction createSamplingToUnit(ISampleDescriptor inputSampling) {
    double[] scales = new double[inputSampling.getDimension()];
    for (int i = 0; i < inputSampling.getDimension(); i++) {
      scales[i] = 1.0 / (inputSampling.getNum(i) - 1);
    }
    // scale by 1/(num - 1) (num - 1 b/c we start counting samples at 0)
    return new AnisotropicScale(scales);
  }

  /**
   * Inverse of createSamplingToUnit: maps 0..1 onto 0..num-1, so for num=5 the value 1.0 maps to
   * index 4.
   */
  public static IFunction createUnitToSampling(ISampleDescriptor outputSampling) {
    double[] scales = new double[outputSampling.getDimension()];
    for (int i = 0; i < outputSampling.getDimension(); i++) {
      scales[i] = outputSampling.getNum(i) - 1;
    }
    // scale by (num - 1) (num - 1 b/c we start counting samples at 0)
    return new AnisotropicScale(scales);
  }

  public static IFunction createSamplingMapping(ISampleDescriptor inputSampling,
      ISampleDescriptor outputSampling) {
    // Applies the input-to-unit scale first, then unit-to-output. From 5 to 9 samples, index 2
    // maps to 0.5 and then to 4.
    return new Composition(createUnitToSampling(outputSampling), createSamplingToUnit(inputSampling));
  }
}

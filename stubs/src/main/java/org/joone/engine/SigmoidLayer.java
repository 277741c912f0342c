/*
 * Stand-in for the Joone neural network library (not served by any package registry): a small
 * working replacement written from its callers in edu.ucla.loni.ice.engine.joone.
 */
package org.joone.engine;

/**
 * Layer whose neurons give 1 / (1 + e^-(input + bias)).
 */
public class SigmoidLayer extends Layer
{
	double _transfer(double input, int row)
	{
		return 1.0 / (1.0 + Math.exp(-(input + getBias().getValue()[row][0])));
	}

	double _derivative(double output)
	{
		return output * (1.0 - output);
	}
}

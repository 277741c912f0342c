/*
 * Stand-in for the Joone neural network library (not served by any package registry): a small
 * working replacement written from its callers in edu.ucla.loni.ice.engine.joone.
 */
package org.joone.engine;

/**
 * Layer whose neurons pass their summed input on unchanged (no bias).
 */
public class LinearLayer extends Layer
{
	double _transfer(double input, int row)
	{
		return input;
	}

	double _derivative(double output)
	{
		return 1.0;
	}

	void _learnBias(double rate, double momentum)
	{
	}
}

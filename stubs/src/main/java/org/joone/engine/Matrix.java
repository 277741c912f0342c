/*
 * Stand-in for the Joone neural network library (not served by any package registry): a small
 * working replacement written from its callers in edu.ucla.loni.ice.engine.joone.
 */
package org.joone.engine;

/**
 * A rows x columns table of doubles (weights of a synapse, biases of a layer).
 */
public class Matrix
{
	private double[][] _value;

	public Matrix(int rows, int cols)
	{
		_value = new double[rows][cols];
	}

	public double[][] getValue()
	{
		return _value;
	}

	public void setValue(double[][] value)
	{
		_value = value;
	}

	public int getM_rows()
	{
		return _value.length;
	}

	public int getM_cols()
	{
		return _value.length == 0 ? 0 : _value[0].length;
	}

	/** Fills the matrix with random values in [-range, range]. */
	void randomize(double range)
	{
		for (int r = 0; r < _value.length; r++)
		{
			for (int c = 0; c < _value[r].length; c++)
			{
				_value[r][c] = (Math.random() * 2.0 - 1.0) * range;
			}
		}
	}
}

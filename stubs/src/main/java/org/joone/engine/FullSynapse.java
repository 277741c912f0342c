/*
 * Stand-in for the Joone neural network library (not served by any package registry): a small
 * working replacement written from its callers in edu.ucla.loni.ice.engine.joone.
 */
package org.joone.engine;

/**
 * Connects every neuron of one layer to every neuron of the next. The weights matrix has one row
 * per input neuron and one column per output neuron; it is filled with small random values
 * whenever the dimensions change.
 */
public class FullSynapse
{
	private int _inputDimension;
	private int _outputDimension;
	private Matrix _weights = new Matrix(0, 0);
	private double[][] _changes;

	Layer _from;
	Layer _to;

	public int getInputDimension()
	{
		return _inputDimension;
	}

	public void setInputDimension(int dimension)
	{
		if (dimension != _inputDimension)
		{
			_inputDimension = dimension;
			_resize();
		}
	}

	public int getOutputDimension()
	{
		return _outputDimension;
	}

	public void setOutputDimension(int dimension)
	{
		if (dimension != _outputDimension)
		{
			_outputDimension = dimension;
			_resize();
		}
	}

	public Matrix getWeights()
	{
		return _weights;
	}

	public void setWeights(Matrix weights)
	{
		_weights = weights;
		_changes = null;
	}

	void _connectFrom(Layer layer)
	{
		_from = layer;
		setInputDimension(layer.getRows());
	}

	void _connectTo(Layer layer)
	{
		_to = layer;
		setOutputDimension(layer.getRows());
	}

	/** Moves the weights along the error terms of the receiving layer (with momentum). */
	void _learn(double rate, double momentum)
	{
		double[][] w = _weights.getValue();

		if (_changes == null)
		{
			_changes = new double[_inputDimension][_outputDimension];
		}

		for (int i = 0; i < _inputDimension; i++)
		{
			double out = _from._outs[i];

			for (int j = 0; j < _outputDimension; j++)
			{
				_changes[i][j] = rate * _to._deltas[j] * out + momentum * _changes[i][j];
				w[i][j] += _changes[i][j];
			}
		}
	}

	private void _resize()
	{
		_weights = new Matrix(_inputDimension, _outputDimension);
		_weights.randomize(0.2);
		_changes = null;
	}
}

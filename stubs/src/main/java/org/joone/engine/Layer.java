/*
 * Stand-in for the Joone neural network library (not served by any package registry): a small
 * working replacement written from its callers in edu.ucla.loni.ice.engine.joone.
 */
package org.joone.engine;

import java.util.Vector;

/**
 * A row of neurons. Input synapses feed it, output synapses carry its outputs on. A FullSynapse
 * added on either side takes its dimension from this layer.
 */
public abstract class Layer
{
	private int _rows;
	private Matrix _bias = new Matrix(0, 1);
	private Vector _inputs = new Vector();
	private Vector _outputs = new Vector();

	/** Outputs of the last forward pass, and the error terms of the last backward pass. */
	double[] _outs;
	double[] _deltas;
	private double[] _biasChanges;

	public void setRows(int rows)
	{
		_rows = rows;
		_bias = new Matrix(rows, 1);
		_bias.randomize(0.2);
	}

	public int getRows()
	{
		return _rows;
	}

	/** One row per neuron, one column. */
	public Matrix getBias()
	{
		return _bias;
	}

	public void setBias(Matrix bias)
	{
		_bias = bias;
	}

	/**
	 * Adds a source of this layer's inputs: a FullSynapse from another layer or a memory input
	 * synapse holding the patterns.
	 */
	public void addInputSynapse(Object synapse)
	{
		_inputs.add(synapse);

		if (synapse instanceof FullSynapse)
		{
			((FullSynapse) synapse)._connectTo(this);
		}
	}

	/**
	 * Adds a receiver of this layer's outputs: a FullSynapse to another layer, a memory output
	 * synapse or a teaching synapse.
	 */
	public void addOutputSynapse(Object synapse)
	{
		_outputs.add(synapse);

		if (synapse instanceof FullSynapse)
		{
			((FullSynapse) synapse)._connectFrom(this);
		}
	}

	public void removeAllInputs()
	{
		_inputs.clear();
	}

	public void removeAllOutputs()
	{
		_outputs.clear();
	}

	/** The output synapses in the order added, or null when there are none. */
	public Vector getAllOutputs()
	{
		return _outputs.isEmpty() ? null : _outputs;
	}

	Vector _getInputs()
	{
		return _inputs;
	}

	Vector _getOutputs()
	{
		return _outputs;
	}

	/** Output of a neuron from its summed input (bias not included). */
	abstract double _transfer(double input, int row);

	/** Derivative of the transfer function, given the neuron's output. */
	abstract double _derivative(double output);

	/** Moves the biases along the error terms (with momentum); layers without bias skip it. */
	void _learnBias(double rate, double momentum)
	{
		double[][] bias = _bias.getValue();

		if (_biasChanges == null || _biasChanges.length != _rows)
		{
			_biasChanges = new double[_rows];
		}

		for (int j = 0; j < _rows; j++)
		{
			_biasChanges[j] = rate * _deltas[j] + momentum * _biasChanges[j];
			bias[j][0] += _biasChanges[j];
		}
	}
}
